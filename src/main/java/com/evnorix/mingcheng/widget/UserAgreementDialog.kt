/*
 * Shows a centered consent dialog whose note text links to the user agreement and the privacy
 * policy, and which can be closed only through its two buttons. The init block sizes and positions
 * the window and stores the context. onCreateView inflates the layout and hands it to initView,
 * which wires the buttons and then calls initCBText to build the styled, clickable note. Cancel
 * dismisses and exits the app through AppManager. Agree dismisses and reports through
 * ondialogResult.
 */
package com.evnorix.mingcheng.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.flyco.dialog.widget.base.BaseDialog
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.AppManager
import com.evnorix.mingcheng.mvp.activity.WebViewActivity

class UserAgreementDialog(context: Context) : BaseDialog<UserAgreementDialog>(context) {
    private var tvNoteDa: TextView? = null
    private var tvCancleDa: TextView? = null
    private var tvAgreeDa: TextView? = null
    /**
     * Set in the init block from the constructor's context; initCBText and both click spans
     * dereference it with !!.
     */
    private var baseContext: Context? = null
    /**
     * Only the agree button invokes this, always with true and an empty string; cancelling never
     * calls it.
     */
    var ondialogResult: OnDialogResultCallback? = null
    override fun onCreateView(): View {
        val view: View = View.inflate(mContext, R.layout.dialog_argeement, null)
        initView(view)
        return view
    }

    private fun initView(inflate: View) {
        tvNoteDa = inflate.findViewById<TextView>(R.id.tv_note_da)
        tvCancleDa  = inflate.findViewById<TextView>(R.id.tv_cancle_da)
        tvAgreeDa  = inflate.findViewById<TextView>(R.id.tv_agree_da)
        // Cancel reports nothing to the callback; it dismisses and then asks AppManager to exit
        // the app.
        tvCancleDa?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
                AppManager.getInstance().AppExit()
            }
        })
        tvAgreeDa?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
                ondialogResult?.OnSelectListener(true, "")
            }
        })
        // With both disabled, back presses and outside taps leave the dialog open, so one of the
        // two buttons must be chosen.
        this.setCanceledOnTouchOutside(false)
        this.setCancelable(false)
        // Must run after the findViewById calls above, because it assigns text to tvNoteDa through
        // a safe call that would otherwise silently do nothing.
        initCBText()
    }

    override fun setUiBeforShow() {

    }

    /**
     * Hides the soft keyboard, clears decor padding so the wrapped layout sets the size, centers
     * the window and applies the pop_add animation style.
     */
    init {
        val window = window
        if (window != null) {
            window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            window!!.getDecorView().setPadding(0, 0, 0, 0)
            val layoutParams = window!!.getAttributes()
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window!!.setAttributes(layoutParams)
            window!!.setGravity(Gravity.CENTER)
            window!!.setWindowAnimations(R.style.pop_add)
        }
        baseContext = context
    }
    /**
     * Joins five segments and styles each one. Every range is built from cumulative segment
     * lengths, so rewording a segment moves its ranges with it. With L = text1.length, text2 (8
     * chars) covers [L, L+8), text3 (1 char) covers [L+8, L+9) and text4 (6 chars) covers [L+9,
     * L+15).
     */
    private fun initCBText() {
        var text1="亲爱的用户，我们非常重视保护您的隐私，在使用"+ baseContext!!.getString(R.string.app_name) + "APP前，请认真阅读"
        var text2="《用户服务协议》"
        var text3="和"
        var text4="《隐私政策》"
        var text5="全部内容。我们需要取得您的同意，方可继续为您提供服务。"
        val spannableString = SpannableStringBuilder(text1 + text2 + text3 + text4 + text5)
        // Each segment gets a color span and a 14dp size span, since AbsoluteSizeSpan's second
        // argument true means dip units. Segments 1, 3 and 5 use base_text, segment 2 uses main,
        // and segment 4 uses the literal color.
        spannableString.setSpan(
            ForegroundColorSpan(baseContext!!.resources.getColor(R.color.base_text)),
            0,
            (text1).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(AbsoluteSizeSpan(14, true), 0, (text1).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(baseContext!!, R.color.main)),
            (text1).length,
            (text1 + text2).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(14, true),
            (text1).length,
            (text1 + text2).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(baseContext!!.resources.getColor(R.color.base_text)),
            (text1 + text2).length,
            (text1 + text2 + text3).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(14, true),
            (text1 + text2).length,
            (text1 + text2 + text3).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#07C160")),
            (text1 + text2 + text3).length,
            (text1 + text2 + text3 + text4).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(14, true),
            (text1 + text2 + text3).length,
            (text1 + text2 + text3 + text4).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(baseContext!!.resources.getColor(R.color.base_text)),
            (text1 + text2 + text3 + text4).length,
            (text1 + text2 + text3 + text4 + text5).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(14, true),
            (text1 + text2 + text3 + text4).length,
            (text1 + text2 + text3 + text4 + text5).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans added
        // below.
        tvNoteDa?.movementMethod = LinkMovementMethod.getInstance()
        // 设置点击事件
        spannableString.setSpan(
            UserAgreementClick(),
            (text1).length,
            (text1 + text2).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // This range is the same one the text4 color and size spans use, so only the policy title
        // is tappable.
        spannableString.setSpan(
            PrivacyPolicyClick(),
            (text1 + text2 + text3).length,
            (text1 + text2 + text3 + text4).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvNoteDa?.text = spannableString
        // Shown behind a link while it is pressed; the leading 33 alpha makes it translucent.
        tvNoteDa?.highlightColor = Color.parseColor("#3307C160")
    }

    /**
     * Opens WebViewActivity with a "title" extra and a "url" extra; document_type=1 in the query
     * selects the agreement.
     */
    inner class UserAgreementClick:ClickableSpan() {

        override fun onClick(widget: View) {
            val intent: Intent = Intent(baseContext, WebViewActivity::class.java)
            var bundle = Bundle()
            bundle.putString("title", "用户协议")
            bundle.putString("url", "http://app.example/api/v1/articleInfo?document_type=1")
            intent.putExtras(bundle)
            baseContext!!.startActivity(intent)
        }

        /**
         * Replaces ClickableSpan's default drawing without calling super, so the link gets the
         * main color and no underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(baseContext!!,R.color.main)
        }
    }

    /**
     * Same behavior as UserAgreementClick, but it is attached to the privacy policy segment.
     */
    inner class PrivacyPolicyClick:ClickableSpan() {

        override fun onClick(widget: View) {
            val intent: Intent = Intent(baseContext, WebViewActivity::class.java)
            var bundle = Bundle()
            // These extras follow the same keys as UserAgreementClick, with document_type=2 choosing
            // the privacy policy.
            bundle.putString("title", "隐私政策")
            bundle.putString("url", "http://app.example/api/v1/articleInfo?document_type=2")
            intent.putExtras(bundle)
            baseContext!!.startActivity(intent)
        }

        /**
         * Like the agreement span, this sets only the color and adds no underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(baseContext!!,R.color.main)
        }
    }
}
