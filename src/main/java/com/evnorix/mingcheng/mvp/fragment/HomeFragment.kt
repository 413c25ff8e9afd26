/*
 * Home screen fragment that loads its content as a chain of presenter callbacks. lazyLoad requests
 * banners, showBanner starts the carousel and then requests columns, and showColumn fills the
 * 4-column tab grid and then requests page 1 of recommended sale items. Pull-to-refresh resets the
 * page counter and reloads through getList. Load-more increments the counter and passes the result
 * to the adapter's setListData. The persisted lostTime is sent on every resume to fetch the notice
 * count that toggles the red dot, and it is reset when the message icon is tapped.
 */
package com.evnorix.mingcheng.mvp.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.HomeListAdapter
import com.evnorix.mingcheng.adapter.HomeTabAdapter
import com.evnorix.mingcheng.base.BaseFragment
import com.evnorix.mingcheng.bean.BannerBean
import com.evnorix.mingcheng.bean.HomeColumnBean
import com.evnorix.mingcheng.bean.HomeListBean
import com.evnorix.mingcheng.bean.NoticeNumBean
import com.evnorix.mingcheng.bean.SysConfigsBean
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.mvp.activity.AuctionDetailsActivity
import com.evnorix.mingcheng.mvp.activity.MsgActivity
import com.evnorix.mingcheng.mvp.activity.WebViewActivity
import com.evnorix.mingcheng.mvp.contract.IHomeContract
import com.evnorix.mingcheng.mvp.presenter.HomePresenter
import com.evnorix.mingcheng.util.GlideImgLoaderUtils
import com.evnorix.mingcheng.util.LUtils
import com.evnorix.mingcheng.util.ServerTime
import com.evnorix.mingcheng.util.StatusBarUtil
import com.evnorix.mingcheng.util.showToast
import com.evnorix.mingcheng.widget.MultipleStatusView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.youth.banner.BannerConfig
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment<HomePresenter, IHomeContract.IHomeV>(), View.OnClickListener,
    IHomeContract.IHomeV {

    companion object {
        /**
         * The title goes into the mTitle field, not into the empty arguments Bundle.
         */
        fun getInstance(title: String): HomeFragment {
            val fragment = HomeFragment()
            fragment.arguments = Bundle()
            fragment.mTitle = title
            return fragment
        }
    }

    private var mTitle: String? = null
    private var page = 1
    override fun initView() {
        super.initView()
        // Pads the root by the status bar height so content starts below it; activity!! throws if
        // the fragment is detached.
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(activity!!)
        home_fg_root_view.setPadding(0, statusBarHeight, 0, 0)

        mLayoutStatusView = home_status_view
        //下拉刷新
        home_refresh.setRefreshHeader(this.mClassicsHeader!!)
        home_refresh.setRefreshFooter(this.mClassicsFooter!!)
        home_refresh.setEnableLoadMore(true)
        home_refresh.setEnableRefresh(true)
        // Load-more increments page before requesting, so two load-mores after a refresh request
        // pages 2 and 3. Refresh sets it back to 1.
        home_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                getSallList(page.toString(), 2)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getSallList("1", 1)
            }

        })

        // Both adapters wrap mTabList and mHomeList themselves, so those lists must be changed in
        // place, never reassigned.
        home_recycle_view_01.layoutManager = GridLayoutManager(activity, 4)
        home_recycle_view_01.adapter = mTabAdapter
        home_recycle_view_02.layoutManager = LinearLayoutManager(activity)
        home_recycle_view_02.adapter = mHomeAdapter
    }

    override fun initListener() {
        iv_home_msg.setOnClickListener(this)
        btn_entrust_auction.setOnClickListener(this)

        mTabAdapter?.setOnClickListener(object : HomeTabAdapter.SetOnClick {
            override fun jumpTab(position: Int, item: String) {
                val bundle = Bundle()
                bundle.putInt("index", position)
                // The title and url come from mTabList at the clicked position.
                bundle.putString("title", mTabList[position].title)
                bundle.putString("url", mTabList[position].url)

                startActivity(WebViewActivity::class.java, bundle)
            }

        })

        mHomeAdapter?.setOnClickListener(object : HomeListAdapter.SetOnClick {
            override fun jumpDetails(position: Int, id: String) {
                val bundle = Bundle()
                bundle.putString("id", id)
                startActivity(AuctionDetailsActivity::class.java, bundle)

            }

        })
        banner.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                Log.e("yml","banner跳转")
                val bundle = Bundle()
                bundle.putString("title", "详情")
                // The clicked position indexes mBannerBean.data directly, because showBanner
                // builds the image list in the same order.
                bundle.putString("url", mBannerBean?.data!![position].redirect_url)
                startActivity(WebViewActivity::class.java, bundle)
            }

        })

    }

    override fun lazyLoad() {
        // Starts the banner, then column, then list chain; the list is never requested before the
        // banners arrive.
        mPresenter?.getBanner("2")
    }

    override fun createPresenter(): HomePresenter {
        return HomePresenter()
    }

    // Persisted under the key "lostTime", defaulting to an empty string until the message icon is
    // first tapped.
    private var lostTime: String by Preference("lostTime","")
    private var mTabList = ArrayList<HomeColumnBean.HomeColumn>()
    private var mHomeList = ArrayList<HomeListBean.HomeList>()
    // Replaces the list contents in place so the adapter keeps the same list object.
    override fun showList(bean: ArrayList<HomeListBean.HomeList>) {
        mHomeList.clear()
        mHomeList.addAll(bean)
        mHomeAdapter?.notifyDataSetChanged()
    }

    // Load-more results go straight to the adapter's setListData rather than through mHomeList
    // here.
    override fun showMoreList(bean: ArrayList<HomeListBean.HomeList>) {
        mHomeAdapter?.setListData(bean)
    }


    override fun showNoticeNum(bean: NoticeNumBean) {
        // The dot shows only for a positive count; zero or a negative count hides it.
        if (bean.notice_num > 0){
            iv_msg_red.visibility = View.VISIBLE
        }else{
            iv_msg_red.visibility = View.GONE
        }
    }


    // Built on first access. If the fragment has no activity then, it stays null for the
    // fragment's lifetime, since lazy caches the result.
    private val mTabAdapter: HomeTabAdapter? by lazy {
        activity?.let { HomeTabAdapter(it, mTabList, R.layout.item_home_tab) }
    }

    private val mHomeAdapter: HomeListAdapter? by lazy {
        activity?.let { HomeListAdapter(it, mHomeList, R.layout.item_home_list) }
    }

    override fun showColumn(bean: HomeColumnBean) {
        mTabList.clear()
        mTabList.addAll(bean.data!!)
        mTabAdapter?.notifyDataSetChanged()
        // Column data arriving restarts the list from page 1 as well.
        page = 1
        getSallList("1", 1)
    }

    // The persisted system config, defaulting to an empty SysConfigsBean; it supplies the phone
    // number for the entrust button.
    private var config: SysConfigsBean by Preference("sys_config", SysConfigsBean())
    private var mBannerBean: BannerBean? = null

    // A type of 1 loads a first page through getList. Any other type goes to getMoreList. Both use
    // the same sale path and the recommended-only flag.
    private fun getSallList(page: String, type: Int) {
        val map = HashMap<String, String>()
        map["page"] = page
        map["is_recommend"] = "1"//是否推荐 1推荐 0否

        if (type == 1) {
            mPresenter?.getList("/api/v1/sale", map)
        } else {
            mPresenter?.getMoreList("/api/v1/sale", map)
        }
    }

    override fun showBanner(bean: BannerBean) {
        this.mBannerBean = bean
        val list = ArrayList<String?>()
        // Logos are added in data order, so a carousel index equals a data index.
        for (i in bean.data!!.indices) {
            list.add(bean.data!![i].logo)
        }
        banner.setImageLoader(GlideImgLoaderUtils())
        banner.setDelayTime(3000)
        banner.setImages(list)
        banner.isAutoPlay(true)         //设置自动轮播，默认为true
        banner.setIndicatorGravity(BannerConfig.CENTER)
        banner.start()
        // Columns, and through them the list, are requested only from here. showError just shows a
        // toast and does not continue the chain.
        mPresenter?.getColumn()
    }

    override fun showError(msg: String, code: Int) {
        showToast(msg)
    }

    override fun hideLoading() {
        super.hideLoading()
        // Both animations are finished because this method cannot tell whether a refresh or a
        // load-more triggered the request.
        home_refresh.finishRefresh()
        home_refresh.finishLoadMore()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_entrust_auction -> {
                LUtils.Call(activity!!, "服务电话", config.agent_sale_tel)
            }

            R.id.iv_home_msg -> {
                // The timestamp is saved before opening messages and becomes the value sent by the
                // next onResume's notice count request.
                this.lostTime = ServerTime.genTimeStamp()
                startActivity(MsgActivity::class.java)
            }

        }
    }


    override fun createLayoutStatus(): MultipleStatusView {
        return home_status_view
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from MsgActivity, so the red dot reflects the
        // latest lostTime.
        mPresenter?.getNoticeNum(lostTime)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun userEventBus(): Boolean {
        return false
    }

}
