package com.evnorix.mingcheng.util

import com.evnorix.mingcheng.http.SortEncryptionUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ServerTime {

    fun getDataToTime(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /**
     * Now in unix seconds, as the request signature takes it.
     */
    fun genTimeStamp(): String = SortEncryptionUtils.genTimeStamp()
}
