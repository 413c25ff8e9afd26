/*
 * Reports whether an active network is connected; a missing service or no active network counts as
 * offline.
 */
package com.evnorix.mingcheng.http

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
    /**
     * 网络是否可用
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
