/*
 * Shows one auction tab as a paged list that supports pull-to-refresh and load-more. It is backed
 * by HomePresenter. Initial load, refresh, load-more and ScreenDataBean filter posts all go
 * through getData. getData builds one query map from the filter fields and the page, then calls
 * either getList or getMoreList. The presenter answers through showList, which replaces the items,
 * or through showMoreList, which appends them. hideLoading stops both refresh animations, and
 * showError rolls back a failed page.
 */
package com.evnorix.mingcheng.mvp.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.HomeListAdapter
import com.evnorix.mingcheng.base.BaseFragment
import com.evnorix.mingcheng.bean.BannerBean
import com.evnorix.mingcheng.bean.HomeColumnBean
import com.evnorix.mingcheng.bean.HomeListBean
import com.evnorix.mingcheng.bean.NoticeNumBean
import com.evnorix.mingcheng.bean.ScreenDataBean
import com.evnorix.mingcheng.mvp.activity.AuctionDetailsActivity
import com.evnorix.mingcheng.mvp.contract.IHomeContract
import com.evnorix.mingcheng.mvp.presenter.HomePresenter
import com.evnorix.mingcheng.widget.MultipleStatusView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.Subscribe
import java.util.HashMap

class AuctionChildFragment : BaseFragment<HomePresenter, IHomeContract.IHomeV>(), IHomeContract.IHomeV {
    /**
     * This is the same list object given to the adapter, so it is only ever changed in place,
     * followed by notifyDataSetChanged; assigning a new list here would leave the adapter showing
     * the old one.
     */
    private var mHomeList = ArrayList<HomeListBean.HomeList>()
    /**
     * The filter fields start empty and are sent as empty strings until a ScreenDataBean arrives.
     */
    private var mLabelId = ""
    private var mProvinceId = ""
    private var mCityId=""
    private var mSerchText = ""
    private var startTime = ""
    private var endTime = ""
    /**
     * Holds the last page requested. Refresh, filtering and lazyLoad reset it to 1, load-more
     * raises it before asking, and showError lowers it.
     */
    private var page = 1
    /**
     * This is null if there is no activity when first read; the safe calls below then skip the
     * list updates and the click listener.
     */
    private val mHomeAdapter: HomeListAdapter? by lazy {
        activity?.let {
            HomeListAdapter(
                it,
                mHomeList,
                R.layout.item_home_list
            )
        }
    }
    /**
     * Sent as the "type" query value. AuctionFragment creates tab i with "i + 1", giving "1" and
     * "2". Kept in the arguments, so a fragment the system rebuilds keeps it.
     */
    private var mType: String
        get() = requireArguments().getString("type", "1")
        set(value) = requireArguments().putString("type", value)
    override fun getLayoutId(): Int {
        return R.layout.fragment_auction_child
    }
    override fun initView() {
        super.initView()
        view!!.findViewById<SmartRefreshLayout>(R.id.auction_refresh).setRefreshHeader(mClassicsHeader!!)
        view!!.findViewById<SmartRefreshLayout>(R.id.auction_refresh).setRefreshFooter(mClassicsFooter!!)
        view!!.findViewById<SmartRefreshLayout>(R.id.auction_refresh).setEnableLoadMore(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.auction_refresh).setEnableRefresh(true)
        view!!.findViewById<SmartRefreshLayout>(R.id.auction_refresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before the request: with page 3 shown, load-more asks for
                // "4", and if that fails showError puts page back to 3.
                page += 1
                getData(page.toString(),2)
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {//刷新
                page = 1
                // Refresh always asks for page "1" with mode 1, so the answer replaces the whole
                // list.
                getData("1",1)
            }
        })
        view!!.findViewById<RecyclerView>(R.id.recycle_view_refresh).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.recycle_view_refresh).adapter = mHomeAdapter
    }

    override fun initListener() {
        mHomeAdapter?.setOnClickListener(object : HomeListAdapter.SetOnClick {
            override fun jumpDetails(position: Int,id :String) {
               val  bundle = Bundle()
                // The id of the tapped item goes to AuctionDetailsActivity under the key "id".
                bundle.putString("id",id)
                startActivity(AuctionDetailsActivity::class.java,bundle)
            }

        })
    }

    override fun lazyLoad() {
        page=1
        getData("1", 1)
    }

    companion object {
        fun getInstance(type: String): AuctionChildFragment {
            val fragment = AuctionChildFragment()
            // The arguments must exist before mType is set, because its setter writes into
            // requireArguments(), which throws when arguments are null.
            fragment.arguments = Bundle()
            fragment.mType = type
            return fragment
        }
    }
    /**
     * The page parameter is the text sent as "page". The type parameter picks the callback: 1 asks
     * getList, so the result replaces the list; any other value asks getMoreList, so the result is
     * appended.
     */
    private fun getData(page: String, type: Int){
        val map=HashMap<String, String>()
        map["type"] = mType
        map["label_id"] = mLabelId
        map["title"] = mSerchText
        map["province_id"] = mProvinceId
        map["city_id"] = mCityId
        map["page"] = page
        map["start_time"] = startTime
        map["end_time"] = endTime
        if (type==1){
            mPresenter?.getList("/api/v1/sale",map)
        }else{
            mPresenter?.getMoreList("/api/v1/sale",map)
        }

    }
    override fun userEventBus(): Boolean {
        return true
    }
    @Subscribe
    fun onEventBus(message: ScreenDataBean) {
        mLabelId =message.labelId
        mProvinceId =message.provinceId
        mCityId =message.cityId
        mSerchText =message.serchText
        startTime = message.startTime
        endTime = message.endTime
        page = 1
        getData("1",1)
    }

    override fun createPresenter(): HomePresenter {
        return HomePresenter()
    }
    override fun showBanner(bean: BannerBean) {
    }

    override fun showColumn(bean: HomeColumnBean) {
   }

    override fun showList(bean: ArrayList<HomeListBean.HomeList>) {
        // An empty result on refresh leaves the list empty.
        mHomeList.clear()
        mHomeList.addAll(bean)
        mHomeAdapter?.notifyDataSetChanged()
    }

    override fun showMoreList(bean: ArrayList<HomeListBean.HomeList>) {
        // An empty page appends nothing, but page stays raised, so the next load-more asks for the
        // page after it.
        mHomeList.addAll(bean)
        mHomeAdapter?.notifyDataSetChanged()
    }
    override fun hideLoading() {
        super.hideLoading()
        // One callback serves both request kinds, so it finishes both the refresh and the
        // load-more animation.
        view!!.findViewById<SmartRefreshLayout>(R.id.auction_refresh).finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.auction_refresh).finishLoadMore()

    }

    override fun showNoticeNum(bean: NoticeNumBean) {

    }
    override fun showError(msg: String, code: Int) {
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (page > 1) page--
    }

    override fun createLayoutStatus(): MultipleStatusView {
        // The status view comes from this fragment's own layout, so it is only found once the view
        // exists.
        return view!!.findViewById<MultipleStatusView>(R.id.auction_status_view)
    }
}
