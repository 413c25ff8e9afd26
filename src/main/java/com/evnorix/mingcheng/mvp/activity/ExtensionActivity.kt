/*
 * Shows a paged list of second-level promoters under one parent_id, with pull-to-refresh and
 * load-more. initView wires the list to the adapter, starts the first request and hooks the
 * refresh layout; every request then goes through getData, which picks the presenter call by type.
 * Answers come back through showCommission, which replaces the shared mData list, and showMore,
 * which adds through the adapter. mPage is shared by the listener, getData and showError, and
 * hideLoading closes whichever animation is running.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.ExtensionAdapter
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.CommissionDetailsListBean
import com.evnorix.mingcheng.bean.CommissionUserBean
import com.evnorix.mingcheng.mvp.contract.ICommisionContract
import com.evnorix.mingcheng.mvp.presenter.CommisionPresenter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class ExtensionActivity: BaseMvpActivity<CommisionPresenter, ICommisionContract.ICommisionV>(), ICommisionContract.ICommisionV {

    /**
     * Sent as parent_id in every request; it stays empty until getIntent sets it from the
     * parent_id extra.
     */
    private var parentId = ""
    /**
     * Last page asked for: reset to 1 on refresh, raised before each load-more, and stepped back
     * in showError while above 1.
     */
    private var mPage = 1
    /**
     * Backing list shared with the adapter, so clearing or refilling it here changes what the list
     * shows once the adapter is notified.
     */
    private val mData = ArrayList<CommissionUserBean.CommissionUser>()
    private val mAdapter by lazy { ExtensionAdapter(this, mData, R.layout.item_extension) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extension)
        initTitle("二级推广人员")
        initView()
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.extension_recycle).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.extension_recycle).adapter = mAdapter
        mPage = 1
        getData("1", 1)
        val mSmartRef = findViewById<SmartRefreshLayout>(R.id.smart_refresh_view)
        // The !! throws if the base class left the header or footer null.
        mSmartRef.setRefreshHeader(mClassicsHeader!!)
        mSmartRef.setRefreshFooter(mClassicsFooter!!)
        mSmartRef.setEnableLoadMore(true)
        mSmartRef.setEnableRefresh(true)
        mSmartRef.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPage++
                getData(mPage.toString(), 2)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage = 1
                getData("1", 1)
            }

        })

    }

    /**
     * page is the page number as text; type 1 fetches a first page that replaces the list, and any
     * other value, such as 2 from load-more, fetches a further page.
     */
    private fun getData(page: String, type: Int) {
        val params = HashMap<String, String>()
        params["parent_id"] = parentId
        params["page"] = page
        if (type == 1){
            mPresenter?.getCommisionUser(params)
        } else {
            mPresenter?.getMore(params)
        }
    }

    override fun initData() {

    }

    override fun createPresenter(): CommisionPresenter? {
        return CommisionPresenter()
    }

    override fun showCommission(bean: CommissionUserBean) {
        mData.clear()
        mData.addAll(bean.data)
        mAdapter.notifyDataSetChanged()
    }

    override fun showMore(bean: CommissionUserBean) {
        // Further pages go through the adapter's addAll instead of clearing mData as
        // showCommission does.
        mAdapter.addAll(bean.data)
    }

    override fun getIntent(intent: Intent) {
        this.parentId = intent.getStringExtra("parent_id")
    }

    override fun commissionDetails(bean: CommissionDetailsListBean) {

    }

    override fun showError(msg: String, errorCode: Int) {
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (mPage > 1) mPage--
    }

    override fun showMoreCommissionDetails(bean: CommissionDetailsListBean) {

    }

    override fun hideLoading() {
        super.hideLoading()
        // Both are finished because this one hook ends a refresh and a load-more alike.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_view).finishLoadMore()
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_view).finishRefresh()
    }
}
