/*
 * Verifies the current phone number by SMS before opening BindingPhoneActivity. The number comes
 * from the user property. Tapping tv_get_sms_pay_psw sends a code to it through sms() and starts a
 * countdown on that button. tv_set_next posts the typed code, with the same type and number, to
 * the verify endpoint. The presenter reports back through showError, where ErrorStatus.SUCCESS
 * opens BindingPhoneActivity and other codes are shown as a message. A companion field exposes the
 * current instance.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.Constant
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.mvp.contract.ISetPassContract
import com.evnorix.mingcheng.mvp.presenter.SetPassPresenter
import com.evnorix.mingcheng.util.LUtils
import com.evnorix.mingcheng.util.showToast
import java.util.HashMap

/**
 * 修改手机
 */
class UpdataPhoneActivity : BaseMvpActivity<SetPassPresenter, ISetPassContract.ISetPayPassV>(), ISetPassContract.ISetPayPassV, View.OnClickListener {
    /**
     * Backed by the Preference delegate with key "UserInfo" and a default UserInfoBean; each read
     * of user goes through the delegate's getter.
     */
    private var user: UserInfoBean by Preference("UserInfo", UserInfoBean())

    companion object {
        var instance: UpdataPhoneActivity? = null
    }

    override fun getIntent(intent: Intent) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_phone)
        instance = this
        initTitle("修改手机号")
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared reference only if it still points here, so an older instance being
        // destroyed cannot wipe out a newer one.
        if (instance == this) instance = null
    }

    override fun initData() {
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_current_phone).setText("当前手机号+86 ${user.mobile}")
        findViewById<TextView>(R.id.tv_get_sms_pay_psw).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_set_next).setOnClickListener(this)
    }

    override fun createPresenter(): SetPassPresenter? {
        return SetPassPresenter()
    }

    override fun showInfo(msg: String, code: Int) {
    }


    override fun showError(msg: String, code: Int) {
        if (code == ErrorStatus.SUCCESS) {
            startActivity(BindingPhoneActivity::class.java)

        } else {
            showToast(this, msg)

        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.tv_get_sms_pay_psw -> { //短信
                // Stops silently when there is no number; this also keeps the !! in sms() from
                // throwing.
                if (TextUtils.isEmpty(user.mobile)) {
                    return
                }
                sms(false)
                // The countdown starts as soon as the request is handed to the presenter, without
                // waiting for its result.
                LUtils.startCountDown(findViewById<TextView>(R.id.tv_get_sms_pay_psw), this, 2)
            }
            R.id.tv_set_next -> {//下一步
                val code = findViewById<EditText>(R.id.edit_code_pay).text.toString().trim()

                if (TextUtils.isEmpty(code)) {
                    showToast(this, "请输入验证码");
                    return
                }
                // This check makes the !! below non-null. The type matches the one used when the
                // code was sent in sms().
                if (TextUtils.isEmpty(user.mobile)) {
                    return
                }
                // The verify request repeats the type and number used by sms() and adds the typed
                // code, with isVerify set to true.
                val map = HashMap<String, String>()
                map["type"] = Constant.SMS_updata_phone_old
                map["mobile"] = user.mobile!!
                map["verify_code"] = code
                mPresenter?.getSms("/api/v1/smsVerify", map, true)
            }
        }
    }

    override fun showUserInfo(bean: UserInfoBean) {

    }

    private fun sms(isVerify: Boolean) {
        val map = HashMap<String, String>()
        map["type"] = Constant.SMS_updata_phone_old
        // Throws if mobile is null; both callers check for an empty number first.
        map["mobile"] = user.mobile!!
        mPresenter?.getSms("/api/v1/sms", map, isVerify)

    }
}
