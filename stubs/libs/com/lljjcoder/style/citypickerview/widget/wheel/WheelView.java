// Stand-in for CityPicker's wheel (com.lljjcoder.style.citypickerview.widget.wheel.WheelView): a wheel showing its
// ArrayWheelAdapter's items (styled like the adapter's item layout), telling its OnWheelChangedListeners of every
// change of the current item. Drawing and dragging come from the Android-PickerView wheel stand-in.
package com.lljjcoder.style.citypickerview.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lljjcoder.style.citypickerview.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends com.contrarywind.view.WheelView {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike CityPicker's wheel, which builds every row from the adapter's item layout, this stub
     * inflates that layout once and keeps only its text size and colour; other rows get the same
     * colour at half alpha.
     */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        if (adapter.getItemResource() != 0) {
            View item = LayoutInflater.from(getContext()).inflate(adapter.getItemResource(), null, false);
            View text = adapter.getItemTextResource() != 0 ? item.findViewById(adapter.getItemTextResource()) : item;
            if (text instanceof TextView) {
                TextView tv = (TextView) text;
                setTextStyle(tv.getTextSize(), tv.getCurrentTextColor(), tv.getCurrentTextColor() & 0x80FFFFFF);
            }
        }
        setItems(adapter.getItems());
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    public void setCurrentItem(int index) {
        int old = getCurrentItem();
        super.setCurrentItem(index);
        if (getCurrentItem() != old) onItemChanged(old, getCurrentItem());
    }

    @Override
    protected void onItemChanged(int oldIndex, int newIndex) {
        super.onItemChanged(oldIndex, newIndex);
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldIndex, newIndex);
        }
    }
}
