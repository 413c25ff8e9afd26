/*
 * Shows a paged list of commission users for one level and opens a detail screen when a row is
 * tapped. The first load and pull-to-refresh reset pageNum to 1 and call getData in mode 1. The
 * presenter then calls showCommission, which replaces the rows. Load-more raises pageNum and uses
 * mode 2, and showMore hands the new page to the adapter. hideLoading closes both spinners, and
 * showError takes a failed page back off pageNum. The level lives in the fragment arguments, so
 * getInstance must attach a Bundle before it sets mLevel.
 */
package com.evnorix.mingcheng.mvp.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.CommisionAdapter
import com.evnorix.mingcheng.base.BaseFragment
import com.evnorix.mingcheng.bean.CommissionDetailsListBean
import com.evnorix.mingcheng.bean.CommissionUserBean
import com.evnorix.mingcheng.mvp.activity.ExtensionActivity
import com.evnorix.mingcheng.mvp.contract.ICommisionContract
import com.evnorix.mingcheng.mvp.presenter.CommisionPresenter
import com.evnorix.mingcheng.widget.MultipleStatusView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class CommisionFragment : BaseFragment<CommisionPresenter, ICommisionContract.ICommisionV>(),
    ICommisionContract.ICommisionV {
    // Kept in the arguments, so a fragment the system rebuilds asks for the same level.
    private var mLevel: String
        get() = requireArguments().getString("level", "1")
        set(value) = requireArguments().putString("level", value)
    /**
     * The last page asked for: two load-mores after a refresh make it 3, and a failed third page
     * puts it back to 2.
     */
    private var pageNum: Int = 1
    private val mData = ArrayList<CommissionUserBean.CommissionUser>()
    /**
     * Built on first use, in initView. If the fragment has no activity then, it stays null for
     * good, because lazy keeps that first result.
     */
    private val mAdapter by lazy {
        activity?.let {
            CommisionAdapter(it, mData, R.layout.item_commision)
        }
    }

    override fun initView() {
        super.initView()
        //刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.commision_refresh).apply {
            // Both headers must already exist when initView runs, or these `!!` throw
            // NullPointerException.
            setRefreshHeader(mClassicsHeader!!)
            setRefreshFooter(mClassicsFooter!!)
            setEnableLoadMore(true)
            setEnableRefresh(true)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Raised before the request is sent; showError lowers it again if the page
                    // fails.
                    pageNum++
                    getData(pageNum.toString(), 2)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    pageNum = 1
                    getData("1", 1)
                }
            })
        }

        requireView().findViewById<RecyclerView>(R.id.commision_recycle).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.commision_recycle).adapter = mAdapter
    }

    /**
     * Does nothing when mAdapter is null, so rows would then open nothing.
     */
    override fun initListener() {
        //适配器点击事件
        mAdapter?.setOnClickListener(object : CommisionAdapter.SetOnClick {
            override fun toJumpDetails(parent_id: String) {
                val bundle = Bundle()
                bundle.putString("parent_id",parent_id)
                startActivity(ExtensionActivity::class.java,bundle)
            }
        })
    }

    companion object {
        /**
         * arguments must be set before mLevel, since the setter writes into requireArguments() and
         * would throw IllegalStateException without them.
         */
        fun getInstance(level: String): CommisionFragment {
            val fragment = CommisionFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            fragment.mLevel = level
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_commision

    override fun createPresenter(): CommisionPresenter {
        return CommisionPresenter()
    }

    override fun lazyLoad() {
        pageNum = 1
        getData("1", 1)
    }

    override fun showError(msg: String, code: Int) {
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (pageNum > 1) pageNum--
    }
    //获取数据
    private fun getData(page: String, mode: Int) {
        val map = HashMap<String, String>()
        // mLevel is sent as "level"; it stays "1" unless set through getInstance.
        map["level"] = mLevel
        map["page"] = page
        // Mode 1 asks for a list that replaces the rows, and any other mode asks for one that is
        // appended.
        if (mode == 1)
        mPresenter?.getCommisionUser(map)
        else mPresenter?.getMore(map)
    }

    override fun userEventBus(): Boolean {
        return false
    }

    override fun hideLoading() {
        super.hideLoading()
        // Both are finished because refresh and load-more requests share this one hideLoading.
        requireView().findViewById<SmartRefreshLayout>(R.id.commision_refresh).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.commision_refresh).finishLoadMore()
    }

    override fun createLayoutStatus(): MultipleStatusView = requireView().findViewById(R.id.commision_status)


    override fun showCommission(bean: CommissionUserBean) {
        // Clearing before adding makes a refresh replace the rows rather than append to them.
        mData.clear()
        mData.addAll(bean.data)
        mAdapter?.notifyDataSetChanged()
    }

    override fun commissionDetails(bean: CommissionDetailsListBean) {

    }

    override fun showMore(bean: CommissionUserBean) {
        // Only the new page is passed on; mData is not touched here.
        mAdapter?.setData(bean.data)
    }

    override fun showMoreCommissionDetails(bean: CommissionDetailsListBean) {

    }
}
