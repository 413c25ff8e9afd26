/*
 * The "mine" tab shows the user's profile, commission, counts and ID-verification badge, and sends
 * taps to account-related screens. The user, token and sys_config values go through Preference
 * delegates, so assigning user in showUserInfo also stores it. getUserInfo is requested on lazy
 * load, on every resume and each time the fragment is unhidden. The presenter answers through
 * showUserInfo or showError. onResume switches between the login button and the nickname from the
 * stored token before it fetches, and onClick drops every tap when CommonUtil.isLogin returns
 * true.
 */
package com.evnorix.mingcheng.mvp.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseFragment
import com.evnorix.mingcheng.bean.SysConfigsBean
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.mvp.activity.Authentication02Activity
import com.evnorix.mingcheng.mvp.activity.AuthenticationActivity
import com.evnorix.mingcheng.mvp.activity.CollectActivity
import com.evnorix.mingcheng.mvp.activity.LoginActivity
import com.evnorix.mingcheng.mvp.activity.MakeAnAppointmentListActivity
import com.evnorix.mingcheng.mvp.activity.MineCommisionActivity
import com.evnorix.mingcheng.mvp.activity.OrderActivity
import com.evnorix.mingcheng.mvp.activity.StepActivity
import com.evnorix.mingcheng.mvp.activity.SysActivity
import com.evnorix.mingcheng.mvp.activity.UserEditInfoActivity
import com.evnorix.mingcheng.mvp.contract.IMineContract
import com.evnorix.mingcheng.mvp.presenter.MinePresenter
import com.evnorix.mingcheng.util.CommonUtil
import com.evnorix.mingcheng.util.showToast
import com.evnorix.mingcheng.widget.MultipleStatusView
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseFragment<MinePresenter, IMineContract.IMineV>(), IMineContract.IMineV, View.OnClickListener {

    private var mTitle: String? = null
    // Backed by the "UserInfo" preference with an empty UserInfoBean as default; onClick reads its
    // verification flag, so the stored copy picks the authentication screen until showUserInfo
    // replaces it.
    private var user: UserInfoBean by Preference("UserInfo", UserInfoBean())
    // An unset or empty token makes onResume show the login button and hide the nickname.
    private var token: String by Preference("token", "")
    // initView shows the loan rows only when is_show_loan equals "1"; any other value hides both.
    private var config: SysConfigsBean by Preference("sys_config", SysConfigsBean())

    override fun createPresenter(): MinePresenter {
        return MinePresenter()
    }

    companion object {
        /**
         * The arguments bundle stays empty; the title lives only in mTitle.
         */
        fun getInstance(title: String): MineFragment {
            val fragment = MineFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            fragment.mTitle = title
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun lazyLoad() {
        mPresenter?.getUserInfo()
    }

    override fun userEventBus(): Boolean {
        return false
    }

    override fun createLayoutStatus(): MultipleStatusView? {
        return null
    }

    override fun initView() {
        if (config.is_show_loan == "1") {
            loan_view.visibility = View.VISIBLE
            loan_line_view.visibility = View.VISIBLE
        } else {
            loan_view.visibility = View.GONE
            loan_line_view.visibility = View.GONE
        }
    }

    override fun initListener() {
        round_user_img_view.setOnClickListener(this)
        authentication_view.setOnClickListener(this)
        mine_commission.setOnClickListener(this)
        tv_btn_make_an_appointment.setOnClickListener(this)
        tv_btn_sys.setOnClickListener(this)
        agent_consultation_line_view.setOnClickListener(this)
        loan_line_view.setOnClickListener(this)
        btn_login.setOnClickListener(this)
        ll_step.setOnClickListener(this)
        ll_collect.setOnClickListener(this)
    }

    override fun showUserInfo(bean: UserInfoBean) {
        user = bean
        tv_user_nickname.text = bean.nickname

        tv_user_commission.text = bean.amount

        tv_user_agent_num.text = bean.agent_num

        tv_user_loan_num.text = bean.loan_num


        // Only "0" and "1" update the badge; any other value leaves the icon, text and color as
        // they were.
        if (bean.is_id_card_verify == "0") {
            iv_is_id_card_verify.visibility = View.GONE
            tv_user_is_id_card_verify.text = "未认证"
            tv_user_is_id_card_verify.setTextColor(ContextCompat.getColor(activity!!, R.color.color707070))
        } else if (bean.is_id_card_verify == "1") {
            iv_is_id_card_verify.visibility = View.VISIBLE
            tv_user_is_id_card_verify.text = "已认证"
            tv_user_is_id_card_verify.setTextColor(ContextCompat.getColor(activity!!, R.color.colorEB433A))
        }

        // The avatar is loaded only when logo is non-null; otherwise the current image stays.
        bean.logo?.let {
            CommonUtil.showImg(activity!!, round_user_img_view, it, 1)
        }

    }

    override fun showError(msg: String, code: Int) {
        showToast(msg)
        // A code equal to ErrorStatus.INVALID removes the stored token, so the next onResume shows
        // the login button again.
        if (code == ErrorStatus.INVALID) {
            Preference.clearPreference("token")
        }
    }

    override fun onClick(v: View?) {
        // When isLogin returns true, the method returns before dispatch and no screen is opened.
        if (CommonUtil.isLogin(activity!!)) return
        when (v?.id) {
            R.id.round_user_img_view -> startActivity(UserEditInfoActivity::class.java)
            // A flag of "1" opens Authentication02Activity; "0", an empty value or anything else
            // opens AuthenticationActivity.
            R.id.authentication_view -> if (user.is_id_card_verify == "1") startActivity(Authentication02Activity::class.java) else startActivity(AuthenticationActivity::class.java)
            R.id.tv_btn_make_an_appointment -> startActivity(MakeAnAppointmentListActivity::class.java)
            R.id.tv_btn_sys -> startActivity(SysActivity::class.java)
            R.id.mine_commission -> startActivity(MineCommisionActivity::class.java)
            R.id.agent_consultation_line_view -> jumpOrder(0)
            R.id.loan_line_view -> jumpOrder(1)
            R.id.btn_login -> startActivity(LoginActivity::class.java)
            R.id.ll_step -> startActivity(StepActivity::class.java)
            R.id.ll_collect -> startActivity(CollectActivity::class.java)
        }
    }

    // The agent consultation row passes type 0 and the loan row passes type 1, under the "type"
    // key, to OrderActivity.
    private fun jumpOrder(type: Int) {
        val bundle = Bundle()
        bundle.putInt("type", type)
        startActivity(OrderActivity::class.java,bundle)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so a token cleared by showError is reflected the next time
        // the fragment resumes.
        if (TextUtils.isEmpty(token)) {
            btn_login.visibility = View.VISIBLE
            tv_user_nickname.visibility = View.GONE
        } else {
            btn_login.visibility = View.GONE
            tv_user_nickname.visibility = View.VISIBLE
        }
        mPresenter?.getUserInfo()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Fetches only when the fragment becomes visible; hiding it triggers no request.
        if (!hidden)
            mPresenter?.getUserInfo()
    }
}
