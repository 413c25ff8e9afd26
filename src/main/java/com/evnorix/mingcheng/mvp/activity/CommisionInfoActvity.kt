/*
 * Shows the commission records list through a presenter, with pull-to-refresh replacing the list
 * and load-more appending to it. getData sends refresh requests to getCommissionDetails, whose
 * result lands in commissionDetails. It sends load-more requests to getMoreCommission, and that
 * result is handled by showMoreCommissionDetails. pageNum is advanced before a load-more request
 * and stepped back in showError, and hideLoading stops both refresh indicators after each call.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.CommisionInfoAdapter
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.CommissionDetailsListBean
import com.evnorix.mingcheng.bean.CommissionUserBean
import com.evnorix.mingcheng.mvp.contract.ICommisionContract
import com.evnorix.mingcheng.mvp.presenter.CommisionPresenter
import com.evnorix.mingcheng.widget.MultipleStatusView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_info_commision.*

/**
 * 描述  : 佣金明细
 */
class CommisionInfoActvity : BaseMvpActivity<CommisionPresenter, ICommisionContract.ICommisionV>(),
    ICommisionContract.ICommisionV {
    // Page last asked for, not the last page that loaded; load-more raises it before the request
    // is sent.
    private var pageNum: Int = 1
    private val mData = ArrayList<CommissionDetailsListBean.Commission>()
    // Appends a further page through the adapter's addAll, leaving rows already shown in place.
    override fun showMoreCommissionDetails(bean: CommissionDetailsListBean) {
        mAdapter.addAll(bean.data)
    }

    private val mAdapter: CommisionInfoAdapter by lazy {
        CommisionInfoAdapter(this, mData, R.layout.item_cmminsion_info)
    }

    override fun showCommission(bean: CommissionUserBean) {
    }

    override fun showMore(bean: CommissionUserBean) {
    }

    override fun showError(msg: String, code: Int) {
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (pageNum > 1) pageNum--
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_commision)
        initTitle("佣金记录")
        initView()
    }
    private fun initView() {
        //获取页面状态View 一定要放在前面
        mLayoutStatusView = info_status
        info_refresh.setRefreshHeader(mClassicsHeader!!)
        info_refresh.setRefreshFooter(mClassicsFooter!!)
        info_refresh.setEnableLoadMore(true)
        info_refresh.setEnableRefresh(true)
        // A single listener handles both gestures, sending type 1 for refresh and type 2 for
        // load-more.
        info_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // With pageNum at 2, load-more asks for page "3"; if that fails, showError brings
                // it back to 2.
                pageNum++
                getData(pageNum.toString(), 2)
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getData("1", 1)
            }
        })
        info_recycle.layoutManager = LinearLayoutManager(this)
        info_recycle.adapter = mAdapter
        // The first load runs as a refresh of page 1, so its result replaces the list.
        pageNum = 1
        getData("1", 1)

    }

    // Wraps the page in a map under "page"; type 1 takes the replacing path, and any other value
    // takes the appending one.
    private fun getData(page: String, type: Int) {
        val map = HashMap<String, String>()
        map["page"] = page
        if (type == 1) {
            mPresenter?.getCommissionDetails(map)
        } else {
            mPresenter?.getMoreCommission(map)
        }
    }

    override fun createStatusView(): MultipleStatusView {
        return info_status
    }

    override fun createPresenter(): CommisionPresenter {
        return CommisionPresenter()
    }

    override fun hideLoading() {
        super.hideLoading()
        info_refresh.finishRefresh()
        info_refresh.finishLoadMore()
    }

    // Refills mData in place rather than replacing the reference, because that list was handed to
    // the adapter when it was built.
    override fun commissionDetails(bean: CommissionDetailsListBean) {
        mData.clear()
        mData.addAll(bean.data)
        mAdapter.notifyDataSetChanged()
    }

    override fun getIntent(intent: Intent) {

    }

    override fun initData() {

    }

}
