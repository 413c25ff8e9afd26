// Stand-in for FlycoDialog (com.flyco.dialog.widget.NormalDialog): an alert with a title, a content text and
// one to three buttons whose OnBtnClickL listeners it calls (a button without a listener dismisses). Only
// STYLE_TWO, the style the app asks for, is laid out: title and content centred.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

public class NormalDialog extends BaseDialog<NormalDialog> {
    public static final int STYLE_TWO = 1;

    private final TextView mTvTitle;
    private final TextView mTvContent;
    private final TextView[] mTvBtns = new TextView[3];
    private final OnBtnClickL[] mListeners = new OnBtnClickL[3];
    private final LinearLayout mLlBtns;
    private String mTitle = "温馨提示";
    private int mTitleTextColor = Color.parseColor("#61AEDC");
    private String mContent = "";
    private String[] mBtnTexts = {"取消", "确定"};
    private float mCornerRadius = 3;

    public NormalDialog(Context context) {
        super(context);
        mWidthScale = 0.88f;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mContentView = root;
        mTvTitle = new TextView(context);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mTvTitle.setPadding(dp(20), dp(15), dp(20), dp(10));
        root.addView(mTvTitle);
        mTvContent = new TextView(context);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTvContent.setTextColor(Color.parseColor("#383838"));
        mTvContent.setPadding(dp(20), dp(15), dp(20), dp(15));
        root.addView(mTvContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#DCDCDC"));
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mLlBtns = new LinearLayout(context);
        root.addView(mLlBtns, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(45)));
        for (int i = 0; i < 3; i++) {
            final int index = i;
            TextView btn = new TextView(context);
            btn.setGravity(Gravity.CENTER);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            btn.setTextColor(Color.parseColor("#8a000000"));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListeners[index] != null) mListeners[index].onBtnClick();
                    else dismiss();
                }
            });
            mTvBtns[i] = btn;
        }
        // left, middle, right as on screen; listeners come in the order left, right, middle
        mLlBtns.addView(mTvBtns[0], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mLlBtns.addView(mTvBtns[2], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mLlBtns.addView(mTvBtns[1], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public View onCreateView() {
        return mContentView;
    }

    @Override
    public void setUiBeforShow() {
        mTvTitle.setText(mTitle);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvContent.setText(mContent);
        mTvContent.setGravity(Gravity.CENTER);
        int n = mBtnTexts.length;
        mTvBtns[0].setText(n > 0 ? mBtnTexts[0] : "");
        mTvBtns[1].setText(n > 1 ? mBtnTexts[1] : "");
        mTvBtns[2].setText(n > 2 ? mBtnTexts[2] : "");
        mTvBtns[0].setVisibility(n > 0 ? View.VISIBLE : View.GONE);
        mTvBtns[1].setVisibility(n > 1 ? View.VISIBLE : View.GONE);
        mTvBtns[2].setVisibility(n > 2 ? View.VISIBLE : View.GONE);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(mCornerRadius));
        mContentView.setBackground(bg);
    }

    public NormalDialog title(String title) {
        mTitle = title;
        return this;
    }

    public NormalDialog titleTextColor(int color) {
        mTitleTextColor = color;
        return this;
    }

    public NormalDialog content(String content) {
        mContent = content;
        return this;
    }

    /**
     * The style argument is ignored in this stub, so every style gets the centred layout, while
     * the library's dialog lays out its title and content by the style given.
     */
    public NormalDialog style(int style) {
        return this;
    }

    public NormalDialog btnText(String... btnTexts) {
        // A count of texts outside 1 to 3 is ignored here and the old texts stay, where the
        // library throws IllegalStateException; here the count also sets how many buttons show,
        // which the library takes from btnNum instead.
        if (btnTexts.length >= 1 && btnTexts.length <= 3) mBtnTexts = btnTexts;
        return this;
    }

    public NormalDialog cornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        return this;
    }

    /** Listeners of the left, the right and (with three buttons) the middle button. */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        // An empty call changes nothing here and listeners past the third are dropped, where the
        // library throws IllegalStateException for a count outside 1 to 3.
        for (int i = 0; i < listeners.length && i < 3; i++) mListeners[i] = listeners[i];
    }

    private int dp(float value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
