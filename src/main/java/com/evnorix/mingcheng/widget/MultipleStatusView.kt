package com.evnorix.mingcheng.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * Wraps the content given in XML. Error, empty and no-network states cover it with a message;
 * the listener set by setOnClickListener is the retry action of the error and no-network states.
 */
class MultipleStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private var mRetryListener: OnClickListener? = null

    /**
     * Added on first use, so it comes after the XML children and draws above them.
     */
    private val mStatusView: TextView by lazy {
        TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 14f
            setTextColor(Color.parseColor("#999999"))
            setBackgroundColor(Color.WHITE)
            isClickable = true
            this@MultipleStatusView.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    fun showContent() {
        mStatusView.visibility = View.GONE
    }

    fun showError() {
        showStatus("加载失败，点击重试", true)
    }

    fun showEmpty() {
        showStatus("暂无数据", false)
    }

    fun showNoNetwork() {
        showStatus("网络异常，点击重试", true)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        mRetryListener = l
    }

    private fun showStatus(msg: String, canRetry: Boolean) {
        mStatusView.text = msg
        mStatusView.setOnClickListener(if (canRetry) mRetryListener else null)
        mStatusView.isClickable = true
        mStatusView.visibility = View.VISIBLE
    }
}
