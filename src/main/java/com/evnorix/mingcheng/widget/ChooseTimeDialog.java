/*
 * Shows a date picker as a full-width bottom dialog with year, month and day wheels, and passes
 * the chosen date to a listener as plain number strings. The range of years is fixed when the
 * dialog is created, from setStartYear and setEndYear or from the defaults. onCreate builds the
 * labelled lists, and getCurrentPosition and getDay turn today's calendar values into wheel
 * indices. Turning the year or month wheel rebuilds the day list through onChanged, so its length
 * matches that month. The right button strips the unit character from each label before calling
 * the listener.
 */
package com.evnorix.mingcheng.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lljjcoder.style.citypickerview.widget.wheel.OnWheelChangedListener;
import com.lljjcoder.style.citypickerview.widget.wheel.WheelView;
import com.lljjcoder.style.citypickerview.widget.wheel.adapters.ArrayWheelAdapter;
import com.evnorix.mingcheng.R;
import com.evnorix.mingcheng.util.GetDay;
import com.evnorix.mingcheng.util.LgU;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The dialog listens to its own year, month and day wheels, and only the year and month wheels
 * change any other wheel.
 */
public class ChooseTimeDialog extends Dialog implements OnWheelChangedListener {
    /**
     * May stay null; the confirm button then just closes the dialog without reporting anything.
     */
    public onResultListener listener;
    WheelView loop1;
    WheelView loop2;
    WheelView loop3;
    /**
     * loop4 and loop5 are bound from the layout but hidden in onCreate.
     */
    WheelView loop4;
    WheelView loop5;
    TextView tvLeft;
    TextView tvTitle;
    TextView tvRight;
    private String titleStr;
    /**
     * Entries carry a unit suffix ("年", "月", "日"), and every parser here drops exactly one
     * trailing character to get the number back.
     */
    private List<String> years;
    private List<String> months;
    private List<String> days;
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    /**
     * "MM" gives a zero-padded value such as "07", but parseInt turns it into 7, which matches the
     * unpadded month label "7月".
     */
    SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
    SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
    /**
     * Captured when the dialog is constructed, so "today" means the construction time, not the
     * time the dialog is shown.
     */
    Date date = new Date(System.currentTimeMillis());
    // 初始年，月，日
    private int initYear = Integer.parseInt(yearFormat.format(date));
    /**
     * These hold calendar values at first and become zero-based wheel indices during onCreate; for
     * example, month 7 becomes index 6.
     */
    private int initMonth = Integer.parseInt(monthFormat.format(date));
    private int initDay = Integer.parseInt(dayFormat.format(date));
    // 年份在当前年份基础上前后浮动，设置浮动范围（默认20年）
    private int startYear = -1;
    private int endYear = -1;
    private Context mContext;
    private String currentYear;
    private String currentMonth;
    private String currentDay;

    public ChooseTimeDialog(@NonNull Context context, String title) {
        super(context);
        this.mContext = context;
        this.titleStr = title;
    }

    private void initView() {
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        loop1 = findViewById(R.id.loop1);
        loop2 = findViewById(R.id.loop2);
        loop3 = findViewById(R.id.loop3);
        loop4 = findViewById(R.id.loop4);
        loop5 = findViewById(R.id.loop5);
        tvLeft.setOnClickListener(this::onViewClicked);
        tvRight.setOnClickListener(this::onViewClicked);
    }

    /**
     * 此方法必须在show之前调用
     */
    public void setStartYear(int startYear) {
        // Only years before the current one are accepted, so the current year always stays inside
        // the range and getCurrentPosition can find it.
        if (startYear < initYear) {
            this.startYear = startYear;
        }
    }

