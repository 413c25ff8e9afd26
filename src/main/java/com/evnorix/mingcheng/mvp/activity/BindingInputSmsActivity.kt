/*
 * Verifies an SMS code for a phone number in one of two flows chosen by the incoming type extra:
 * third-party login or binding a new number. A code is requested when the screen opens and again
 * on each tap of the resend button. When the code field is filled, the screen either logs in with
 * the third-party fields or asks the server to verify the code. Presenter results arrive through
 * showError, showInfo and showUserInfo, which start the next request or close the flow. All of
 * these read the values set in getIntent and the entered sms_code.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.evnorix.mingcheng.MainActivity
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.AppManager
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.Constant
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.mvp.contract.ISetPassContract
import com.evnorix.mingcheng.mvp.presenter.SetPassPresenter
import com.evnorix.mingcheng.util.LUtils
import com.evnorix.mingcheng.util.showToast
import com.evnorix.mingcheng.widget.PasswordInputEdt
import kotlinx.android.synthetic.main.activity_bind_input_sms.*

class BindingInputSmsActivity : BaseMvpActivity<SetPassPresenter, ISetPassContract.ISetPayPassV>(),
    ISetPassContract.ISetPayPassV, View.OnClickListener {
    companion object {
        /**
         * Static handle to the live screen so other screens can finish it. onDestroy clears it
         * only while it still points to this object, so tearing down an older screen does not null
         * a newer one's handle.
         */
        var instance: BindingInputSmsActivity? = null
    }

    private var phone: String? = null
    private var mType = 0
    private var openid: String? = null
    private var nickname: String? = null
    private var logo: String? = null
    // Holds the entered code. getSms resets it to null, so a success report that arrives before
    // any code is entered does not close the screen in showInfo.
    private var sms_code: String? = null
    private var unionid: String? = null
    // Delegated property backed by Preference under the key UserInfo with an empty UserInfoBean
    // default, so the assignment in showUserInfo goes through that delegate.
    private var user: UserInfoBean by Preference("UserInfo", UserInfoBean())
    // Receives the user returned for a login, stores it, finishes an activity through AppManager
    // and opens MainActivity.
    override fun showUserInfo(bean: UserInfoBean) {
        user = bean//保存新的登录信息
        AppManager.getInstance().finishActivity()
        startActivity(MainActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_input_sms)
        instance = this
        initTitle("修改手机号")
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance == this) instance = null
    }

    private fun initView() {
        // A code is requested as soon as the screen opens, with the resend countdown started with
        // 3, the same pair of calls onClick makes.
        getSms()
        LUtils.startCountDown(btn_get_code, this, 3)
        tv_phone.text = "+86 $phone"
        // The 11-character hint has 请稍候 at indices 8 to 10, which the 8 and 11 arguments cover
        // when read as start and exclusive end.
        tv_text.text = LUtils.spann(
            this,
            ContextCompat.getColor(this, R.color.colorCE0F02),
            8, 11, "没有收到验证码？请稍候"
        )
        // Fires once the code is fully entered. Type 1 logs in at once with the code; otherwise
        // the code is sent for verification first.
        psw_input.setOnInputOverListener(object : PasswordInputEdt.onInputOverListener {
            override fun onInputOver(text: String) {
                sms_code = text
                val map = HashMap<String, String>()
                // isEmpty is true for null, so the !! is reached only for a non-empty value, and a
                // missing extra is sent as an empty string.
                map["mobile"] = if (TextUtils.isEmpty(phone)) "" else phone!!
                map["verify_code"] = text
                if (mType == 1) {
                    map["third_type"] = "1"
                    map["openid"] = if (TextUtils.isEmpty(openid)) "" else openid!!
                    map["unionid"] = if (TextUtils.isEmpty(unionid)) "" else unionid!!
                    map["nickname"] = if (TextUtils.isEmpty(nickname)) "" else nickname!!
                    map["logo"] = if (TextUtils.isEmpty(logo)) "" else logo!!
                    mPresenter?.login("/api/v1/login", map)
                } else {
                    map["type"] = Constant.SMS_updata_phone_new
                    mPresenter?.getSms("/api/v1/smsVerify", map, true)
                }
            }
        })
        btn_get_code.setOnClickListener(this)
    }

    override fun createPresenter(): SetPassPresenter {
        return SetPassPresenter()
    }

    override fun initData() {


    }

    private fun getSms() {
        sms_code = null
        val mapSms = HashMap<String, String>()
        mapSms["mobile"] = if (TextUtils.isEmpty(phone)) "" else phone!!
        if (mType == 1) {//登录
            mapSms["type"] = Constant.SMS_currency
        } else {
            mapSms["type"] = Constant.SMS_updata_phone_new
        }
        mPresenter?.getSms("/api/v1/sms", mapSms, false)
    }

    // Missing extras leave phone null, sent as an empty string, and mType 0, which selects the
    // binding flow.
    override fun getIntent(intent: Intent) {
        phone = intent.getStringExtra("phone")
        mType = intent.getIntExtra("type", 0)//1:登录 0:绑定手机号
        if (mType == 1) {
            //第三方登录
            openid = intent.getStringExtra("UserID")
            nickname = intent.getStringExtra("UserName")
            logo = intent.getStringExtra("UserImg")
            unionid = intent.getStringExtra("UnionId")
        }
    }

    override fun showError(msg: String, code: Int) {
        // In the binding flow a success here sends setMobile with the stored phone and entered
        // code. In the login flow nothing follows. Any other code is shown as a toast.
        if (code == ErrorStatus.SUCCESS) {
            if (mType == 1) {
            } else {
                val map = HashMap<String, String>()
                map["mobile"] = phone!!
                map["verify_code"] = sms_code!!
                mPresenter?.setPayPass("/api/v1/setMobile", map)
            }
        } else {
            showToast(this, msg)
        }

    }

    override fun showInfo(msg: String, code: Int) {
        showToast(this,msg)
        if (code == ErrorStatus.SUCCESS && sms_code != null) {
            if (mType == 1) {
            } else {
                // Closes the number-entry and change-phone screens through their static handles,
                // then this one, ending the binding flow. Null handles are skipped.
                BindingPhoneActivity.instance?.finish()
                UpdataPhoneActivity.instance?.finish()
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        // Resend clears the entered code through getSms and restarts the countdown.
        getSms()
        LUtils.startCountDown(btn_get_code, this, 3)
    }
}
