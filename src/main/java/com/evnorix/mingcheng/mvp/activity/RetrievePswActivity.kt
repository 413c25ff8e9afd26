/*
 * A screen that sets a new password after SMS verification. getIntent takes the phone and SMS code
 * from extras, and initView shows the phone and wires the click handlers. The confirm button
 * checks the two entries before passing the mobile, code and password to
 * LoginPresenter.resetPassword. The result comes back only through showError, which either closes
 * the flow or shows a toast.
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
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.mvp.contract.LoginContract
import com.evnorix.mingcheng.mvp.presenter.LoginPresenter
import com.evnorix.mingcheng.util.showToast
import kotlinx.android.synthetic.main.activity_retrieve_psw.*

/**
 * 修改密码activity
 */
class RetrievePswActivity : BaseMvpActivity<LoginPresenter,LoginContract.LoginV>(),LoginContract.LoginV,
    View.OnClickListener
{

    // Filled from the key_phone and key_sms extras in getIntent. Either stays null if its extra is
    // absent, and is then sent as an empty string.
    private var phone:String?=null
    private var sms:String?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retrieve_psw)
        initView()
    }

    private fun initView() {
        // Reads phone, so the number appears only if getIntent already ran; a null phone renders
        // as "+86 null".
        tv_phone_set_psw.text = "+86 "+phone
        btn_forget_true.setOnClickListener(this)

        iv_img_old_pass.setOnClickListener(this)
        iv_img_new_pass.setOnClickListener(this)

    }

                   //创建Presenter对象
    override fun createPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    override fun getIntent(intent: Intent) {
        phone = intent.getStringExtra("key_phone")
        sms = intent.getStringExtra("key_sms")
    }

    override fun initData() {

    }

    // This screen gets its result only through showError, so the other view callbacks are left
    // empty.
    override fun showUserInfo(bean: UserInfoBean) {}

    override fun showInfo(isVerify: Boolean, code: Int) {}
    override fun showLogin(bean: LoginBean) {}

    // The reset's result arrives through showError. On a SUCCESS code it closes itself and the
    // earlier ForgetPsw, InputSmsCode and Login screens (any of those not alive is null in instance
    // and is skipped); any other code shows its message.
    override fun showError(msg: String, code: Int) {
        if(code == ErrorStatus.SUCCESS){
            finish();
            ForgetPswActivity.instance?.finish();
            InputSmsCodeActivity.instance?.finish();
            LoginActivity.instance?.finish();
        }else{
            showToast(this,msg)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_forget_true->{

                // Checks run in order and stop at the first failure: empty password, empty
                // confirmation, mismatch, then length. The two values must already match, so
                // testing confirmPassword's length covers both: "abc1234" (7 chars) is rejected
                // and "abc12345" (8) passes. Both are trimmed, so surrounding spaces don't count.
                val password = edit_updeta_phone.text.toString().trim()
                val confirmPassword = edit_get_code.text.toString().trim()

                if(TextUtils.isEmpty(password)){
                    showToast(this,"请输入密码");
                    return;
                }
                if(TextUtils.isEmpty(confirmPassword)){
                    showToast(this,"再次输入密码");
                    return;
                }

                if(!TextUtils.equals(password,confirmPassword)){
                    showToast(this,"两次密码输入不一致");
                    return;
                }

                if(confirmPassword.length < 8){
                    showToast(this,"输入正确密码格式");
                    return;
                }

                val map = HashMap<String,String>()
                // A null or empty phone or code is sent as an empty string rather than left out,
                // so the request always carries all three keys.
                map["mobile"] = if (TextUtils.isEmpty(phone)) "" else phone!!
                map["verify_code"] = if (!TextUtils.isEmpty(sms)) sms!! else ""
                map["password"] = confirmPassword
                // Nothing is sent if mPresenter is null.
                mPresenter?.resetPassword("/api/v1/resetPassword",map)
            }
            R.id.iv_img_old_pass->{

            }

            R.id.iv_img_new_pass->{

            }
        }

    }

}
