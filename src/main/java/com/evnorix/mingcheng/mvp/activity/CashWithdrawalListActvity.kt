/*
 * Pages through the user's withdrawal records with pull-to-refresh and load-more, sending each
 * page request to CashWithdrawalPresenter and taking the results back through the view callbacks.
 * pageNum is the shared cursor: a refresh resets it to 1 and replaces the list, a load-more raises
 * it and hands the new page to the adapter, and a failure steps it back. hideLoading closes the
 * refresh and load-more animations once a request ends. Tapping a record opens its detail screen.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.WithdrawRecordAdapter
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.CashWithdrawalListBean
import com.evnorix.mingcheng.bean.WithdrawBean
import com.evnorix.mingcheng.mvp.contract.ICashWithdrawal
import com.evnorix.mingcheng.mvp.presenter.CashWithdrawalPresenter
import com.evnorix.mingcheng.widget.MultipleStatusView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class CashWithdrawalListActvity : BaseMvpActivity<CashWithdrawalPresenter, ICashWithdrawal.ICashWithdrawalV>(),
    ICashWithdrawal.ICashWithdrawalV{
    /**
     * Page most recently requested; the first load, a refresh and each load-more set it before
     * getData sends it as the "page" value.
     */
    private var pageNum = 1
    /**
     * Backing list shared with the adapter, which is built over this same instance, so changes
     * made here show once the adapter is notified.
     */
    private val mList = arrayListOf<CashWithdrawalListBean.CashWithdrawalList>()
    private val mAdapter by lazy { WithdrawRecordAdapter(this, mList, R.layout.item_withdraw_record) }

    override fun getIntent(intent: Intent) {

    }


    /**
     * 提现详情
     */
    override fun showCashWithdrawInfo(bean: WithdrawBean) {

    }

    override fun createPresenter(): CashWithdrawalPresenter? {
        return CashWithdrawalPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_withdrawal_list)
        initTitle("提现记录")
        initView()
    }

    private fun initView() {
        mLayoutStatusView = findViewById<MultipleStatusView>(R.id.withdraw_multiply)
        pageNum = 1
        getData(pageNum.toString(), 1)
        findViewById<SmartRefreshLayout>(R.id.cash_refresh).apply {
            setRefreshHeader(mClassicsHeader!!)
            setRefreshFooter(mClassicsFooter!!)
            setEnableLoadMore(true)
            setEnableRefresh(true)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Raised before the request, so after pages 1 and 2 the next load-more asks
                    // for page 3.
                    pageNum++
                    getData(pageNum.toString(), 2)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    pageNum = 1
                    getData(pageNum.toString(), 1)
                }
            })
        }
        findViewById<RecyclerView>(R.id.cash_recycle).apply {
            layoutManager = LinearLayoutManager(this@CashWithdrawalListActvity)
        }
        findViewById<RecyclerView>(R.id.cash_recycle).adapter = mAdapter
        // A tapped record goes as a Serializable under the key "bean" to
        // CashWithdrawalDetailsActivity, not through this class's empty showCashWithdrawInfo.
        mAdapter.setListener(object : WithdrawRecordAdapter.SetOnClickListener {
            override fun setLookDetails(position: Int, data: CashWithdrawalListBean.CashWithdrawalList) {
                var bundle = Bundle()
                bundle.putSerializable("bean", data)
                startActivity(CashWithdrawalDetailsActivity::class.java, bundle)
            }

        })
    }

    override fun showError(msg: String, code: Int) {
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (pageNum > 1) pageNum--
    }

    /**
     * loadType chooses the request: 1 loads a first page that replaces the list, anything else
     * loads a page that is appended.
     */
    private fun getData(page: String, loadType: Int) {
        val map = HashMap<String, String>()
        map["page"] = page
        if (loadType == 1) {
            mPresenter?.getCashWithdrawal(map)
        } else {
            mPresenter?.getMoreCashWithdrawal(map)
        }

    }

    /**
     * 提现列表
     */
    override fun showCashWithdrawal(bean: CashWithdrawalListBean) {
        // Clearing first makes a refresh drop all earlier pages instead of adding to them.
        mList.clear()
        mList.addAll(bean.data)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 提现更多
     */
    override fun showMoreCashWithdrawal(bean: CashWithdrawalListBean) {
        // Further pages go through the adapter's own method rather than through mList here.
        mAdapter.setWithDrawRecordData(bean.data)
    }

    override fun initData() {

    }

    /**
     * Both finish calls are made whichever request ended, so the refresh animation and the
     * load-more animation are each closed.
     */
    override fun hideLoading() {
        super.hideLoading()
        findViewById<SmartRefreshLayout>(R.id.cash_refresh).finishLoadMore()
        findViewById<SmartRefreshLayout>(R.id.cash_refresh).finishRefresh()
    }
}
