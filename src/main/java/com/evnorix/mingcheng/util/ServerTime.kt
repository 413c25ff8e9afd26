package com.evnorix.mingcheng.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ServerTime {

    fun getDataToTime(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /**
     * Now in unix seconds, the unit SortEncryptionUtils.genTimeStamp uses too.
     */
    fun genTimeStamp(): String = (System.currentTimeMillis() / 1000).toString()
}
