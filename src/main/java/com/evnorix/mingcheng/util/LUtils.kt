package com.evnorix.mingcheng.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.evnorix.mingcheng.http.Constant
import java.util.UUID

object LUtils {

    /**
     * A UUID derived from the device's ANDROID_ID, so it is the same on every call on one device;
     * a random one when the id is unavailable.
     */
    fun getUUID(context: Activity): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        return if (TextUtils.isEmpty(androidId)) UUID.randomUUID().toString()
        else UUID.nameUUIDFromBytes(androidId.toByteArray()).toString()
    }

    /**
     * Asks first, then opens the dialer with the number (no call is placed without the user).
     * Does nothing without a number.
     */
    fun Call(context: Activity, title: String, tel: String?) {
        if (TextUtils.isEmpty(tel)) return
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(tel)
            .setNegativeButton("取消", null)
            .setPositiveButton("拨打") { _, _ ->
                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$tel")))
            }
            .show()
    }

    /**
     * text with the characters [start, end) in color.
     */
    fun spann(context: Context, color: Int, start: Int, end: Int, text: String): CharSequence {
        val spannable = SpannableString(text)
        spannable.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /**
     * SMS resend countdown of Constant.YZM_TIME seconds; the view is disabled meanwhile. Starting
     * again on the same view restarts it. type 2 (an inline text) ends on 获取验证码, type 3 (a
     * button) on 重新获取.
     */
    fun startCountDown(view: TextView, activity: Activity, type: Int) {
        (view.tag as? CountDownTimer)?.cancel()
        val timer = object : CountDownTimer(Constant.YZM_TIME * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                if (activity.isFinishing) {
                    cancel()
                    return
                }
                view.text = "${(millisUntilFinished + 999) / 1000}s后重新获取"
            }

            override fun onFinish() {
                view.isEnabled = true
                view.text = if (type == 2) "获取验证码" else "重新获取"
            }
        }
        view.tag = timer
        view.isEnabled = false
        timer.start()
    }
}
