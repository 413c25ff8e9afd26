/*
 * Runs the login screen, which offers three ways in: SMS-code login (it hands the phone number to
 * SMSLoginActivity), phone-and-password login, and WeChat login through ShareSDK. All clicks go
 * through one onClick. Password and WeChat logins both end in LoginPresenter.login, called with an
 * endpoint path and a parameter map, and user data passed back to showUserInfo is stored before
 * the screen closes. WeChat callbacks post numbered messages to mHandler, which either calls the
 * presenter or shows a toast. The tag and bund fields tie a WeChat attempt to showError, which
 * opens BindingPhoneActivity when that login fails with THREELOGINFAIL.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.LoginBean
import com.evnorix.mingcheng.bean.MessageEvent
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.mvp.contract.LoginContract
import com.evnorix.mingcheng.mvp.presenter.LoginPresenter
import com.evnorix.mingcheng.util.CommonUtil
import com.evnorix.mingcheng.util.showToast

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseMvpActivity<LoginPresenter, LoginContract.LoginV>(), LoginContract.LoginV, View.OnClickListener {


    //判断手机、账号登录类型    true 手机   false  账号
    private var loginType = true
    //密码框显示隐藏  true  隐藏  false  显示
    private var hide = true

    /**
     * Launch mode read from the intent extra "Type", defaulting to 1; only the value 2 triggers
     * the logout cleanup in initJumpData.
     */
    private var Type = 1
    /**
     * Marks what started the current request. onClick resets it to "c" on every click, and only
     * the WeChat button sets it to "login", so showError treats THREELOGINFAIL as a binding case
     * only for a WeChat attempt.
     */
    private var tag = "c"
    /**
     * Holds the WeChat profile extras built in onComplete; it stays null until a WeChat
     * authorization has completed in this instance.
     */
    private var bund: Bundle? = null

    /**
     * Delegated to Preference under the key "UserInfo", so assigning user writes through the
     * delegate rather than to a plain field.
     */
    private var user by Preference("UserInfo", UserInfoBean())

    companion object {

        // Points at the live activity. onDestroy clears it only if it still points at the one
        // being destroyed: if A is created, then B (instance = B), and then A is destroyed,
        // instance stays B.
        var instance: LoginActivity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Set before initView so the static reference exists as soon as the layout is in place.
        instance = this
        SetToolBarVisiabale(false)

        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance == this) instance = null
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Reads the launch mode from the given intent and applies it at once.
     */
    override fun getIntent(intent: Intent) {
        Type = intent.getIntExtra("Type", 1)
        initJumpData()
    }

    private fun initJumpData() {
        // Logout path: posts the "exit" event first, then removes the stored "token" and
        // "UserInfo" entries.
        if (Type == 2) {
            //退出  清空所有界面以及缓存
            EventBus.getDefault().post(MessageEvent("exit"))

            Preference.clearPreference("token")
            Preference.clearPreference("UserInfo")
        }
    }

    override fun initData() {

    }

    /**
     * The two TextWatcher fields are declared below but initialised during construction, before
     * onCreate calls this, so they are not null when attached here.
     */
    private fun initView() {
        //手机输入框监听内容文字删除按钮显示隐藏
        CommonUtil.setEtDelImg(edit_phone_login, iv_clean_phone)
        //密码登录
        CommonUtil.setEtDelImg(edit_phone_login_02, iv_clean_phone_02)
        iv_close_login.setOnClickListener(this)  //关闭页面
        iv_clean_phone.setOnClickListener(this)  //手机输入框清空
        iv_clean_phone_02.setOnClickListener(this)  //密码登录号码输入框清空
        tv_switch_login.setOnClickListener(this)  //切换登录方式
        iv_hide_psw.setOnClickListener(this)  //密码展示/隐身
        tv_forget_psw.setOnClickListener(this) //忘记密码
        btn_get_code.setOnClickListener(this) //获取验证码   登录
        iv_weixin_login.setOnClickListener(this) //微信登录
        tv_user_policy.setOnClickListener(this)  //隐私政策
        tv_user_agreement.setOnClickListener(this) //用户协议
        // The same watcher is attached to both the phone and the password field, so an edit to
        // either re-checks both.
        edit_phone_login_02.addTextChangedListener(addTextChanged)
        edit_psw.addTextChangedListener(addTextChanged)
        edit_phone_login.addTextChangedListener(addTextChanged2)
    }
    //验证码登录输入框文字改变监听
    private val addTextChanged2 = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Shows the active background bg_btn_01 once the SMS-mode phone field holds any non-blank
        // text; otherwise it shows bg_btn_04.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val phone = edit_phone_login.text.toString()
            if (!TextUtils.isEmpty(phone.trim())) {
                btn_get_code.setBackgroundResource(R.drawable.bg_btn_01)
            } else {
                btn_get_code.setBackgroundResource(R.drawable.bg_btn_04)
            }

        }

        override fun afterTextChanged(s: Editable?) {
        }

    }
    //账号密码登录输入框文字改变监听
    private val addTextChanged = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // The button becomes active only when both trimmed values are non-empty. For example,
        // phone "13800000000" with password "   " trims to an empty password and gives bg_btn_04.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val phone = edit_phone_login_02.text.toString()
            if (!TextUtils.isEmpty(phone.trim())) {
                val password = edit_psw.text.toString()
                if (!TextUtils.isEmpty(password.trim())) {
                    btn_get_code.setBackgroundResource(R.drawable.bg_btn_01)
                } else {
                    btn_get_code.setBackgroundResource(R.drawable.bg_btn_04)
                }
            } else {
                btn_get_code.setBackgroundResource(R.drawable.bg_btn_04)
            }

        }

        override fun afterTextChanged(s: Editable?) {
        }

    }

    override fun createPresenter(): LoginPresenter? {
        return LoginPresenter()
    }

    /**
     * Final step of a login: the bean is saved through the Preference delegate, then the screen
     * closes.
     */
    override fun showUserInfo(bean: UserInfoBean) {
        user = bean
        finish()
    }

    override fun showLogin(bean: LoginBean) {

    }



    override fun showError(msg: String, code: Int) {
        // Only a WeChat attempt (tag "login") failing with THREELOGINFAIL goes to phone binding,
        // and only if onComplete has already filled bund; every other error is shown as a toast.
        if (tag.equals("login") && code == ErrorStatus.THREELOGINFAIL) {
            if (bund == null) {
                showToast(this, "缺失授权信息")
            } else {
                startActivity(BindingPhoneActivity::class.java, bund!!)
            }
        } else {
            showToast(this,msg)
            // Logs the message, the code and whether the code differs from UNKNOWN_ERROR, all
            // concatenated together.
            Log.e("yml","${msg}${code}${code != ErrorStatus.UNKNOWN_ERROR}")
        }
    }

    override fun showInfo(isVerify: Boolean, code: Int) {

    }


    override fun onClick(v: View?) {
        // Reset on each click so an earlier WeChat attempt does not change how a later error is
        // handled.
        tag = "c"
        when (v?.id) {
            R.id.iv_close_login -> {
                finish()
            }

            R.id.iv_clean_phone -> {
                edit_phone_login.text.clear()
            }

            R.id.iv_clean_phone_02 -> {
                edit_phone_login_02.text.clear()
            }

            R.id.tv_switch_login -> {
                // true means SMS mode is currently shown. Switching clears the fields of the mode
                // being left and resets the button to the inactive background, because the new
                // mode starts empty.
                if (loginType) {
                    loginType = false
                    tv_switch_login.text = "验证码登录"
                    sms_code_view.visibility = View.GONE
                    phone_psw_view.visibility = View.VISIBLE
                    edit_phone_login.text.clear()
                    btn_get_code.text = "登录"
                    btn_get_code.setBackgroundResource(R.drawable.bg_btn_04)
                } else {
                    loginType = true
                    tv_switch_login.text = "帐号密码登录"
                    sms_code_view.visibility = View.VISIBLE
                    phone_psw_view.visibility = View.GONE
                    edit_phone_login_02.text.clear()
                    edit_psw.text.clear()
                    btn_get_code.text = "获取短信验证码"
                    btn_get_code.setBackgroundResource(R.drawable.bg_btn_04)
                }
            }

            R.id.iv_hide_psw -> {
                // Toggles between plain and masked text; the icon ic_display marks plain text and
                // ic_hide marks masked text.
                hide = if (hide) {
                    edit_psw.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    iv_hide_psw.setImageResource(R.drawable.ic_display)
                    false
                } else {
                    edit_psw.transformationMethod = PasswordTransformationMethod.getInstance()
                    iv_hide_psw.setImageResource(R.drawable.ic_hide)
                    true
                }
                // Puts the caret back at the end of the password after the transformation method
                // changes.
                edit_psw.setSelection(getTV(edit_psw).length)
            }

            R.id.btn_get_code -> {
                // The agreement checkbox must be ticked before either login mode proceeds.
                if (!checkbox.isChecked) {
                    showToast(this, "请先阅读并同意用户协议及隐私政策")
                } else if (loginType) {
                    val phone = edit_phone_login.text.toString().trim()
                    //判断手机号是否为空
                    if (TextUtils.isEmpty(phone)) {
                        showToast(this, "请输入手机号")
                    } else {
                        // SMS mode does not call the server here; the trimmed phone is passed on
                        // to SMSLoginActivity under the key "phone".
                        var bundle = Bundle()
                        bundle.putString("phone", phone)
                        startActivity(SMSLoginActivity::class.java, bundle)

                    }

                } else {
                    val phone = edit_phone_login_02.text.toString().trim()
                    val password = edit_psw.text.toString().trim()
                    //判断手机号、密码是否为空

                    if (TextUtils.isEmpty(phone)) {
                        showToast(this@LoginActivity, "请输入手机号")
                    } else if (TextUtils.isEmpty(password)) {
                        showToast(this@LoginActivity, "请输入密码")
                    } else {
                        // Password login sends the trimmed "mobile" and "password" to the password
                        // endpoint; the reply arrives through the LoginV callbacks.
                        val params = HashMap<String, String>()
                        params["mobile"] = phone
                        params["password"] = password
                        mPresenter?.login("/api/v1/loginPassword", params)
                    }

                }
            }

            R.id.tv_forget_psw -> {
                startActivity(ForgetPswActivity::class.java)
            }

            R.id.tv_user_agreement -> {
                var bundle = Bundle()
                bundle.putString("title", "用户协议")
                bundle.putString("url", "http://app.example/api/v1/articleInfo?document_type=1")
                startActivity(WebViewActivity::class.java, bundle)
            }

            R.id.tv_user_policy -> {
                var bundle = Bundle()
                bundle.putString("title", "隐私政策")
                bundle.putString("url", "http://app.example/api/v1/articleInfo?document_type=2")
                startActivity(WebViewActivity::class.java, bundle)
            }
            R.id.iv_weixin_login -> {
                // Sets the tag before authorization so a failure of the later third-party login
                // call is routed to the binding flow.
                tag = "login"
                var plat = ShareSDK.getPlatform(Wechat.NAME)
                plat.setPlatformActionListener(mPlatformActionListener)
                plat.showUser(null)
            }
        }
    }

    /**
     * Returns the view's text as a String, or "" when the view or its text is null.
     */
    fun getTV(tv: TextView?): String {
        val et = tv?.text
        return if (et != null) et.toString() else ""
    }

    private val mPlatformActionListener = object : PlatformActionListener {
        // Gathers openid, nickname, avatar and platform name from the platform's db, keeps them in
        // bund for a possible binding screen, and posts message 1 with the login parameters to
        // mHandler.
        override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
            //openid用户微信或对应软件ID
            Log.e("onComplete", "登录成功")
            val openid = platform?.db?.userId

            Log.e("openid", openid)
            //username要显示的用户的微信或对应软件昵称
            val name = platform?.db?.userName
            Log.e("username", name)
            //userimg用户头像地址
            val userimg = platform?.db?.userIcon
            Log.e("userimg", userimg)
            val platformName = platform?.name
            Log.e("getName", platformName)
            Log.e("getId", "${platform?.id}")
            Log.e("getSortId", "${platform?.sortId}")
            var unionid: String? = ""
            // unionid is read only for the WeChat platform; for any other platform it stays "".
            if (platform?.name == Wechat.NAME)
            {
                unionid = platform!!.db.get("unionid")
                Log.e("unionid", "${platform.db.get("unionid")}")
            }
            bund = Bundle()
            bund?.apply {
                putInt("type", 1)
                putString("UserID", openid)
                putString("UserName", name)
                putString("UserImg", userimg)
                putString("LoginType", platformName)
                putString("UnionId", unionid)
            }
            var params = HashMap<String, String>()
            params["type"] = "1"
            // A null or empty openid or unionid is sent as "" so the map holds only non-null
            // strings.
            params["openid"] = if (TextUtils.isEmpty(openid)) "" else openid!!
            params["unionid"] = if (TextUtils.isEmpty(unionid)) "" else unionid!!
            var message = Message.obtain()
            message.what = 1
            message.obj = params
            mHandler.sendMessage(message)
            // The local authorization is removed right after the data is handed off, so the next
            // WeChat login asks for authorization again.
            platform?.removeAccount(true)
        }

        // Posts message 3 so that mHandler shows the toast. Then, using a fresh lookup of the
        // WeChat platform that shadows the parameter, it removes any still-valid authorization.
        override fun onCancel(platform: Platform?, action: Int) {
            var message = Message.obtain()
            message.what = 3
            mHandler.sendMessage(message)

            Log.e("LoginActivity", "取消授权")
            val platform = ShareSDK.getPlatform(Wechat.NAME)
            if (platform.isAuthValid) {
                platform.removeAccount(true)
            }
        }

        // Posts message 2 for the failure toast, then removes any still-valid WeChat authorization
        // in the same way as onCancel.
        override fun onError(platform: Platform?, action: Int, t: Throwable?) {
            var message = Message.obtain()
            message.what = 2
            mHandler.sendMessage(message)
            Log.e("LoginActivity", "授权失败$t")
            val platform = ShareSDK.getPlatform(Wechat.NAME)
            if (platform.isAuthValid) {
                platform.removeAccount(true)
            }
        }


    }
    /**
     * Created with the no-argument Handler constructor while the activity is being built, so it
     * processes messages on the looper of the thread that constructed the activity. Codes: 1 is
     * login with a parameter map, 2 is authorization failure, 3 is cancellation.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when(msg?.what){
                1 -> {
                    // The cast relies on onComplete being the only sender of what = 1, and it
                    // always puts a HashMap<String, String> into obj.
                    val datas = msg?.obj as HashMap<String, String>
                    mPresenter?.login("/api/v1/loginThird", datas)
                }
                2 ->{
                    showToast(this@LoginActivity,"授权失败，请检查微信是否是最新版")
                }
                3 ->{
                    showToast(this@LoginActivity,"取消授权")
                }
            }
        }
    }
}
