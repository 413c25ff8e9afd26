/*
 * Lists articles for either the help centre or settlement notices, chosen by mType from the
 * intent's type extra. Pull-to-refresh and load-more are supported, and tapping a row opens its
 * url in WebViewActivity. onCreate sets the title and fires the first request from mType, and
 * initView then wires the status view, refresh layout and list. Requests go through getData, which
 * calls getArtucle for type 1 and getMoreArtucle for any other type. Results come back through
 * showArticle, which replaces the shared mData, and showMoreArticle, which adds through the
 * adapter.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.OnLineAdapter
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.ArticleBean
import com.evnorix.mingcheng.bean.BannerBean
import com.evnorix.mingcheng.bean.LabelBean
import com.evnorix.mingcheng.mvp.contract.IOnLineContract
import com.evnorix.mingcheng.mvp.presenter.OnLinePresenter
import com.evnorix.mingcheng.widget.MultipleStatusView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class HaplyCenterActivity: BaseMvpActivity<OnLinePresenter, IOnLineContract.IOnLineV>(), IOnLineContract.IOnLineV {

    /**
     * 0：帮助中心；1：清算公告
     */
    private var mType = 0
    /**
     * Last page asked for: reset to 1 on refresh and raised before each load-more; nothing steps
     * it back when a load fails.
     */
    private var page = 1
    private val mData = ArrayList<ArticleBean.Article>()
    private val mAdapter by lazy { OnLineAdapter(this, mData, R.layout.item_on_line) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_haply_center)
        page = 1
        // For mType values other than 0 and 1, no title is set and nothing loads. For 1, getData
        // receives type 3, which it treats like load-more and sends to getMoreArtucle.
        when(mType) {
            0 -> {
                initTitle("帮助中心")
                getData("1", 1)
            }
            1 -> {
                initTitle("清算公告")
                getData("1", 3)
            }
        }
        initView()
    }

    private fun initView() {
        // Assigned only after onCreate has already issued the first request.
        mLayoutStatusView = findViewById<MultipleStatusView>(R.id.haply_status)
        val mSmartRef = findViewById<SmartRefreshLayout>(R.id.haply_refresh)
        mSmartRef.setRefreshHeader(mClassicsHeader!!)
        mSmartRef.setRefreshFooter(mClassicsFooter!!)
        mSmartRef.setEnableLoadMore(true)
        mSmartRef.setEnableRefresh(true)
        mSmartRef.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                getData(page.toString(), 2)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getData("1", 1)
            }

        })
        findViewById<RecyclerView>(R.id.haply_center_recycle).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.haply_center_recycle).adapter = mAdapter
        mAdapter.setOnClickListener( object : OnLineAdapter.SetOnClick {
            override fun jumpDetails(pos: Int, name: String) {
                val bundel = Bundle()
                bundel.putString("title", "详情")
                // pos indexes mData, the list the adapter draws from, and name is not used here.
                bundel.putString("url", mData[pos].url)
                startActivity(WebViewActivity::class.java, bundel)
            }
        })
    }

    override fun hideLoading() {
        super.hideLoading()
        // Both are finished because this one hook ends a refresh and a load-more alike.
        findViewById<SmartRefreshLayout>(R.id.haply_refresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.haply_refresh).finishLoadMore()
    }

    private fun getData(page: String, type: Int) {
        val params = HashMap<String, String>()
        // Always sends 1, whatever mType holds, so both modes ask for the same article type.
        params["type"] = "1"
        params["page"] = page
        if (type == 1) {
            mPresenter?.getArtucle(params)
        } else {
            mPresenter?.getMoreArtucle(params)
        }
    }


    override fun createPresenter(): OnLinePresenter? {
        return OnLinePresenter()
    }

    override fun getIntent(intent: Intent) {
        // Falls back to 0, the help centre, when the extra is missing.
        this.mType = intent.getIntExtra("type", 0)
    }

    override fun initData() {

    }

    override fun showError(msg: String, errorCode: Int) {

    }

    override fun showLabelBean(bean: LabelBean) {

    }

    override fun showArticle(bean: ArticleBean) {
        mData.clear()
        mData.addAll(bean.data)
        mAdapter.notifyDataSetChanged()
    }

    override fun showMoreArticle(bean: ArticleBean) {
        mAdapter.addAll(bean.data)
    }

    override fun showBanner(bean: BannerBean) {

    }
}
