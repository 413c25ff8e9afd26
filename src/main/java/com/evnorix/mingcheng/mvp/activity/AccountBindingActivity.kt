/*
 * Lets the user bind or unbind a WeChat account on their profile. On start it asks the presenter
 * for the account's third-party bindings, and showThired turns the reply into the isBinding flag
 * and the status label. Tapping the WeChat row either runs ShareSDK authorization or asks for
 * confirmation before unbinding. After authorization, the listener packs the user's ids into a map
 * and posts it through mHandler to the presenter's add endpoint. Results come back through
 * showError, which shows the message and reloads the binding state when the code is SUCCESS.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.UserThirdBean
import com.evnorix.mingcheng.http.Constant
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.mvp.contract.IAccountBinding
import com.evnorix.mingcheng.mvp.presenter.AccountBindingPresenter
import com.evnorix.mingcheng.util.showToast
import kotlinx.android.synthetic.main.activity_account_binding.*

class AccountBindingActivity :
        BaseMvpActivity<AccountBindingPresenter, IAccountBinding.IAccountBindV>(),
        IAccountBinding.IAccountBindV {

    // Mirrors the last server reply and decides whether a tap on the WeChat row binds or unbinds.
    private var isBinding = false

    override fun showThired(thired: UserThirdBean) {
        // Any record at all counts as bound: a reply with an empty data list gives false and the
        // label 未绑定, so the next tap starts authorization.
        isBinding = thired.data.size > 0
        if (isBinding) {
            tv_binding_type.text = "已绑定"
        } else {
            tv_binding_type.text = "未绑定"
        }
    }


    /**
     * 回调消息
     */
    private val mHandler = object : Handler() {
        // Built with the no-argument Handler, it runs on the thread that created the activity, so
        // results from the SDK listener reach toasts and the presenter there, whatever thread the
        // SDK calls back on.
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                1 -> {
                    // Only the what-1 message from onComplete carries an object, and that object
                    // is always the String map built there, so this cast holds.
                    val map: HashMap<String, String> = msg.obj as HashMap<String, String>
                    mPresenter?.postData("/api/v1/userThirdAdd", map)
                }
                2 -> {
                    showToast(this@AccountBindingActivity, "授权失败，请检查微信是否是最新版")
                }
                3 -> {
                    showToast(this@AccountBindingActivity, "取消授权")
                }


            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_binding)
        initTitle("社交账号绑定")
        initView()
    }

    private fun initView() {
        getThried()
        line_wechat.setOnClickListener {


            // showUser(null) asks the SDK for the authorized user's profile, which arrives in
            // mPlatformActionListener rather than here.
            if (!isBinding) {
                var plat = ShareSDK.getPlatform(Wechat.NAME)
                plat.platformActionListener = mPlatformActionListener
                plat.showUser(null)
            } else {
                showTips(1)
            }

        }
    }

    private fun getThried() {
        var map = HashMap<String, String>()
        mPresenter?.getThriedAccount(map)
    }

    override fun createPresenter(): AccountBindingPresenter {
        return AccountBindingPresenter()
    }

    override fun getIntent(intent: Intent) {

    }

    override fun initData() {

    }

    private fun showTips(type: Int) {
        val dialog = NormalDialog(this).content(
                "是否确定要解绑账户")
        dialog.style(1)
                .title("温馨提示").titleTextColor(Color.parseColor("#1a88f7")).widthScale(0.8f)
                .showAnim(Constant.dialogIn)
                .dismissAnim(Constant.dialogOut)
                .btnText("取消", "确定")
                .showAnim(Constant.dialogIn)
                .cornerRadius(15f)
                .dismissAnim(Constant.dialogOut)
                .show()
        // The first button only closes the dialog; the second closes it and asks the server to
        // drop the type 1 binding, the same type the add request sends.
        dialog.setOnBtnClickL({ dialog.dismiss() },
                OnBtnClickL {
                    dialog.dismiss()
                    var map = HashMap<String, String>()
                    map.put("type", "1")
                    mPresenter?.postData("/api/v1/userThirdDelete", map)

                })
    }

    override fun showError(msg: String, code: Int) {
        showToast(this, msg)
        // The presenter reports successes here as well, so a SUCCESS code after an add or delete
        // re-reads the bindings and updates isBinding and the label.
        if (code== ErrorStatus.SUCCESS){
            getThried()
        }
    }


    private val mPlatformActionListener = object : PlatformActionListener {
        override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
            Log.e("onComplete", "登录成功")
            val openid = platform?.getDb()?.getUserId() //openid
            Log.e("openid", openid)

            val username = platform?.getDb()?.getUserName() //昵称
            Log.e("username", username);

            val userimg = platform?.getDb()?.getUserIcon(); //头像

            Log.e("userimg", userimg);

            Log.e("getName", platform?.getName());
            Log.e("getId", platform?.getId().toString() + "");
            Log.e("getSortId", platform?.getSortId().toString() + "");

            // Stays empty for any platform other than WeChat; only then is it read from the
            // platform store under the unionid key.
            var unionid = ""
            if (platform?.getName() == Wechat.NAME) {
                unionid = platform!!.getDb().get("unionid") //微信的unionid
                Log.e("unionid", "" + platform.getDb().get("unionid"))
            }

            // The user id, nickname and icon URL fill openid, nickname and logo below.
            var userId = platform?.getDb()?.getUserId()
            var nickname = platform?.getDb()?.getUserName()
            var logo = platform?.getDb()?.getUserIcon()
            var platformName = platform?.getName()


            val map = HashMap<String, String>()
            map.put("type", "1")

            // Every field is forced to a non-null string, so a missing value is sent as an empty
            // one; for example, a null icon gives logo an empty value.
            map.put("openid", if (TextUtils.isEmpty(userId)) "" else userId!!)
            map.put("unionid", if (TextUtils.isEmpty(unionid)) "" else unionid)
            map.put("nickname", if (TextUtils.isEmpty(nickname)) "" else nickname!!)
            map.put("logo", if (TextUtils.isEmpty(logo)) "" else logo!!)

            // Handing the map over in a message defers the upload to mHandler's thread instead of
            // running it inside the SDK callback.
            val message = Message.obtain()
            message.what = 1
            message.obj = map
            mHandler.sendMessage(message)
            // The map was filled before this line, so clearing the account here does not change
            // what is posted.
            platform?.removeAccount(true); //返回第三方信息是 移除微信信息

        }

        // Both failure paths show their toast through the handler and drop any WeChat
        // authorization that is still valid, so a later tap authorizes anew.
        override fun onError(authPlatform: Platform?, action: Int, throwable: Throwable?) {
            val message = Message.obtain()
            message.what = 2
            mHandler.sendMessage(message)
            Log.e("LoginActivity", "授权失败" + throwable)
            val plat = ShareSDK.getPlatform(Wechat.NAME)
            if (plat.isAuthValid()) {
                plat.removeAccount(true)
            }
        }

        override fun onCancel(authPlatform: Platform?, action: Int) {
            val message = Message.obtain()
            message.what = 3
            mHandler.sendMessage(message)
            Log.e("LoginActivity", "取消授权")
            val plat = ShareSDK.getPlatform(Wechat.NAME)
            if (plat.isAuthValid()) {
                plat.removeAccount(true)
            }

        }
    }
}
