/*
 * Shows a paged, searchable list of articles for one label and opens a tapped article in a web
 * view. getIntent stores the title and label id, and initView wires the list, search box and
 * pull-to-refresh layout and then loads page 1. getData builds the query from labelId, keyWord and
 * a page number. A type of 1 asks the presenter for a new list, which comes back through
 * showArticle and replaces the rows; any other type asks for more, which comes back through
 * showMoreArticle and is appended. The page field is shared by onLoadMore, by the refresh and
 * search paths that reset it to 1, and by showError, which rolls it back.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.OnLineAdapter
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.ArticleBean
import com.evnorix.mingcheng.bean.BannerBean
import com.evnorix.mingcheng.bean.LabelBean
import com.evnorix.mingcheng.mvp.contract.IOnLineContract
import com.evnorix.mingcheng.mvp.presenter.OnLinePresenter
import com.evnorix.mingcheng.util.showToast
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_problem.*

class ProblemDetailsActivity : BaseMvpActivity<OnLinePresenter, IOnLineContract.IOnLineV>(), IOnLineContract.IOnLineV {
    private var title: String? = null
    // Label id from the intent extra "id"; getData sends it as label_id, or an empty string when
    // it is null or empty.
    private var labelId: String? = null
    // Trimmed text from the last search action. It stays set for later refreshes and load-mores,
    // and an empty search sets it to an empty string without reloading.
    private var keyWord: String? = null
    // This list instance is handed to the adapter once, so the show methods change it in place
    // with clear and addAll and then notify the adapter.
    private val mData = arrayListOf<ArticleBean.Article>()
    private val mAdapter by lazy { OnLineAdapter(this, mData, R.layout.item_on_line) }
    // Last page asked for by load-more, starting at 1. Example: two load-mores ask for pages 2 and
    // then 3; if page 3 fails, showError drops it back to 2, so the next load-more asks for 3
    // again.
    private var page = 1
    override fun initData() {

    }

    override fun showBanner(bean: BannerBean) {

    }

    override fun showLabelBean(bean: LabelBean) {

    }

    // Replaces every row, for the first page after opening, a refresh or a search.
    override fun showArticle(bean: ArticleBean) {
        mData.clear()
        mData.addAll(bean.data)
        mAdapter.notifyDataSetChanged()
    }

    // Appends the next page below the rows already shown.
    override fun showMoreArticle(bean: ArticleBean) {
        mData.addAll(bean.data)
        mAdapter.notifyDataSetChanged()
    }

    override fun initListener() {
        mAdapter.setOnClickListener(object : OnLineAdapter.SetOnClick {
            // Reads the title and url from mData at the tapped position and passes them to
            // WebViewActivity in a Bundle.
            override fun jumpDetails(position: Int, id: String) {
                val bundle = Bundle()
                bundle.putString("title", mData.get(position).title)
                bundle.putString("url", mData.get(position).url)
                startActivity(WebViewActivity::class.java, bundle)
            }
        })
    }

    // Finishes both refresh and load-more on the layout, so whichever spinner is running stops
    // without tracking which request was in flight.
    override fun hideLoading() {
        super.hideLoading()
        problem_refresh.finishRefresh()
        problem_refresh.finishLoadMore()
    }

    override fun showError(msg: String, code: Int) {
        showToast(this, msg)
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (page > 1) page--
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_problem)
        initView();
    }

    private fun initView() {
        mLayoutStatusView = status_refresh
        initTitle(title)
        problem_recycle.layoutManager = LinearLayoutManager(this)
        problem_recycle.adapter = mAdapter
        getData(1, 1);
        tv_edit_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {//         搜索，自己的逻辑
                        // A new search starts again at page 1, so later load-mores continue from
                        // the filtered first page.
                        page = 1
                        keyWord = tv_edit_search.text.toString().trim()
                        if (!TextUtils.isEmpty(keyWord)) {
                            getData(1, 1)
                        } else {
                            showToast(this@ProblemDetailsActivity, "请输入搜索内容")
                        }
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false
            }
        })
        problem_refresh.setRefreshHeader(mClassicsHeader!!)
        problem_refresh.setRefreshFooter(mClassicsFooter!!)
        problem_refresh.setEnableLoadMore(true)
        problem_refresh.setEnableRefresh(true)
        problem_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getData(1, 1);
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page moves forward before the request, so the number sent and the number
                // kept agree; showError undoes this if the request fails.
                page += 1;
                getData(page, 2);
            }
        })
    }

    // The page argument is sent as given, not read from the field, so refresh and search always
    // send page 1. A type of 1 replaces the list and any other value appends. label_id and title
    // fall back to empty strings, so the map always has all four keys.
    private fun getData(page: Int, type: Int) {
        val parms: MutableMap<String, String> = mutableMapOf()
        parms["type"] = "4"
        parms["label_id"] = if (TextUtils.isEmpty(this.labelId)) "" else this.labelId!!
        parms["title"] = if (TextUtils.isEmpty(this.keyWord)) "" else this.keyWord!!
        parms["page"] = page.toString()
        if (type == 1) {
            mPresenter?.getArtucle(parms)
        } else {
            mPresenter?.getMoreArtucle(parms)
        }
    }

    override fun createPresenter(): OnLinePresenter {
        return OnLinePresenter()
    }

    // Stores the "title" and "id" extras; either one may be null.
    override fun getIntent(intent: Intent) {
        title = intent.getStringExtra("title")
        this.labelId = intent.getStringExtra("id");
    }
}
