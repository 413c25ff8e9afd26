/*
 * Gives month lengths from Calendar, e.g. month 2 of a leap year gives 29.
 */
package com.evnorix.mingcheng.util

import java.util.Calendar

object GetDay {

    /**
     * Number of days in month (1-12) of year.
     */
    @JvmStatic
    fun getDaysByYearMonth(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.clear()
        // Calendar months start at 0.
        calendar.set(year, month - 1, 1)
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }
}
