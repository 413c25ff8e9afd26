package com.evnorix.mingcheng.util

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.mvp.activity.LoginActivity

object CommonUtil {

    /**
     * True when NOT logged in (no stored token); LoginActivity is then opened here, so callers only
     * return.
     */
    fun isLogin(context: Context): Boolean {
        val token: String by Preference("token", "")
        if (!TextUtils.isEmpty(token)) return false
        context.startActivity(Intent(context, LoginActivity::class.java))
        return true
    }

    /**
     * True when the stored user has NOT passed real-name verification (is_id_card_verify != "1").
     */
    fun isIdCardVerify(context: Context): Boolean {
        val user: UserInfoBean by Preference("UserInfo", UserInfoBean())
        return user.is_id_card_verify != "1"
    }

    /**
     * Shows the clear button only while the input has text; the caller handles its click.
     */
    fun setEtDelImg(editText: EditText, clear: View) {
        clear.visibility = if (editText.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                clear.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })
    }

    /**
     * type 1: round (avatar), type 2: as is.
     */
    fun showImg(context: Context, imageView: ImageView, url: String?, type: Int) {
        val request = Glide.with(context).load(url)
        if (type == 1) request.apply(RequestOptions.circleCropTransform()).into(imageView)
        else request.into(imageView)
    }

    // 身份证号只显示前4位和后4位
    fun idCardReplaceWithStar(idCard: String?): String = replaceWithStar(idCard, 4, 4)

    // 银行卡号只显示前4位和后4位
    fun bankCardReplaceWithStar(bankCard: String): String = replaceWithStar(bankCard, 4, 4)

    private fun replaceWithStar(s: String?, head: Int, tail: Int): String {
        if (s == null || s.length <= head + tail) return s ?: ""
        return s.substring(0, head) + "*".repeat(s.length - head - tail) + s.substring(s.length - tail)
    }
}
