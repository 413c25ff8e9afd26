package com.evnorix.mingcheng.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.TextView

import com.evnorix.mingcheng.R

/**
 * 等待框: a spinner with an optional message. The context is nullable only for callers that pass a
 * fragment's activity; it must be set by the time the dialog is built.
 */
class WeiXinLoadingDialog(context: Context?) : Dialog(context!!) {
    private val tvMsg: TextView

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_weixin_loading)
        // The layout draws its own dark panel.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tvMsg = findViewById(R.id.tv_weixin_loading_msg)
    }

    /**
     * An empty message hides the text and leaves only the spinner.
     */
    fun setShowMsg(msg: String) {
        tvMsg.text = msg
        tvMsg.visibility = if (TextUtils.isEmpty(msg)) View.GONE else View.VISIBLE
    }
}
