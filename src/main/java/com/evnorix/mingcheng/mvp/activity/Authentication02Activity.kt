/*
 * Shows the signed-in user's real name and a masked ID card number, both read from the stored
 * "UserInfo" preference. It has no presenter and no network calls, so the MVP hooks are left
 * empty.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.util.CommonUtil

import kotlinx.android.synthetic.main.activity_authentication02.*

class Authentication02Activity : BaseMvpActivity<BasePresenter<IView>, IView>() {
    // Reads the stored UserInfoBean, falling back to an empty UserInfoBean when nothing is saved.
    private var user by Preference("UserInfo", UserInfoBean())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authentication02)
        initTitle("实名认证")
        initView()
    }

    private fun initView() {
        user.apply {
            tv_real_name.text=id_card_name
            // The number goes through CommonUtil.idCardReplaceWithStar before display, so the full
            // value never reaches the screen.
            tv_id_card.text= CommonUtil.idCardReplaceWithStar(id_card_number)
        }
    }


    // Returns null because this screen has no presenter.
    override fun createPresenter(): BasePresenter<IView>? { return null }

    override fun showError(msg: String, code: Int) {}

    override fun initData() {}

    override fun getIntent(intent: Intent) {}
}
