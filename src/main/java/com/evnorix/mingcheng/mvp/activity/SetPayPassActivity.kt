/*
 * Checks the user's mobile number by SMS before a pay password is set. The send button asks the
 * presenter to send a code to the stored mobile and starts a countdown on that button. The submit
 * button sends the typed code for verification under the same type. The presenter answers through
 * showError, which always toasts the message and, on a success code, opens a follow-up screen
 * chosen by mType and passes the typed code to it. A static instance points at the live activity.
 */
package com.evnorix.mingcheng.mvp.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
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
import kotlinx.android.synthetic.main.activity_set_pas.*

class SetPayPassActivity : BaseMvpActivity<SetPassPresenter, ISetPassContract.ISetPayPassV>(),
    ISetPassContract.ISetPayPassV, View.OnClickListener {


    override fun showInfo(msg: String, code: Int) {

    }

    // Backed by Preference under the key "UserInfo", with an empty UserInfoBean as the default; if
    // its mobile is empty, the phone line is not filled and neither button sends a request.
    private var user: UserInfoBean by Preference("UserInfo", UserInfoBean())
    // Picks the follow-up screen in showError: 1, which is also the default when the intent has no
    // "type" extra, opens CheckPayPswActivity, and any other value opens InputPayPswActivity.
    private var mType = 1

    override fun initData() {

    }

    override fun showUserInfo(bean: UserInfoBean) {


    }

    override fun showError(msg: String, code: Int) {
        showToast(this, msg)
        // The code field is read again at this moment, so whatever it holds now is passed on:
        // under "psw" for type 1, or under "sms" together with type 1 otherwise.
        if (code == ErrorStatus.SUCCESS) {
            val bundle = Bundle()
            if (mType == 1) {
                bundle.putString("psw", getVerifyCode())
                startActivity(CheckPayPswActivity::class.java, bundle)
            } else {
                bundle.putInt("type", 1)
                bundle.putString("sms", getVerifyCode())
                startActivity(InputPayPswActivity::class.java, bundle)

            }
        }


    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_pas)
        instance = this
        initTitle("设置支付密码")
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static reference only if it still points here, so destroying an older
        // instance cannot wipe a newer one set in its onCreate.
        if (instance == this) instance = null
    }

    private fun initView() {
        if (!TextUtils.isEmpty(user.mobile)) tv_phone_update_pay.text = "+86 ${user.mobile}"
        tv_get_sms_pay_psw.setOnClickListener(this)
        tv_set_pay_pas.setOnClickListener(this)
    }

    override fun createPresenter(): SetPassPresenter {
        return SetPassPresenter()
    }

    override fun getIntent(intent: Intent) {
        mType = intent.getIntExtra("type", 1)
    }

    private fun getVerifyCode(): String {
        return edit_code_pay.text.toString().trim()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_get_sms_pay_psw -> {
                // TextUtils.isEmpty treats null as empty, so this check also guarantees the
                // non-null mobile that sms() unwraps with !!.
                if (!TextUtils.isEmpty(user.mobile)) {
                    sms(false)
                    LUtils.startCountDown(tv_get_sms_pay_psw, this, 2)
                }
            }
            R.id.tv_set_pay_pas -> {
                var code = getVerifyCode()
                if (TextUtils.isEmpty(code)) {
                    showToast(this, "请输入验证码")
                    return
                }

                if (!TextUtils.isEmpty(user.mobile)) {
                    var map = HashMap<String, String>()
                    // Uses the same type as the request sent by sms().
                    map["type"] = Constant.SMS_set_psw
                    map["mobile"] = user.mobile!!
                    map["verify_code"] = code
                    // Passing true marks this as the verification call, while sms() passes false
                    // for the send call.
                    mPresenter?.getSms("/api/v1/smsVerify", map, true)
                }
            }
        }
    }

    private fun sms(isVerify: Boolean) {
        var map = HashMap<String, String>()
        map["type"] = Constant.SMS_set_psw
        map["mobile"] = user.mobile!!
        mPresenter?.getSms("/api/v1/sms", map, isVerify)

    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        var instance: SetPayPassActivity? = null
    }
}
