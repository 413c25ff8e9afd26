/*
 * Handles the first step of password recovery. It reads the phone number, refuses an empty one
 * with a toast, and otherwise opens InputSmsCodeActivity with the number in a bundle under
 * key_phone. No presenter is created, and instance points at this screen from initView until
 * onDestroy.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.util.showToast

/**
 * @desc  忘记密码 验证手机号
 */
class ForgetPswActivity: BaseMvpActivity<BasePresenter<IView>, IView>(), View.OnClickListener {

    companion object {

        /**
         * Holds the latest screen, set in initView and cleared when it is destroyed, so other
         * screens can reach it.
         */
        var instance: ForgetPswActivity? = null

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_psw)
        initTitle("")
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared only while it still points here, so destroying an older screen does not wipe the
        // reference a newer one set.
        if (instance == this) instance = null
    }

    private fun initView() {
        instance = this
        findViewById<Button>(R.id.btn_next_forget).setOnClickListener(this)
    }

    override fun getIntent(intent: Intent) {

    }

    override fun createPresenter(): BasePresenter<IView>? {
        // Returns null, so this screen has no presenter.
        return null
    }

    override fun initData() {

    }

    override fun showError(msg: String, errorCode: Int) {

    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.btn_next_forget -> {
                // The text is trimmed first, so input made only of spaces counts as empty and gets
                // the toast.
                val mPhone = findViewById<EditText>(R.id.edit_phone_login).text.toString().trim()
                if (TextUtils.isEmpty(mPhone)){
                    showToast(this, "请输入手机号")
                    return
                }

                // The trimmed number goes to the next screen in the bundle under key_phone.
                startActivity(InputSmsCodeActivity::class.java, Bundle().apply {
                    putString("key_phone", mPhone)
                })

            }
        }
    }

}
