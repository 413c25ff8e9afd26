/*
 * A confirmation dialog with a fixed title, an optional hint line above it and an optional cancel
 * button. The setters only store values. onCreate reads them once when it builds the view, so they
 * must be called before the dialog is first shown. Confirm calls the listener if one is set and
 * then dismisses; cancel only dismisses.
 */
package com.evnorix.mingcheng.widget

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.evnorix.mingcheng.R

class CommonDialog(
    private val mContext: Activity,
    /**
     * 需要传递弹窗的标题
     */
    private val titleText: String
) : Dialog(mContext) {
    /**
     * Stays null until setOnResultListener is called; confirm still dismisses without one.
     */
    private var mListener: resultListener? = null
    //是否显示头部提示信息
    private var showTop = false
    //是否显示取消按钮
    private var showCancel = true
    //头部提示语
    private var topStr = ""

    fun setShowCancel(showCancel: Boolean) {
        this.showCancel = showCancel
    }

    /**
     * topText defaults to empty, so setShowTop(show = true) shows an empty hint line.
     */
    fun setShowTop(topText: String = "", show: Boolean) {
        this.topStr = topText
        this.showTop = show
    }

    fun setOnResultListener(listener: resultListener) {
        mListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_dialog)
        window?.let { win ->
            var params = win.attributes
            // The transparent window background keeps the default dialog frame from drawing behind
            // the layout.
            win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));// 设置内部的颜色
            params?.let {
                // The window fills the screen height but only wraps its content's width, centered.
                it.height = ViewGroup.LayoutParams.MATCH_PARENT
                it.width = ViewGroup.LayoutParams.WRAP_CONTENT
                it.gravity = Gravity.CENTER
                win.attributes = it
            }
        }
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = titleText
        findViewById<TextView>(R.id.tv_top).text = topStr
        findViewById<TextView>(R.id.tv_top).visibility = if (showTop) View.VISIBLE else View.GONE
        // The v_vertical divider is shown or hidden together with the cancel button.
        if (showCancel) {
            findViewById<Button>(R.id.no).visibility = View.VISIBLE
            findViewById<View>(R.id.v_vertical).visibility = View.VISIBLE
        } else {
            findViewById<Button>(R.id.no).visibility = View.GONE
            findViewById<View>(R.id.v_vertical).visibility = View.GONE
        }
        findViewById<Button>(R.id.yes)
            .setOnClickListener {
                // The listener runs before dismiss, so it still sees the dialog showing.
                if (mListener != null) mListener!!.onYesClick()
                dismiss()
            }
        findViewById<Button>(R.id.no)
            .setOnClickListener { dismiss() }
    }

    /**
     * 设置dialog的接口回调
     */
    interface resultListener {
        fun onYesClick()
    }
}
