// Stand-in for Android-PickerView's wheel (com.contrarywind.view.WheelView): draws a list of items around the
// selected one; a vertical drag turns it, and it settles on the nearest item. The CityPicker wheel stand-in
// (com.lljjcoder...wheel.WheelView) builds on it.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    /** Told the new position when the user turns the wheel. */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 7;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private List<?> mItems = new ArrayList<>();
    private int mCurrentItem;
    private float mOffset;
    private float mLastY;
    private String mLabel = "";
    private boolean mCenterLabel = true;
    private int mTextColorCenter = Color.parseColor("#2a2a2a");
    private int mTextColorOut = Color.parseColor("#a8a8a8");
    private OnItemSelectedListener mListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#d5d5d5"));
        setTextSize(16);
    }

    public void setItems(List<?> items) {
        mItems = items == null ? new ArrayList<>() : items;
        if (mCurrentItem >= mItems.size()) mCurrentItem = Math.max(0, mItems.size() - 1);
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int index) {
        mCurrentItem = Math.max(0, Math.min(index, mItems.size() - 1));
        mOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    /** Text size in px and colours of the selected and the other items. */
    protected void setTextStyle(float px, int centerColor, int outColor) {
        mPaint.setTextSize(px);
        mTextColorCenter = centerColor;
        mTextColorOut = outColor;
        requestLayout();
        invalidate();
    }

    /** A unit shown after each item, or once beside the selected line when center is true. */
    public void setLabel(String label, boolean center) {
        mLabel = label == null ? "" : label;
        mCenterLabel = center;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /** Called after the user turned the wheel to another item. */
    protected void onItemChanged(int oldIndex, int newIndex) {
        if (mListener != null) mListener.onItemSelected(newIndex);
    }

    public String getItemText(int index) {
        Object item = mItems.get(index);
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }

    private float itemHeight() {
        return mPaint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawLine(0, cy - h / 2, getWidth(), cy - h / 2, mLinePaint);
        canvas.drawLine(0, cy + h / 2, getWidth(), cy + h / 2, mLinePaint);
        float baseline = -(mPaint.ascent() + mPaint.descent()) / 2;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            if (i < 0 || i >= mItems.size()) continue;
            float y = cy + (i - mCurrentItem) * h + mOffset;
            boolean center = Math.abs(y - cy) < h / 2;
            mPaint.setColor(center ? mTextColorCenter : mTextColorOut);
            String text = getItemText(i) + (mCenterLabel ? "" : mLabel);
            canvas.drawText(text, cx, y + baseline, mPaint);
        }
        if (mCenterLabel && !mLabel.isEmpty()) {
            mPaint.setColor(mTextColorCenter);
            canvas.drawText(mLabel, cx + mPaint.measureText(mItems.isEmpty() ? "" : getItemText(mCurrentItem)) / 2
                    + mPaint.measureText(mLabel), cy + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                invalidate();
                return true;
            // On lift the wheel settles on the item nearest the dragged distance and stops there,
            // while the library's wheel also flings on with the release speed, which this stub
            // does not.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int old = mCurrentItem;
                int target = mItems.isEmpty() ? 0 : Math.max(0, Math.min(mItems.size() - 1, old - Math.round(mOffset / itemHeight())));
                mOffset = 0;
                mCurrentItem = target;
                invalidate();
                if (target != old) onItemChanged(old, target);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
