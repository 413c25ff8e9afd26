// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): BallPulseFooter, three pulsing balls while
// loading more, and ClassicsFooter's "no more data" text once the list is complete.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class BallPulseFooter extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private int mNormalColor = Color.LTGRAY;
    private int mAnimatingColor = Color.GRAY;
    private boolean mLoading;
    private boolean mNoMoreData;
    private long mStart;

    public BallPulseFooter(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(14 * mDensity);
    }

    public BallPulseFooter setAnimatingColor(int color) {
        mAnimatingColor = color;
        invalidate();
        return this;
    }

    public BallPulseFooter setNormalColor(int color) {
        mNormalColor = color;
        invalidate();
        return this;
    }

    /** Called by SmartRefreshLayout when loading more starts or ends. */
    public void setLoading(boolean loading) {
        mLoading = loading;
        mStart = System.currentTimeMillis();
        invalidate();
    }

    /** Called by SmartRefreshLayout when told there is no more data (or there is again). */
    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (48 * mDensity));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        if (mNoMoreData) {
            mPaint.setColor(mNormalColor);
            canvas.drawText(ClassicsFooter.REFRESH_FOOTER_NOTHING, cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
            return;
        }
        float r = 4 * mDensity, gap = 6 * mDensity;
        long t = System.currentTimeMillis() - mStart;
        for (int i = 0; i < 3; i++) {
            float scale = mLoading ? 0.6f + 0.4f * (float) Math.abs(Math.sin((t / 250.0) + i * 0.8)) : 1f;
            mPaint.setColor(mLoading ? mAnimatingColor : mNormalColor);
            canvas.drawCircle(cx + (i - 1) * (2 * r + gap), cy, r * scale, mPaint);
        }
        if (mLoading) postInvalidateDelayed(50);
    }
}
