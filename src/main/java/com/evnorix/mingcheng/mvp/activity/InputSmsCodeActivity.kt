/*
 * Handles the code step of recovering a password: it shows the phone number from the "key_phone"
 * extra, lets the user request a code and submits the typed code. Both actions go through the
 * presenter's getSms with a different endpoint and a boolean flag. The reply comes back through
 * showInfo with that flag. A successful verification forwards the phone and the trimmed code to
 * RetrievePswActivity. The other view callbacks are left empty.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.LoginBean
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.Constant
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.mvp.contract.LoginContract
import com.evnorix.mingcheng.mvp.presenter.LoginPresenter
import com.evnorix.mingcheng.util.LUtils
import com.evnorix.mingcheng.util.showToast
import kotlinx.android.synthetic.main.activity_input_sms_code.*
import java.util.HashMap

class InputSmsCodeActivity : BaseMvpActivity<LoginPresenter, LoginContract.LoginV>(), LoginContract.LoginV,
    View.OnClickListener {
    override fun createPresenter(): LoginPresenter? {
        return LoginPresenter();
    }

    companion object {
        /**
         * Points to the most recently created screen and is cleared in onDestroy only while it
         * still points at that screen.
         */
        var instance: InputSmsCodeActivity? = null
    }

    /**
     * Null when the extra is absent. The label then reads "+86 null", and both requests send an
     * empty mobile because TextUtils.isEmpty treats null as empty.
     */
    private var phone: String? = null
    override fun getIntent(intent: Intent) {
        phone = intent.getStringExtra("key_phone")
    }

    override fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_sms_code)
        instance = this
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance == this) instance = null
    }

    private fun initView() {
        tv_phone_input.text = "+86 $phone"
        btn_next_input_sms.setOnClickListener(this)
        tv_get_sms_code.setOnClickListener(this)
    }

    override fun showError(msg: String, code: Int) {

    }

    override fun showUserInfo(bean: UserInfoBean) {

    }


    override fun showLogin(bean: LoginBean) {

    }

    override fun showInfo(isVerify: Boolean, code: Int) {
        // isVerify separates the verify request (sent with true) from the send-code request (sent
        // with false), so only a successful verification navigates.
        if (isVerify) {
            if (code == ErrorStatus.SUCCESS) {
                val bundle = Bundle()
                bundle.putString("key_phone", phone)
                // The field is read again when the reply arrives, so the forwarded code is
                // whatever the field holds at that moment.
                bundle.putString("key_sms", getInputCode())
                startActivity(RetrievePswActivity::class.java, bundle)
            }
        }
    }

    /**
     * Trimming keeps spaces out of both the empty check and the request. For example, " 1234 "
     * becomes "1234", and "   " becomes empty and is rejected.
     */
    private fun getInputCode(): String {
        var sms = edit_sms_login.text.toString()
        sms = sms.trim()
        return sms
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_get_sms_code -> {
                getSms()
                // The countdown starts right after the request is issued rather than from
                // showInfo, so it runs whatever the server replies.
                LUtils.startCountDown(tv_get_sms_code, this, 3)
            }

            R.id.btn_next_input_sms -> {
                var sms = getInputCode()
                // An empty code stops here with a toast and nothing is sent.
                if (TextUtils.isEmpty(sms)) {
                    showToast(this, "请输入验证码")
                    return
                }
                val map: MutableMap<String, String> = HashMap()
                // Uses the same type and mobile as the send request in getSms, plus the entered
                // code under "verify_code".
                map["type"] = Constant.SMS_forget
                map["mobile"] = if (TextUtils.isEmpty(phone)) "" else phone!!
                map["verify_code"] = sms
                mPresenter?.getSms("/api/v1/smsVerify", map, true)
            }
        }
    }

    private fun getSms() {
        // Builds the same type and mobile pair as the verify branch, but without a code.
        val map: MutableMap<String, String> = HashMap()
        map["type"] = Constant.SMS_forget
        map["mobile"] = if (TextUtils.isEmpty(phone)) "" else phone!!
        mPresenter?.getSms("/api/v1/sms", map, false)
    }


}
