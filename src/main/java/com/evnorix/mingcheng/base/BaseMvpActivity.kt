/*
 * Gives activities the same MVP setup as the fragment base. onCreate registers the activity with
 * AppManager, creates the presenter and attaches this activity cast to V, and onDestroy detaches
 * the presenter. Status calls go to mLayoutStatusView, loading calls go to the dialog helpers from
 * BaseActivity, and a click on the status view runs initData again.
 */
package com.evnorix.mingcheng.base

import android.os.Bundle
import android.view.View
import com.evnorix.mingcheng.widget.MultipleStatusView

abstract class BaseMvpActivity<T : BasePresenter<V>,V : IView> : BaseActivity(),
    IView {
    var mPresenter: T? = null
        protected set
    protected var mLayoutStatusView: MultipleStatusView? = null
    //重试点击事件
    private val mRetryClickListener = View.OnClickListener { initData() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is registered with AppManager before the presenter is created.
        AppManager.getInstance().addActivity(this)
        mPresenter = createPresenter()
        // Runs after super.onCreate, and the activity must implement V for this cast to hold.
        mPresenter?.attachView(this as V)
    }
    override fun initListener() {
        // No listener is set if mLayoutStatusView is still null when this runs.
        mLayoutStatusView?.setOnClickListener(getMRetryClickListener())
    }
    open fun getMRetryClickListener(): View.OnClickListener {
        return mRetryClickListener
    }

    override fun showLoading() {
        // Passing true lets the back key cancel the dialog.
        weixinDialogInit("",true)
    }
    override fun hideLoading() {
        cancelWeiXinDialog()
    }

    override fun showContent() {
        mLayoutStatusView?.showContent()
    }

    override fun showErrorView() {
        mLayoutStatusView?.showError()
    }

    override fun showNoNetwork() {
        mLayoutStatusView?.showNoNetwork()
    }

    override fun showEmpey() {
        mLayoutStatusView?.showEmpty()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mPresenter != null){
            mPresenter!!.detachView()
        }
    }




    open fun createStatusView(): MultipleStatusView?{
        return null
    }
    protected abstract fun createPresenter(): T?
}
