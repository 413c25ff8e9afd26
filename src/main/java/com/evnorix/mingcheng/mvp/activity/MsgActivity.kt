/*
 * Shows a paged list of system messages, always requested with type "2" through OnLinePresenter.
 * Opening the screen and pull-to-refresh reset pageNum and ask for page "1" through getArtucle.
 * Load-more raises pageNum and calls getMoreArtucle. showArticle replaces the list and
 * showMoreArticle appends to it. pageNum is the only paging state, and showError winds it back
 * after a failure past page 1.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.MsgAdapter
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.ArticleBean
import com.evnorix.mingcheng.bean.BannerBean
import com.evnorix.mingcheng.bean.LabelBean
import com.evnorix.mingcheng.mvp.contract.IOnLineContract.IOnLineV
import com.evnorix.mingcheng.mvp.presenter.OnLinePresenter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_msg.*

/**
 *系统消息列表
 */
class MsgActivity : BaseMvpActivity<OnLinePresenter, IOnLineV>(), IOnLineV {

    private var pageNum = 1
    // The same list is handed to MsgAdapter, so clearing and refilling it in showArticle changes
    // what the adapter shows once notified.
    private var mData = ArrayList<ArticleBean.Article>()
    private val mAdapter by lazy { MsgAdapter(this, mData, R.layout.item_msg) }
    override fun createPresenter(): OnLinePresenter = OnLinePresenter()
    override fun getIntent(intent: Intent) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_msg)
        initView()
    }

    override fun initData() {
    }

    private fun initView() {
        initTitle("系统消息")
        pageNum = 1
        getData("1", 1)
        msg_refresh.run {
            // mClassicsHeader and mClassicsFooter come from the base activity; the !! throws here
            // if either is still null.
            setRefreshHeader(mClassicsHeader!!)
            setRefreshFooter(mClassicsFooter!!)
            setEnableLoadMore(true)
            setEnableRefresh(true)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Pre-increment: from pageNum 1 the first load-more sends "2" and leaves
                    // pageNum at 2.
                    getData((++pageNum).toString(), 2)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {

                    // Reset before requesting, so a load-more after this refresh asks for page 2
                    // again.
                    pageNum = 1

                    getData("1", 1)
                }
            })
        }
        msg_recycle_view.layoutManager = LinearLayoutManager(this)
        msg_recycle_view.adapter = mAdapter
    }

    private fun getData(page: String, type: Int) {
        val params = HashMap<String, String>()
        params["type"] = "2"//2 系统消息
        params["page"] = page
        // Type 1 goes to getArtucle and any other value goes to getMoreArtucle; only these two
        // values are passed in this class.
        if (type == 1) {
            mPresenter?.getArtucle(params)
        } else {
            mPresenter?.getMoreArtucle(params)
        }
    }


    override fun showError(msg: String, code: Int) {
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (pageNum > 1) pageNum--
    }


    override fun showBanner(bean: BannerBean) {

    }

    override fun showArticle(bean: ArticleBean) {
        mData.clear()
        mData.addAll(bean.data)
        mAdapter.notifyDataSetChanged()
    }

    override fun showMoreArticle(bean: ArticleBean) {
        mAdapter.addAll(bean.data)
    }

    // Both indicators are finished on every call, so whichever gesture started the request, its
    // spinner stops.
    override fun hideLoading() {
        super.hideLoading()
        msg_refresh.finishLoadMore()
        msg_refresh.finishRefresh()
    }

    override fun showLabelBean(bean: LabelBean) {
    }
}
