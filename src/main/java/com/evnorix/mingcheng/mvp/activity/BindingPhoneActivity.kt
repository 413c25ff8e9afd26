/*
 * Collects the phone number to bind and forwards it to BindingInputSmsActivity, together with the
 * type extra and, for third-party login, the account fields. The type read in getIntent picks the
 * title and decides whether those fields are passed on. A static instance lets the SMS screen
 * finish this one after binding succeeds. onDestroy clears it only if it still refers to this
 * object. This screen makes no presenter request, so its view callbacks are empty.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.mvp.contract.ISetPassContract
import com.evnorix.mingcheng.mvp.presenter.SetPassPresenter
import com.evnorix.mingcheng.util.CommonUtil
import com.evnorix.mingcheng.util.showToast
import kotlinx.android.synthetic.main.activity_binding_phone.*

class BindingPhoneActivity : BaseMvpActivity<SetPassPresenter, ISetPassContract.ISetPayPassV>(),
    ISetPassContract.ISetPayPassV, View.OnClickListener {
    companion object {
        var instance: BindingPhoneActivity? = null
    }
    private var type = 0 //0：正常跳转 1：第三方登录
    private var logo: String? = null
    private var openid: String? = null
    private var unionid: String? = null
    private var nickname: String? = null
    override fun createPresenter(): SetPassPresenter {
        return SetPassPresenter()
    }

    protected override fun getIntent(intent: Intent) {
        type = intent.getIntExtra("type", 0)
        if (type == 1) {
            openid = intent.getStringExtra("UserID")
            nickname = intent.getStringExtra("UserName")
            logo = intent.getStringExtra("UserImg")
            unionid = intent.getStringExtra("UnionId")
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_binding_phone)
        instance = this
        // type is read right after super.onCreate, so it must already be set by then. Left at 0,
        // it gives the change-phone title.
        if (type == 1) {
            initTitle("")

        } else {
            initTitle("修改手机号")

        }
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance == this) instance = null
    }

    private fun initView() {
        CommonUtil.setEtDelImg(edit_code_pay, tv_clean_phone)

        tv_clean_phone.setOnClickListener(this)
        tv_set_next.setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_set_next -> {
                // Only an empty trimmed value is rejected, with a toast. The number's format is
                // not checked here.
                var phone = edit_code_pay.text.toString().trim()
                if (TextUtils.isEmpty(phone)) {
                    showToast(this, "输入要绑定的手机号")
                    return
                }
                val bundle = Bundle()
                bundle.putInt("type", type)
                bundle.putString("phone", phone)
                // These keys match the ones BindingInputSmsActivity.getIntent reads, and the
                // account fields are added only for type 1, the same condition under which that
                // screen reads them.
                if (type == 1) {
                    bundle.putString("UserID", openid)
                    bundle.putString("UserName", nickname)
                    bundle.putString("UserImg", logo)
                    bundle.putString("UnionId", unionid)
                }
                startActivity(BindingInputSmsActivity::class.java, bundle)
            }
            R.id.tv_clean_phone -> {
                edit_code_pay.text.clear()
            }
        }
    }

    // No presenter call is made from this screen, so these result callbacks are left empty.
    override fun showError(msg: String, code: Int) {


    }

    override fun showInfo(msg: String, code: Int) {


    }
    override fun showUserInfo(bean: UserInfoBean) {


    }
}