    /**
     * 此方法必须在show之前调用
     */
    public void setEndYear(int endYear) {
        // An end year before the current year is raised to the current year, for the same reason.
        if (endYear >= initYear) {
            this.endYear = endYear;
        } else {
            this.endYear = initYear;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run after setContentView, because the findViewById calls need the
        // inflated layout.
        setContentView(R.layout.dialog_choose);
        initView();
        Window win = getWindow();
        if (titleStr != null) {
            tvTitle.setText(titleStr);
        }
        if (null != win) {
            WindowManager.LayoutParams params = win.getAttributes();
            win.setWindowAnimations(R.style.bottomDialogStyle);
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Together with MATCH_PARENT width and BOTTOM gravity below, this makes the dialog
                // span the screen width at the bottom edge.
                win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            }
            if (null != params) {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                win.setAttributes(params);
            }

        }
        years = getYear();
        months = getMonth();
        // Must run after years and months are built and before the get calls below, which use
        // initYear and initMonth as indices.
        getCurrentPosition();
        currentYear = years.get(initYear);
        currentMonth = months.get(initMonth);
        // getDay also replaces initDay with today's index in this month's list, which the
        // following days.get(initDay) relies on.
        days = getDay(currentYear, currentMonth);
        currentDay = days.get(initDay);

        ArrayWheelAdapter<String> yearAdapter = new ArrayWheelAdapter<>(mContext, years);
        yearAdapter.setItemResource(R.layout.default_item_city);
        yearAdapter.setItemTextResource(R.id.default_item_city_name_tv);
        loop1.setViewAdapter(yearAdapter);
        loop1.setCurrentItem(initYear);

        ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<>(mContext, months);
        monthAdapter.setItemResource(R.layout.default_item_city);
        monthAdapter.setItemTextResource(R.id.default_item_city_name_tv);
        loop2.setViewAdapter(monthAdapter);
        loop2.setCurrentItem(initMonth);

        ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<>(mContext,days);
        dayAdapter.setItemResource(R.layout.default_item_city);
        dayAdapter.setItemTextResource(R.id.default_item_city_name_tv);
        loop3.setViewAdapter(dayAdapter);
        loop3.setCurrentItem(initDay);

        loop4.setVisibility(View.GONE);
        loop5.setVisibility(View.GONE);

        // Listeners are added only after the initial items are set.
        loop1.addChangingListener(this);
        loop2.addChangingListener(this);
        loop3.addChangingListener(this);
    }


    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                dismiss();
                break;
            case R.id.tv_right:
                if (null != listener) {
                   // The wheels are read again here because currentYear and currentMonth are only
                   // refreshed on some changes, and currentDay is never refreshed by scrolling.
                   currentYear= years.get(loop1.getCurrentItem());
                   currentMonth= months.get(loop2.getCurrentItem());
                   currentDay= days.get(loop3.getCurrentItem());
                   // Drops the unit character, so "7月" is passed on as "7"; month and day values
                   // are not zero-padded.
                   currentYear = currentYear.substring(0,currentYear.length()-1);
                   currentMonth =currentMonth.substring(0,currentMonth.length()-1);
                   currentDay =currentDay.substring(0,currentDay.length()-1);
                   listener.result(currentYear,currentMonth,currentDay);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == loop1) {
            // A new year can change February's length, so the day list is rebuilt through
            // updateMonth, which ends in updateDay.
            updateMonth();
        } else if (wheel == loop2) {
            updateDay();
        }
    }

    private void updateMonth() {
        currentYear = years.get(loop1.getCurrentItem());
        // The months list is the same for every year; only the adapter is recreated.
        ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<>(mContext, months);
        monthAdapter.setItemResource(R.layout.default_item_city);
        monthAdapter.setItemTextResource(R.id.default_item_city_name_tv);
        loop2.setViewAdapter(monthAdapter);
        updateDay();
    }

    private void updateDay() {
        currentMonth = months.get(loop2.getCurrentItem());
        // Both labels still carry their suffix, which getDay strips before parsing.
        days = getDay(years.get(loop1.getCurrentItem()), months.get(loop2.getCurrentItem()));
        ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<>(mContext, days);
        dayAdapter.setItemResource(R.layout.default_item_city);
        dayAdapter.setItemTextResource(R.id.default_item_city_name_tv);
        loop3.setViewAdapter(dayAdapter);
        // A shorter month keeps the day wheel on its last day, e.g. the 31st becomes the 30th.
        if (loop3.getCurrentItem() >= days.size()) {
            loop3.setCurrentItem(days.size() - 1);
        }
    }

    public void setOnResultListener(onResultListener listener) {
        this.listener = listener;
    }

    public interface onResultListener {
        void result(String year, String month, String day);
    }

    /**
     * Has side effects: it fills in any unset startYear or endYear, and both bounds are inclusive.
     */
    public List<String> getYear() {
        List<String> years = new ArrayList<>();
        if (startYear == -1) {
            startYear = initYear - 20;
        }
        if (endYear == -1) {
            endYear = initYear + 20;
        }
        LgU.d("开始年份" + startYear + "结束年份" + endYear);
        for (int year = startYear; year <= endYear; year++) {
            years.add(year + "年");
        }
        return years;
    }


    /**
     * Stores this.currentYear and this.currentMonth as index strings; onCreate then overwrites
     * them with labels.
     */
    private void getCurrentPosition() {
        String currentYear = initYear + "年";
        for (int index = 0; index < years.size(); index++) {
            LgU.d("查找当前年份----" + years.get(index) + "----和initYear是否相同----" + currentYear + "---下标为" + index);
            // Year labels are unique, so at most one index matches.
            if (currentYear.equals(years.get(index))) {
                initYear = index;
                this.currentYear = String.valueOf(index);
                LgU.d("查找到当前年份" + years.get(index) + "和initYear相同" + initYear + "---下标为" + index);
            }
        }

        String currentMonth = initMonth + "月";
        for (int index = 0; index < months.size(); index++) {
            if (currentMonth.equals(months.get(index))) {
                initMonth = index;
                this.currentMonth = String.valueOf(index);
                LgU.d("查找到当前月份" + months.get(index) + "和initMonth相同" + initMonth + "---下标为" + index);

            }
        }
    }


    /**
     * Produces "1月" to "12月", so a month's index is always one less than its number.
     */
    private List<String> getMonth() {
        List<String> months = new ArrayList<>();
        for (int index = 1; index < 12 + 1; index++) {
            months.add(index + "月");
        }
        return months;
    }

    private List<String> getDay(String year, String month) {
        int mCurrentDays;
        // The day count comes from GetDay.getDaysByYearMonth for the parsed year and month, and
        // the labels run from "1日" up to that count.
        mCurrentDays = GetDay.getDaysByYearMonth(Integer.parseInt(year.substring(0,year.length()-1)), Integer.parseInt(month.substring(0,month.length()-1)));
        List<String> days = new ArrayList<>();
        for (int index = 0; index < mCurrentDays; index++) {
            days.add(index + 1 + "日");
        }
        // When initDay's current value names a day in this list, initDay is replaced by that day's
        // zero-based index; for example, 15 becomes 14.
        String currentDay = initDay + "日";
        for (int index = 0; index < days.size(); index++) {
            if (currentDay.equals(days.get(index))) {
                initDay = index;
                LgU.d("查找到当前日期" + days.get(index) + "和initDay相同" + initDay + "---下标为" + index);
            }
        }
        return days;
    }
}
