// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator...indicators.LinePagerIndicator): a rounded
// line under the selected title, as wide as the title (MODE_MATCH_EDGE) or its text (MODE_WRAP_CONTENT),
// moving between titles with the page offset.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Collections;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mRoundRadius;
    private int mColor = Color.BLACK;
    private List<Rect> mTitles = Collections.emptyList();
    private List<Rect> mContents = Collections.emptyList();

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onPositionDataProvide(List<Rect> titles, List<Rect> contents) {
        mTitles = titles;
        mContents = contents;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        List<Rect> rects = mMode == MODE_WRAP_CONTENT ? mContents : mTitles;
        if (rects.isEmpty()) return;
        // an overshooting animation may pass the first or the last title
        int p = Math.max(0, Math.min(position, rects.size() - 1));
        float offset = position + positionOffset - p;
        Rect current = rects.get(p);
        Rect next = rects.get(Math.min(p + 1, rects.size() - 1));
        float left = current.left + (next.left - current.left) * offset;
        float right = current.right + (next.right - current.right) * offset;
        mLineRect.set(left, getHeight() - mLineHeight, right, getHeight());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(mColor);
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    /**
     * The library keeps all the given colours and blends between them as the page scrolls; this
     * stub keeps only the first colour and draws the line in it at every position.
     */
    public void setColors(Integer... colors) {
        if (colors.length > 0) mColor = colors[0];
        invalidate();
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public float getRoundRadius() {
        return mRoundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }
}
