/*
 * Shows a paged list of orders for one status tab, loading them through OrderPresenter from the
 * agent or loan endpoint that mType picks. The first load (lazyLoad) and pull-to-refresh reset to
 * page 1 and call getOrder, and showOrderList replaces the list. Load-more moves pageNum forward
 * and calls getMoreOrder, and showMoreOrderList appends. mData is the same list the adapter shows,
 * so each change is followed by notifyDataSetChanged. hideLoading ends both refresh animations,
 * and tapping an item opens OrderDetailsActivity with the type and order id.
 */
package com.evnorix.mingcheng.mvp.fragment

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.OrderAdapter
import com.evnorix.mingcheng.base.BaseFragment
import com.evnorix.mingcheng.bean.OrderListBean
import com.evnorix.mingcheng.mvp.activity.OrderDetailsActivity
import com.evnorix.mingcheng.mvp.contract.IOrderContract
import com.evnorix.mingcheng.mvp.presenter.OrderPresenter
import com.evnorix.mingcheng.widget.MultipleStatusView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * Order list for one status tab. mStatus is the status filter, and mType selects the agent or loan
 * endpoint and is also passed to the adapter.
 */
class OrderChildFragment : BaseFragment<OrderPresenter, IOrderContract.IOrderV>(), IOrderContract.IOrderV {

    companion object {
        /**
         * mStatus and mType are stored in the attached Bundle, so a fragment the system rebuilds
         * keeps them.
         */
        fun getInstance(status: String, type: Int): OrderChildFragment {
            val fragment = OrderChildFragment()
            // The Bundle has to be attached before the two setters run, because they call
            // requireArguments(), which throws while arguments are null.
            fragment.arguments = Bundle()
            fragment.mStatus = status
            fragment.mType = type
            return fragment
        }
    }

    /**
     * Reads 0 when the key is missing, and getData sends 0 to the agent endpoint and any other
     * value to the loan endpoint.
     */
    private var mType: Int
        get() = requireArguments().getInt("type", 0)
        set(value) = requireArguments().putInt("type", value)
    /**
     * Reads "0" when the key is missing, and getData turns "0" into an empty status filter.
     */
    private var mStatus: String
        get() = requireArguments().getString("status", "0")
        set(value) = requireArguments().putString("status", value)
    /**
     * This one instance is handed to the adapter, so the code clears and refills it in place and
     * never swaps it for a new list.
     */
    private val mData = ArrayList<OrderListBean.OrderList>()
    /**
     * A 1-based page counter; refresh and lazyLoad set it back to 1 and load-more adds 1.
     */
    private var pageNum = 1
    /**
     * Built on first access, which is initView, and null when no activity is attached; lazy keeps
     * that null, so later calls through mAdapter?. do nothing.
     */
    private val mAdapter: OrderAdapter? by lazy {
        val context = activity ?: return@lazy null
        OrderAdapter(mType, context, mData, R.layout.item_order)
    }

    override fun getLayoutId(): Int = R.layout.fragment_order_child

    override fun createPresenter(): OrderPresenter = OrderPresenter()

    override fun initView() {
        super.initView()
        requireView().findViewById<RecyclerView>(R.id.order_recycle).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.order_recycle).adapter = mAdapter
    }

    override fun initListener() {
        // The !! throws if the header or footer has not been set by the time listeners are wired.
        requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh).setRefreshHeader(mClassicsHeader!!)
        requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh).setRefreshFooter(mClassicsFooter!!)
        requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh).setEnableLoadMore(true)
                .setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The counter moves to the next page before the request is sent, so three
                // load-mores after a refresh ask for pages 2, 3 and 4.
                pageNum += 1
                getData(pageNum.toString(), 2)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                getData("1", 1)
            }
        })
        // Taps reach this callback only when the adapter exists; the detail screen gets the same
        // type value that picks the list endpoint.
        mAdapter?.JumpDetails(object : OrderAdapter.SetOnClick{
            override fun jumpDetails(position: Int, order: OrderListBean.OrderList) {
                val bundle = Bundle()
                bundle.putInt("type", mType)
                bundle.putString("orderId", order.order_id)
                startActivity(OrderDetailsActivity::class.java, bundle)
            }

        })
    }

    override fun lazyLoad() {
        pageNum =  1
        getData("1", 1)
    }

    /**
     * page is the page number as text, and type picks the call: 1 replaces the list through
     * getOrder, any other value appends through getMoreOrder. For example, mType 1, mStatus "3",
     * page "2" and type 2 give getMoreOrder("/api/v1/loan", {status=3, page=2}).
     */
    private fun getData(page: String, type: Int) {
        val map = HashMap<String, String>()
        // Status "0" stands for no filter, so the request carries an empty status.
        map["status"] = if (mStatus != "0") mStatus else ""
        map["page"] = page
        if (type == 1) {
            if (mType == 0){
                mPresenter?.getOrder("/api/v1/agent",map)
            }else{
                mPresenter?.getOrder("/api/v1/loan",map)
            }
        } else {
            if (mType == 0){
                mPresenter?.getMoreOrder("/api/v1/agent",map)
            }else{
                mPresenter?.getMoreOrder("/api/v1/loan",map)
            }
        }
    }

    override fun showOrderList(bean: OrderListBean) {
        // Clearing first makes a refresh replace the rows instead of adding to them.
        mData.clear()
        mData.addAll(bean.data)
        mAdapter?.notifyDataSetChanged()
    }

    override fun showMoreOrderList(bean: OrderListBean) {
        mData.addAll(bean.data)
        mAdapter?.notifyDataSetChanged()
    }

    override fun showOrderDetails(bean: OrderListBean.OrderList) {

    }

    override fun showError(msg: String, code: Int) {

    }

    override fun hideLoading() {
        super.hideLoading()
        // Both are finished because hideLoading cannot tell whether a refresh or a load-more
        // started the request.
        requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh).finishLoadMore()
        requireView().findViewById<SmartRefreshLayout>(R.id.order_refresh).finishRefresh()
    }

    override fun createLayoutStatus(): MultipleStatusView? {
        // Looked up in the inflated view, so this only works once the view exists.
        return requireView().findViewById<MultipleStatusView>(R.id.order_status)
    }

    override fun userEventBus(): Boolean = false
}
