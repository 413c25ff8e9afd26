/*
 * Shows the consulting screen under the status bar, with five text entries and a banner image, and
 * asks the presenter for banner "3" when it first loads. The banner opens OnLineActivity directly.
 * The five text entries go through onClick, which stops unless two CommonUtil checks pass. It then
 * opens AgencyActivity with a type from 0 to 3, or WebViewActivity with a title and url. The
 * presenter callbacks have empty bodies, and no status view is supplied.
 */
package com.evnorix.mingcheng.mvp.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseFragment
import com.evnorix.mingcheng.bean.AgentAddBean
import com.evnorix.mingcheng.bean.BannerBean
import com.evnorix.mingcheng.bean.GetPriceBean
import com.evnorix.mingcheng.bean.LabelBean
import com.evnorix.mingcheng.mvp.activity.AgencyActivity
import com.evnorix.mingcheng.mvp.activity.OnLineActivity
import com.evnorix.mingcheng.mvp.activity.WebViewActivity
import com.evnorix.mingcheng.mvp.contract.IConsultContract
import com.evnorix.mingcheng.mvp.presenter.ConsultPresenter
import com.evnorix.mingcheng.util.CommonUtil
import com.evnorix.mingcheng.util.showToast
import com.evnorix.mingcheng.util.StatusBarUtil
import com.evnorix.mingcheng.widget.MultipleStatusView

class ConsultFragment : BaseFragment<ConsultPresenter, IConsultContract.IConsultV>(),
    IConsultContract.IConsultV, View.OnClickListener {
    /**
     * Only getInstance sets this, as a plain field and not in the arguments, so a fragment the
     * system rebuilds has null here.
     */
    private var mTitle: String? = null
    override fun getLayoutId(): Int = R.layout.fragment_consult
    override fun initView() {
        val statusBarHeight =
            StatusBarUtil.getStatusBarHeight(requireActivity())
        // Top padding equal to the status bar height keeps the content below the bar.
        requireView().findViewById<LinearLayout>(R.id.consult_fg_root_view).setPadding(0, statusBarHeight, 0, 0)
    }

    override fun initListener() {
        // These five share onClick and its login and verification checks, while the banner below
        // skips them.
        requireView().findViewById<TextView>(R.id.iv_consult_center).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_consult_left_01).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_consult_right_01).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_consult_left_02).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_consult_right_02).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.consult_banner).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(OnLineActivity::class.java)
            }

        })
    }

    override fun lazyLoad() {
        mPresenter?.getBanner("3")
    }

    override fun onClick(v: View?) {
        // Any click on the five entries ends here, with nothing opened, whenever isLogin returns
        // true.
        if (CommonUtil.isLogin(requireActivity()))return
        // When isIdCardVerify returns true, a toast explains the block and no screen opens.
        if (CommonUtil.isIdCardVerify(requireActivity())) {
            showToast("未实名认证,不能操作")
            return
        }
        // A single Bundle is filled by whichever branch matches, and an id with no branch opens
        // nothing.
        val bundle = Bundle()
        when (v?.id) {
            R.id.tv_consult_left_01 -> {
                // left_01 maps to type 0, right_01 to 1, left_02 to 2 and right_02 to 3, all
                // opening AgencyActivity.
                bundle.putInt("type", 0)
                startActivity(AgencyActivity::class.java, bundle)
            }
            R.id.tv_consult_left_02 -> {
                bundle.putInt("type", 2)
                startActivity(AgencyActivity::class.java, bundle)
            }
            R.id.tv_consult_right_01 -> {
                bundle.putInt("type", 1)
                startActivity(AgencyActivity::class.java, bundle)
            }
            R.id.tv_consult_right_02 -> {
                bundle.putInt("type", 3)
                startActivity(AgencyActivity::class.java, bundle)
            }
            R.id.iv_consult_center -> {
                // The centre entry opens a web page instead, with a fixed title and url.
                bundle.putString("title", "代理咨询规则")
                bundle.putString("url", "http://api.example/api/v1/articleInfo?document_type=4")
                startActivity(WebViewActivity::class.java, bundle)
            }
        }
    }

    companion object {
        /**
         * Gives the fragment an empty arguments Bundle and keeps the title only in mTitle.
         */
        fun getInstance(title: String): ConsultFragment {
            val fragment = ConsultFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            fragment.mTitle = title
            return fragment
        }
    }

    override fun showLabel(label: LabelBean) {

    }

    override fun showPrice(price: GetPriceBean) {

    }

    override fun showAgentAdd(bean: AgentAddBean) {
    }

    override fun showBanner(banner: BannerBean) {//轮播

    }

    override fun createPresenter(): ConsultPresenter {
        return ConsultPresenter()
    }

    override fun showError(msg: String, code: Int) {

    }

    override fun userEventBus(): Boolean {
        return false
    }

    /**
     * Returning null means this screen supplies no MultipleStatusView.
     */
    override fun createLayoutStatus(): MultipleStatusView? {
        return null
    }
}
