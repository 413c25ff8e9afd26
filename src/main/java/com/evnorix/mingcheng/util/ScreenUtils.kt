/*
 * Converts dp to pixels and reads the screen width from the display metrics.
 */
package com.evnorix.mingcheng.util

import android.content.Context

object ScreenUtils {

    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    // 屏幕宽度(px)
    fun getPhoneWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
