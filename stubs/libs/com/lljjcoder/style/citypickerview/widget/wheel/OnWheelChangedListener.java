// Stand-in for CityPicker's wheel (com.lljjcoder.style.citypickerview.widget.wheel.OnWheelChangedListener).
package com.lljjcoder.style.citypickerview.widget.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
