/*
 * Shows the user's collected sale records as a paged list that grows on load-more, restarts on
 * pull-to-refresh, and can remove an item after a confirm dialog. initData is the single fetch
 * path: it reads pageNum, calls the "/api/v1/sale" list endpoint, and on success appends the page
 * to mData and advances pageNum. Refresh clears mData and resets pageNum before calling it. A
 * successful delete triggers autoRefresh, so the list is reloaded from page 1. All requests go
 * into one CompositeDisposable that is disposed in onDestroy.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.CollectAdapter
import com.evnorix.mingcheng.base.BaseActivity
import com.evnorix.mingcheng.bean.HomeListBean
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.http.exception.ExceptionHandle
import com.evnorix.mingcheng.rx.SchedulerUtils
import com.evnorix.mingcheng.util.showToast
import com.evnorix.mingcheng.widget.CommonDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_collect.*

/**
 * 描述 : 我的收藏
 */
class CollectActivity : BaseActivity() {
    // Next page to request; it starts at 1 and advances only after a page arrives with a success
    // code, so a failed request leaves it unchanged.
    private var pageNum: Int = 1
    // Backing list for the adapter; initData appends to it in place and refresh clears it in
    // place, then the adapter is notified.
    private val mData: ArrayList<HomeListBean.HomeList> = ArrayList()

    private val disposable = CompositeDisposable()

    // Built lazily with mData, so the first touch in onCreate creates it against that same list.
    private val mAdapter: CollectAdapter by lazy {
        CollectAdapter(this, mData, R.layout.item_collect)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect)
        initTitle("我的收藏")
        rv_collect?.apply {
            layoutManager = LinearLayoutManager(this@CollectActivity, RecyclerView.VERTICAL, false)
            adapter = mAdapter
            // Tapping an item opens AuctionDetailsActivity with the item id under the "id" key,
            // while the delete action first asks for confirmation.
            mAdapter.setOnClickListener(object : CollectAdapter.SetOnClick {
                override fun jumpDetails(position: Int, id: String) {
                    val bundle = Bundle()
                    bundle.putString("id", id)
                    startActivity(AuctionDetailsActivity::class.java, bundle)
                }

                override fun delete(position: Int, id: String) {
                    CommonDialog(this@CollectActivity, "确认删除?").apply {
                        setOnResultListener(object : CommonDialog.resultListener {
                            override fun onYesClick() {
                                // Only the yes button reaches the network; dismissing the dialog
                                // leaves the item as it is.
                                delete(id)
                            }
                        })
                    }.show()
                }
            })
        }
        refresh_collect?.apply {
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resetting the page and clearing the list before fetching makes a refresh
                    // replace the items instead of appending to them; the adapter is told at once.
                    pageNum = 1
                    mData.clear()
                    mAdapter.notifyDataSetChanged()
                    initData()
                }
            })
            setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    initData()
                }
            })

            // The !! makes onCreate throw if the base class has not set these header and footer
            // views by this point.
            setRefreshHeader(mClassicsHeader!!)
            setRefreshFooter(mClassicsFooter!!)
        }
    }

    override fun initListener() {
    }

    override fun initData() {

        // record_flag "2" is sent with every page request, and page carries pageNum as a string.
        val map = mutableMapOf<String, String>("record_flag" to "2")
        map["page"] = pageNum.toString()

        disposable.add(RetrofitManager.service.getList("/api/v1/sale", map)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(Consumer { it ->
                refresh_collect?.finishRefresh()
                refresh_collect?.finishLoadMore()
                // Both indicators are stopped before the code check, so a response without a
                // success code ends the spinner but adds nothing and keeps pageNum.
                if (it.code == ErrorStatus.SUCCESS) {
                    // For example, with current_page "3" and last_page "3", 3 >= 3 turns on the
                    // no-more-data footer, and pageNum still moves to 4.
                    if (it.data.current_page.toInt() >= it.data.last_page.toInt()) {
                        refresh_collect?.finishLoadMoreWithNoMoreData()
                    }
                    pageNum++
                    mData.addAll(it.data.data)
                    mAdapter.notifyDataSetChanged()
                    // The empty view is chosen from the whole accumulated list, not from this page
                    // alone, so an empty later page keeps the content shown.
                    if (mData.size == 0) {
                        multi_collect?.showEmpty()
                    } else {
                        multi_collect?.showContent()
                    }
                }
            }, Consumer {
                // On a network or parse error the spinners stop and the handler's message is
                // shown, and pageNum is not advanced.
                refresh_collect?.finishRefresh()
                refresh_collect?.finishLoadMore()
                showToast(this, ExceptionHandle.handleException(it))
            }))

    }
    override fun getIntent(intent: Intent) {
    }

    // Deletes the record with this id; on success it shows the server's message and reloads the
    // list through an automatic refresh.
    fun delete(id: String) {
        disposable.add(RetrofitManager.service.delete(id)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(Consumer { it ->
                if (it.code == ErrorStatus.SUCCESS) {
                    showToast(this, it.msg)
                    refresh_collect?.autoRefresh()
                }
            }, Consumer {
                showToast(this, ExceptionHandle.handleException(it))
            }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending requests so their callbacks never touch views after the activity is
        // gone.
        disposable.dispose()
    }

}
