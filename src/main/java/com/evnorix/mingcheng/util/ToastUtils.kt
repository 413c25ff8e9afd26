package com.evnorix.mingcheng.util

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * Short toasts on the application context, so a toast outlives the screen that shows it.
 */
fun showToast(context: Context, msg: String?) {
    Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
}

/**
 * Shows nothing once the fragment is detached.
 */
fun showToast(fragment: Fragment, msg: String?) {
    fragment.context?.let { showToast(it, msg) }
}

@JvmName("showToastIn")
fun Context.showToast(msg: String?) = showToast(this, msg)

@JvmName("showToastIn")
fun Fragment.showToast(msg: String?) = showToast(this, msg)
