// Stand-in for CityPicker's wheel (com.lljjcoder.style.citypickerview.widget.wheel.adapters.ArrayWheelAdapter):
// the items of a wheel and the item layout whose text view gives their text style.
package com.lljjcoder.style.citypickerview.widget.wheel.adapters;

import android.content.Context;

import java.util.List;

public class ArrayWheelAdapter<T> {
    private final List<T> items;
    private int itemResourceId;
    private int itemTextResourceId;

    public ArrayWheelAdapter(Context context, List<T> items) {
        this.items = items;
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemResource() {
        return itemResourceId;
    }

    public int getItemTextResource() {
        return itemTextResourceId;
    }
}
