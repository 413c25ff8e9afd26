/*
 * A screen for logging in with an SMS code. On start it requests a code for the phone from the
 * phone extra and starts a countdown on the resend button. When the code input reports completion,
 * it sends the phone and code to LoginPresenter.login. Success is handled in showUserInfo, which
 * stores the user and closes this screen and LoginActivity; errors are shown as toasts.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.LoginBean
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.Constant
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.mvp.contract.LoginContract
import com.evnorix.mingcheng.mvp.presenter.LoginPresenter
import com.evnorix.mingcheng.util.LUtils
import com.evnorix.mingcheng.util.showToast
import com.evnorix.mingcheng.widget.PasswordInputEdt
import kotlinx.android.synthetic.main.activity_sms_login.*

/**
 * 短信登录Activity
 */
class SMSLoginActivity:BaseMvpActivity<LoginPresenter,LoginContract.LoginV>(),LoginContract.LoginV,
    View.OnClickListener  {

    private var phone:String?=null
    private var sms_code:String?=null
    // Reads and writes go through the Preference delegate under the key "UserInfo", with a new
    // UserInfoBean as the default.
    private var user:UserInfoBean by Preference("UserInfo",UserInfoBean())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_login)
        initView()
    }

    private fun initView() {
        // Sends the first code request as soon as the layout is set, so phone must already be
        // filled by getIntent. Otherwise an empty mobile is sent and the label shows "+86 null".
        getSms()
        LUtils.startCountDown(btn_get_code,this,3)
        tv_phone.text = "+86 "+phone

        tv_text.text = LUtils.spann(this,ContextCompat.getColor(this,R.color.colorCE0F02),8,11,"没有收到验证码？请稍候")

        btn_get_code.setOnClickListener(this)

        // Fires when code entry is complete, and the entered text is used directly as verify_code.
        psw_input.setOnInputOverListener (object :PasswordInputEdt.onInputOverListener{
            override fun onInputOver(psw: String) {
                val map = HashMap<String,String>()
                map["mobile"] = if (TextUtils.isEmpty(phone)) "" else phone!!
                map["verify_code"] = psw
                mPresenter?.login("/api/v1/login",map)
            }

        })

    }

                      //创建Presenter对象
    override fun createPresenter(): LoginPresenter {
        return LoginPresenter()
    }


    private fun getSms(){
        val map = HashMap<String,String>()
        map["type"] = Constant.SMS_currency
        map["mobile"] = if (TextUtils.isEmpty(phone)) "" else phone!!
        mPresenter?.getSms("/api/v1/sms",map,false)
    }


    override fun getIntent(intent: Intent) {
        phone= intent.getStringExtra("phone")
    }

    override fun initData() {}
    override fun showLogin(bean: LoginBean) {}
    override fun showInfo(isVerify: Boolean, code: Int) {
    }

    // Login success arrives here rather than in showLogin, which is empty.
    override fun showUserInfo(bean: UserInfoBean) {
        user = bean
        finish()
        LoginActivity.instance?.finish()
    }

    override fun showError(msg: String, code: Int) {
        showToast(this,msg);
    }

    // Ignores which view was clicked because only btn_get_code is registered; each click requests
    // a new code and restarts the countdown.
    override fun onClick(v: View?) {
        getSms()
        LUtils.startCountDown(btn_get_code,this,3)
    }
}
