/*
 * Shows a payment-password entry screen that either sets a new password or verifies an existing
 * one, chosen by the "type" extra. In set mode the finished input goes to the confirmation screen
 * together with the sms value. In verify mode it goes to the presenter's check endpoint, and the
 * reply comes back through showInfo. initView branches on type, so the extras must be read before
 * it runs. The companion instance gives other code a handle on the live screen.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.mvp.contract.ISetPassContract
import com.evnorix.mingcheng.mvp.presenter.SetPassPresenter
import com.evnorix.mingcheng.util.showToast
import com.evnorix.mingcheng.widget.PasswordInputEdt
import kotlinx.android.synthetic.main.activity_input_pay_psw.*
import java.util.HashMap

class InputPayPswActivity : BaseMvpActivity<SetPassPresenter, ISetPassContract.ISetPayPassV>(),
    ISetPassContract.ISetPayPassV {
    private var type: Int = 1//1->设置支付密码，2->验证密码
    /**
     * Stays empty unless the launching intent carries an "sms" extra, and is passed on unchanged
     * to the confirmation screen.
     */
    private var sms: String = ""

    override fun createPresenter(): SetPassPresenter? {
        return SetPassPresenter();
    }

    companion object {
        /**
         * Points to the most recently created screen; reassigned on every onCreate and cleared
         * when that screen is destroyed.
         */
        var instance: InputPayPswActivity? = null
    }

    override fun getIntent(intent: Intent) {
        // A missing extra defaults to set mode. Any value other than 1 or 2 leaves the title texts
        // as laid out and makes finished input do nothing.
        type = intent.getIntExtra("type", 1)
        if (intent.hasExtra("sms")) {
            sms = intent.getStringExtra("sms")
        }
    }

    override fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_pay_psw)
        instance = this
        initTitle("设置支付密码")
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the screen that the reference still points at clears it. So if an older screen is
        // destroyed after a newer one was created, the newer reference stays in place.
        if (instance == this) instance = null
    }

    private fun initView() {
        // Set mode hides the extra heading with INVISIBLE, which keeps its space in the layout,
        // while verify mode shows it.
        if (type == 1) {
            tv_title.visibility = View.INVISIBLE
            tv_title_2.text = "请输入支付密码，用于余额支付"
        } else if (type == 2) {
            tv_title.visibility = View.VISIBLE
            tv_title_2.text = "请输入支付密码，以验证身份"
        }
        // Called when the password widget reports that input is complete; what counts as complete
        // is decided by that widget.
        edt_pass.setOnInputOverListener(object : PasswordInputEdt.onInputOverListener {
            override fun onInputOver(psw: String) {
                if (type == 1) {
                    val bundle = Bundle()
                    bundle.putString("psw", sms)
                    bundle.putString("first_psw", psw)
                    // Opens the confirmation screen with the stored sms value under the "psw" key
                    // and the entered password under "first_psw".
                    startActivity(CheckPayPswActivity::class.java, bundle)
                } else if (type == 2) {//验证支付密码
                    // Only the password goes into the request body. The outcome arrives later in
                    // showInfo, not here.
                    val map: MutableMap<String, String> = HashMap()
                    map["password"] = psw
                    mPresenter?.setPayPass("/api/v1/checkPayPass", map)
                }
            }
        })
    }


    /**
     * Errors passed to this view are not shown to the user.
     */
    override fun showError(msg: String, code: Int) {

    }

    override fun showInfo(msg: String, code: Int) {
        showToast(this, msg)
        // The success code opens the bank card screen; every other code only shows the toast.
        if (code == ErrorStatus.SUCCESS) {
            startActivity(AddBarkCardActivity::class.java)
        }
    }

    override fun showUserInfo(bean: UserInfoBean) {

    }


}
