/*
 * Online consultation screen showing the customer-service phone number from the stored system
 * config, a banner image and a list of hot questions. initView asks OnLinePresenter for labels of
 * type "6" and for banners. showLabelBean appends the labels to mData, the list behind
 * HotQuestionsAdapter. showBanner loads the first banner's logo into iv_on_line_banner. Tapping a
 * question opens ProblemDetailsActivity, and tapping the phone number hands it to LUtils.Call.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.HotQuestionsAdapter
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.ArticleBean
import com.evnorix.mingcheng.bean.BannerBean
import com.evnorix.mingcheng.bean.LabelBean
import com.evnorix.mingcheng.bean.SysConfigsBean
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.mvp.contract.IOnLineContract.IOnLineV
import com.evnorix.mingcheng.mvp.presenter.OnLinePresenter
import com.evnorix.mingcheng.util.CommonUtil
import com.evnorix.mingcheng.util.LUtils
import kotlinx.android.synthetic.main.activity_on_line.*

/**
 *
 * 线上资询
 */
class OnLineActivity : BaseMvpActivity<OnLinePresenter, IOnLineV>(), IOnLineV {
    override fun getIntent(intent: Intent) {}

    override fun initData() {}

    private val mData = ArrayList<LabelBean.Label>()

    override fun showLabelBean(bean: LabelBean) {
        // Appends without clearing, so each further label result adds to the list instead of
        // replacing it.
        mData.addAll(bean.data)
        mAdapter.notifyDataSetChanged()
    }

    private val mAdapter by lazy { HotQuestionsAdapter(this, mData, R.layout.item_on_line) }
    // Delegated to Preference under the key "sys_config", with a fresh SysConfigsBean() as its
    // default value.
    private var config: SysConfigsBean by Preference("sys_config", SysConfigsBean())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_on_line)
        initTitle("线上咨询")
        initView()
    }

    private fun initView() {
        // The number is read from config each time it is used: once here for the label and again
        // on each tap.
        tv_service_tel.text = "客服电话：${config.contact_tel}"
        on_line_recycle.layoutManager = LinearLayoutManager(this)
        on_line_recycle.adapter = mAdapter
        val params = HashMap<String, String>()
        params["type"] = "6"//6 热门
        mPresenter?.getLabel(params)
        mPresenter?.getBun("3", hashMapOf("type" to "4", "page" to "1"))
        tv_service_tel.setOnClickListener { LUtils.Call(this, "客服电话", config.contact_tel) }
    }

    override fun initListener() {
        mAdapter.setOnClickListener(object : HotQuestionsAdapter.OnClick {
            override fun lookQuestioins(position: Int, id: String) {
                val bundle = Bundle()
                bundle.putString("id", id)
                // The id comes from the adapter callback, while the title is looked up in mData at
                // the tapped position.
                bundle.putString("title", mData[position].title)
                startActivity(ProblemDetailsActivity::class.java, bundle)
            }

        })
    }

    override fun showArticle(bean: ArticleBean) {
    }


    override fun showMoreArticle(bean: ArticleBean) {

    }

    override fun createPresenter(): OnLinePresenter = OnLinePresenter()
    override fun showError(msg: String, code: Int) {
    }


    override fun showBanner(bean: BannerBean) {

        val mBannes: ArrayList<BannerBean.Banner>? = bean.data
        // Runs only when the banner list is non-null, and only its first entry is shown.
        mBannes?.run {
            CommonUtil.showImg(this@OnLineActivity, iv_on_line_banner, mBannes[0].logo, 2)
        }

    }

}
