/*
 * Shows a paged list of sale records fetched from "/api/v1/sale" with record_flag "1", using the
 * shared home presenter and list adapter. Pull-to-refresh resets pageNum to 1 and requests through
 * getList, whose result arrives in showList. Load-more raises pageNum and requests through
 * getMoreList, whose result arrives in showMoreList. hideLoading stops both the refresh and the
 * load-more animation, and tapping an item opens AuctionDetailsActivity with that item's id.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.HomeListAdapter
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.BannerBean
import com.evnorix.mingcheng.bean.HomeColumnBean
import com.evnorix.mingcheng.bean.HomeListBean
import com.evnorix.mingcheng.bean.NoticeNumBean
import com.evnorix.mingcheng.mvp.contract.IHomeContract
import com.evnorix.mingcheng.mvp.presenter.HomePresenter
import com.evnorix.mingcheng.util.showToast
import com.evnorix.mingcheng.widget.MultipleStatusView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class MakeAnAppointmentListActivity : BaseMvpActivity<HomePresenter, IHomeContract.IHomeV>(), IHomeContract.IHomeV {


    /**
     * The adapter is built around this same list instance, so showList changes it in place instead
     * of reassigning it.
     */
    private var mHomeList = ArrayList<HomeListBean.HomeList>()
    /**
     * Holds the last requested page: 1 after a refresh or the first load, then one higher with
     * each load-more.
     */
    private var pageNum = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yu_yue_list)
        initTitle("看样预约")
        initView()
    }

    private fun initView() {
        mLayoutStatusView = findViewById<MultipleStatusView>(R.id.yu_yue_list_multiple)
        findViewById<SmartRefreshLayout>(R.id.yu_yue_refresh).apply {
            setRefreshHeader(mClassicsHeader!!)
            setRefreshFooter(mClassicsFooter!!)
            setEnableLoadMore(true)
            setEnableRefresh(true)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The page number rises before the request, so after a refresh the first
                    // load-more asks for page 2 and the next for page 3.
                    pageNum += 1
                    getSallList(pageNum.toString(), 2)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    pageNum = 1
                    getSallList("1", 1)
                }

            })
        }
        pageNum = 1
        // The first load takes the refresh path, so its result fills the list through showList.
        getSallList("1", 1)
        findViewById<RecyclerView>(R.id.yu_yue_recycle).apply {
            layoutManager = LinearLayoutManager(this@MakeAnAppointmentListActivity)
            adapter = mHomeAdapter
        }
        mHomeAdapter?.setOnClickListener(object : HomeListAdapter.SetOnClick {
            override fun jumpDetails(position: Int, id: String) {
                val bundle = Bundle()
                bundle.putString("id", id)
                startActivity(AuctionDetailsActivity::class.java, bundle)
            }

        })
    }

    private fun getSallList(page: String, type: Int) {
        var param = HashMap<String, String>()
        param.put("page", page)
        param.put("record_flag", "1")
        // Type 1 goes to getList, whose result replaces the list. Any other value goes to
        // getMoreList.
        if (type == 1) {
            mPresenter?.getList("/api/v1/sale", param)
        } else {
            mPresenter?.getMoreList("/api/v1/sale", param)
        }
    }

    /**
     * Wraps mHomeList, so rows change when that list is edited and the adapter is notified.
     */
    private val mHomeAdapter: HomeListAdapter by lazy {
        HomeListAdapter(this@MakeAnAppointmentListActivity, mHomeList, R.layout.item_home_list)
    }

    override fun createPresenter() = HomePresenter()


    override fun getIntent(intent: Intent) {
    }

    override fun initData() {

    }

    /**
     * This screen does not use the banner, column or notice callbacks of the shared view contract,
     * so they do nothing.
     */
    override fun showBanner(bean: BannerBean) {
    }

    override fun showColumn(bean: HomeColumnBean) {
    }

    override fun showNoticeNum(bean: NoticeNumBean) {
    }

    override fun showList(bean: ArrayList<HomeListBean.HomeList>) {
        // Clearing and refilling the list the adapter already holds makes a refresh replace every
        // row.
        mHomeList.clear()
        mHomeList.addAll(bean)
        if (mHomeAdapter != null) {
            mHomeAdapter?.notifyDataSetChanged()
        }
    }

    override fun showMoreList(bean: ArrayList<HomeListBean.HomeList>) {
        // Later pages go to the adapter's setListData rather than into mHomeList here.
        mHomeAdapter?.setListData(bean)
    }

    override fun showError(msg: String, code: Int) {
        showToast(this, msg)
    }

    override fun hideLoading() {
        super.hideLoading()
        // This runs after any request ends, so both finish calls are made and whichever of refresh
        // or load-more is running stops.
        findViewById<SmartRefreshLayout>(R.id.yu_yue_refresh).apply {
            finishLoadMore()
            finishRefresh()
        }
    }
}
