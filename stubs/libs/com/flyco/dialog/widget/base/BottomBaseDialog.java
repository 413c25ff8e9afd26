// Stand-in for FlycoDialog (com.flyco.dialog.widget.base.BottomBaseDialog): a BaseDialog that sits at the bottom
// of the screen, full width, sliding in from below.
package com.flyco.dialog.widget.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.animation.BaseAnimatorSet;

public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {

    public BottomBaseDialog(Context context) {
        super(context);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mShowAnim = new BaseAnimatorSet() {
            @Override
            public void setAnimation(View view) {
                float h = view.getResources().getDisplayMetrics().heightPixels;
                animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", h, 0));
            }
        }.duration(300);
    }
}
