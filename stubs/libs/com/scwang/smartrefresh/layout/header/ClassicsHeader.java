// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): ClassicsHeader, a state text and a "last updated" line.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends LinearLayout {
    public static String REFRESH_HEADER_PULLING = "Pull down to refresh";
    public static String REFRESH_HEADER_REFRESHING = "Refreshing...";
    public static String REFRESH_HEADER_LOADING = "Loading...";
    public static String REFRESH_HEADER_RELEASE = "Release to refresh";
    public static String REFRESH_HEADER_FINISH = "Refresh finish";
    public static String REFRESH_HEADER_FAILED = "Refresh failed";
    public static String REFRESH_HEADER_UPDATE = "Last update M-d HH:mm";
    public static String REFRESH_HEADER_SECONDARY = "Release to enter secondary floor";

    protected final TextView mTitleText;
    protected final TextView mLastUpdateText;
    protected Date mLastTime = new Date();
    protected DateFormat mLastUpdateFormat = new SimpleDateFormat("M-d HH:mm", Locale.getDefault());
    protected SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;

    public ClassicsHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        mTitleText = new TextView(context);
        mTitleText.setTextColor(Color.DKGRAY);
        mLastUpdateText = new TextView(context);
        mLastUpdateText.setTextColor(Color.GRAY);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mLastUpdateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTitleText.setText(REFRESH_HEADER_PULLING);
        updateLastTime();
    }

    public ClassicsHeader setLastUpdateTime(Date time) {
        mLastTime = time;
        updateLastTime();
        return this;
    }

    public ClassicsHeader setTimeFormat(DateFormat format) {
        mLastUpdateFormat = format;
        updateLastTime();
        return this;
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        mLastUpdateText.setVisibility(enable ? VISIBLE : GONE);
        return this;
    }

    /**
     * Only stored in this stub, and nothing here reads it. In the library the style decides how
     * the header moves while it is pulled.
     */
    public ClassicsHeader setSpinnerStyle(SpinnerStyle style) {
        mSpinnerStyle = style;
        return this;
    }

    public ClassicsHeader setPrimaryColor(int color) {
        setBackgroundColor(color);
        return this;
    }

    /** Shows the text of a refresh state; a finished refresh also becomes the last update time. */
    public void onStateText(String text) {
        mTitleText.setText(text);
        if (text.equals(REFRESH_HEADER_FINISH)) setLastUpdateTime(new Date());
    }

    private void updateLastTime() {
        mLastUpdateText.setText(mLastUpdateFormat.format(mLastTime));
    }
}
