// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.OptionsPickerView): wheels options1..options3 of the
// custom layout show the given options; returnData gives their positions to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final WheelView[] wheels = new WheelView[3];

    public OptionsPickerView(Context context, int layoutRes, CustomListener customListener, int textSize,
                             OnOptionsSelectListener listener) {
        super(context, layoutRes, customListener, textSize);
        this.listener = listener;
        for (int i = 0; i < 3; i++) wheels[i] = wheel("options" + (i + 1));
    }

    /** One level of options: only the first wheel is shown. */
    public void setPicker(List<T> options1Items) {
        wheels[0].setItems(options1Items);
        wheels[0].setCurrentItem(0);
        for (int i = 1; i < 3; i++) if (wheels[i] != null) wheels[i].setVisibility(View.GONE);
    }

    @Override
    public void returnData() {
        int[] p = new int[3];
        for (int i = 0; i < 3; i++) {
            p[i] = wheels[i] != null && wheels[i].getVisibility() == View.VISIBLE ? wheels[i].getCurrentItem() : 0;
        }
        if (listener != null) listener.onOptionsSelect(p[0], p[1], p[2], null);
    }
}
