package com.evnorix.mingcheng.util

import java.text.DateFormat
import java.text.FieldPosition
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The refresh header's "last updated" time, put into format at %s: only the time for today,
 * month and day for this year, the full date otherwise.
 */
class DynamicTimeFormat(private val format: String) : DateFormat() {

    override fun format(date: Date, toAppendTo: StringBuffer, fieldPosition: FieldPosition): StringBuffer {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { time = date }
        val pattern = when {
            now.get(Calendar.YEAR) != then.get(Calendar.YEAR) -> "yyyy-MM-dd HH:mm"
            now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR) -> "MM-dd HH:mm"
            else -> "HH:mm"
        }
        return toAppendTo.append(String.format(format, SimpleDateFormat(pattern, Locale.getDefault()).format(date)))
    }

    override fun parse(source: String, pos: ParsePosition): Date? = null
}
