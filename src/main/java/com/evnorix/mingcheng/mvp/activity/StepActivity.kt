/*
 * Shows a paged list of records fetched from /api/v1/sale with record_flag 3; a record can be
 * opened, or deleted after the user confirms. pageNum, mData and the adapter are shared state.
 * initData asks for the current page, appends its items to mData and advances pageNum, while a
 * pull-to-refresh first resets pageNum to 1 and clears mData. A successful delete triggers
 * autoRefresh, so the list is rebuilt from page 1. Every request goes into one
 * CompositeDisposable, which onDestroy disposes.
 */
package com.evnorix.mingcheng.mvp.activity

import android.os.Bundle
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.CollectAdapter
import com.evnorix.mingcheng.base.BaseActivity
import com.evnorix.mingcheng.bean.HomeListBean
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.http.HttpRequest
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.http.exception.ExceptionHandle
import com.evnorix.mingcheng.rx.SchedulerUtils
import com.evnorix.mingcheng.util.showToast
import com.evnorix.mingcheng.widget.CommonDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_collect.*

class StepActivity : BaseActivity() {
    // Next page to request. It starts at 1 and advances only after a successful response, so a
    // failed load-more asks for the same page again.
    private var pageNum = 1
    // Holds every request, a list fetch and a delete alike, so onDestroy cancels each one.
    private val disposable = CompositeDisposable()
    private val mData = ArrayList<HomeListBean.HomeList>()
    override fun initListener() {

    }

    override fun getIntent(intent: Intent) {

    }

    // Built lazily over mData itself, so the screen changes by editing mData and then calling
    // notifyDataSetChanged.
    private val mAdapter: CollectAdapter by lazy {
        CollectAdapter(this, mData, R.layout.item_collect)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect)
        initTitle("浏览记录")
        val rlv = findViewById<RecyclerView>(R.id.rv_collect)
        rlv?.apply {
            layoutManager = LinearLayoutManager(this@StepActivity, RecyclerView.VERTICAL, false)
            adapter = mAdapter
            mAdapter.setOnClickListener(object : CollectAdapter.SetOnClick {
                override fun jumpDetails(position: Int, id: String) {
                    val bundle=Bundle()
                    bundle.putString("id",id)
                    startActivity(AuctionDetailsActivity::class.java,bundle)
                }

                // The position argument is not used here, and nothing is removed unless the user
                // confirms in the dialog.
                override fun delete(position: Int, id: String) {
                    var dialog = CommonDialog(this@StepActivity, "确认删除?")
                    dialog.setOnResultListener(object : CommonDialog.resultListener {
                        override fun onYesClick() {
                            // With one argument this call resolves to the activity's
                            // delete(String), not to the two-argument callback it sits inside.
                            delete(id)
                        }
                    })
                    dialog.show()
                }
            })
        }
        findViewById<SmartRefreshLayout>(R.id.refresh_collect)?.apply {
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // A refresh restarts from page 1 and clears the list, so the fetched page
                    // replaces the list instead of extending it; the adapter is told at once.
                    pageNum = 1
                    mData.clear()
                    mAdapter.notifyDataSetChanged()
                    initData()
                }
            })
            setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    initData()
                }
            })
            // Header and footer come from the base class and are unwrapped with !!, so a null one
            // throws here.
            setRefreshHeader(mClassicsHeader!!)
            setRefreshFooter(mClassicsFooter!!)
        }

    }

    override fun initData() {
        val map = LinkedHashMap<String, String>()
        map["record_flag"] = "3"
        // The page number is sent as a string; for example, page 2 becomes "2".
        map["page"] = "" + pageNum
        disposable.add(RetrofitManager.service.getList("/api/v1/sale", map)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                { t: HttpRequest<HomeListBean> ->
                    refresh_collect.finishRefresh()
                    // Both finish calls run whichever gesture started the request, so whichever
                    // indicator is showing stops.
                    refresh_collect.finishLoadMore()
                    if (t.code == ErrorStatus.SUCCESS) {
                        // For example, current_page 3 with last_page 3 stops further load-more,
                        // yet pageNum still advances to 4 below.
                        if (t.data.current_page.toInt() >= t.data.last_page.toInt()) {
                            refresh_collect.finishLoadMoreWithNoMoreData()
                        }
                        pageNum++
                        mData.addAll(t.data.data)
                        mAdapter.notifyDataSetChanged()
                        // The empty view is chosen from the whole accumulated list, not from this
                        // page alone, so an empty later page still shows content.
                        if (mData.size == 0) multi_collect?.showEmpty()
                        else multi_collect?.showContent()
                    }
                },
                { throwable ->
                    refresh_collect.finishRefresh()
                    // On failure, pageNum and mData stay as they were; only the indicators stop
                    // and the error text is toasted.
                    refresh_collect.finishLoadMore()
                    showToast(
                        this@StepActivity,
                        ExceptionHandle.handleException(throwable)
                    )
                }
            ))
    }

    fun delete(id: String) {
        disposable.add(RetrofitManager.service.delete(id)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                { t: HttpRequest<Any> ->
                    if (t.code == ErrorStatus.SUCCESS) {
                        showToast(this@StepActivity, t.msg)
                        // autoRefresh fires the refresh listener set in onCreate, which resets to
                        // page 1, clears the list and reloads it, so the deleted item drops out.
                        refresh_collect.autoRefresh()
                    }
                },
                { throwable ->
                    showToast(
                        this@StepActivity,
                        ExceptionHandle.handleException(throwable)
                    )
                }
            ))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels whatever is still pending, so no callback reaches the finished activity.
        disposable.dispose()
    }
}
