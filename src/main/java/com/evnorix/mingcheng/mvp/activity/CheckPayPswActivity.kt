/*
 * Final step of setting the pay password: the user types the password into a PasswordInputEdt and
 * taps done. After an optional match against an earlier entry, the code sends the password with
 * the SMS verification code to the presenter's setPayPass. showInfo toasts the returned message
 * and, only on success, closes the earlier password screens and this one.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.mvp.contract.ISetPassContract
import com.evnorix.mingcheng.mvp.presenter.SetPassPresenter
import com.evnorix.mingcheng.util.showToast
import com.evnorix.mingcheng.widget.PasswordInputEdt

class CheckPayPswActivity :BaseMvpActivity<SetPassPresenter, ISetPassContract.ISetPayPassV>(),ISetPassContract.ISetPayPassV {
    /**
     * SMS code from the "psw" extra; it is sent as verify_code, or as an empty string when absent.
     */
    private var smsCode :String? = null
    private var password :String? = null
    private var firstPsw :String? = null

    override fun createPresenter(): SetPassPresenter? {
        return SetPassPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_paw)
        initTitle("设置支付密码")
        initView()
    }

    override fun showUserInfo(bean: UserInfoBean) {

    }

    override fun showInfo(msg: String, code: Int) {
        showToast(this,msg)
        if (code == ErrorStatus.SUCCESS){
            // Closes the earlier screens through their static instance references; the ?. call
            // skips any that is null.
            SetPayPassActivity.instance?.finish()
            InputPayPswActivity.instance?.finish()
            finish()
        }
    }

    override fun getIntent(intent: Intent) {
        smsCode = intent.getStringExtra("psw")
        // The password entered on the screen before, when there was one, to confirm against.
        firstPsw = intent.getStringExtra("first_psw")
    }

    private fun initView() {
        findViewById<PasswordInputEdt>(R.id.edt_pass).setOnInputOverListener(object :PasswordInputEdt.onInputOverListener{
            override fun onInputOver(s: String?) {
                // password is set only when the input reports it is complete. Tapping done before
                // that shows the prompt.
                password = s
            }
        })
        findViewById<TextView>(R.id.tv_done).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if (!TextUtils.isEmpty(password)){
                    // This comparison only runs when an earlier entry was passed in. With a first
                    // entry of 123456 and a second of 123457, the toast shows and no request is
                    // sent.
                    if (firstPsw != null && firstPsw != password) {
                        showToast(this@CheckPayPswActivity,"两次密码输入不一致")
                        return
                    }
                    val map = HashMap<String,String>()
                    // TextUtils.isEmpty is true for null as well, so a missing code becomes "" and
                    // the !! below never meets null.
                    var verifyCode = if (TextUtils.isEmpty(smsCode)) "" else smsCode
                    map["verify_code"] = verifyCode!!
                    map["password"] = password!!
                    mPresenter?.setPayPass("/api/v1/resetPayPass",map)
                }else{
                    showToast(this@CheckPayPswActivity,"请输入密码")
                }
            }
        })
    }

    override fun initData() {

    }

    /**
     * Left empty, so an error brings no toast from this screen.
     */
    override fun showError(msg: String, code: Int) {

    }
}
