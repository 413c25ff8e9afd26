// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.TimePickerView): wheels year, month, day, hour, min,
// second of the custom layout (those of type false hidden) start at now within the range; returnData gives the
// time they show, kept within the range, to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final String[] WHEELS = {"year", "month", "day", "hour", "min", "second"};
    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final WheelView[] wheels = new WheelView[6];
    private final int[] values = new int[6];

    public TimePickerView(Context context, int layoutRes, CustomListener customListener, int textSize,
                          OnTimeSelectListener listener, Calendar startDate, Calendar endDate,
                          boolean[] type, String[] labels, boolean centerLabel) {
        super(context, layoutRes, customListener, textSize);
        this.listener = listener;
        start = startDate != null ? startDate : new Calendar.Builder().setDate(1900, 0, 1).build();
        end = endDate != null ? endDate : new Calendar.Builder().setDate(2100, 11, 31).setTimeOfDay(23, 59, 59).build();
        Calendar now = clamp(Calendar.getInstance());
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        for (int i = 0; i < 6; i++) {
            values[i] = now.get(fields[i]) + (i == 1 ? 1 : 0);
            wheels[i] = wheel(WHEELS[i]);
            if (wheels[i] == null) continue;
            wheels[i].setVisibility(type == null || type[i] ? View.VISIBLE : View.GONE);
            if (labels != null) wheels[i].setLabel(labels[i], centerLabel);
            final int index = i;
            wheels[i].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    values[index] = first(index) + position;
                    if (index < 2) fill(2);
                }
            });
        }
        for (int i = 0; i < 6; i++) fill(i);
    }

    /** Lowest value of wheel i (days depend on the year and month shown). */
    private int first(int i) {
        return i == 0 ? start.get(Calendar.YEAR) : i == 1 || i == 2 ? 1 : 0;
    }

    /**
     * The month, day, hour, minute and second wheels always offer their full span in this stub,
     * even in the first or last year of the range, where the library narrows them to the range; a
     * time outside the range is only pulled back in by getTime.
     */
    private int last(int i) {
        switch (i) {
            case 0: return end.get(Calendar.YEAR);
            case 1: return 12;
            case 2: return new Calendar.Builder().setDate(values[0], values[1] - 1, 1).build().getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3: return 23;
            default: return 59;
        }
    }

    private void fill(int i) {
        values[i] = Math.max(first(i), Math.min(last(i), values[i]));
        if (wheels[i] == null) return;
        List<Integer> items = new ArrayList<>();
        for (int v = first(i); v <= last(i); v++) items.add(v);
        wheels[i].setItems(items);
        wheels[i].setCurrentItem(values[i] - first(i));
    }

    private Calendar clamp(Calendar c) {
        if (c.before(start)) return (Calendar) start.clone();
        if (c.after(end)) return (Calendar) end.clone();
        return c;
    }

    /** The time the wheels show. */
    public Date getTime() {
        Calendar c = new Calendar.Builder().setDate(values[0], values[1] - 1, values[2])
                .setTimeOfDay(values[3], values[4], values[5]).build();
        return clamp(c).getTime();
    }

    @Override
    public void returnData() {
        if (listener != null) listener.onTimeSelect(getTime(), null);
    }
}
