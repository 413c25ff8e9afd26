/*
 * Sends debug messages to logcat under one fixed tag.
 */
package com.evnorix.mingcheng.util

import android.util.Log

object LgU {
    private const val TAG = "LgU"

    @JvmStatic
    fun d(msg: String) {
        Log.d(TAG, msg)
    }
}
