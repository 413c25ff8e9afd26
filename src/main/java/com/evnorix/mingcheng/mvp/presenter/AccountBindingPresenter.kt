/*
 * Fetches third-party account data and posts account-binding requests through a lazily built
 * AccountBindModel, reporting each result to the IAccountBindV view. Every request shows loading
 * first, hides it in both callbacks and registers its subscription with addSubscription.
 */
package com.evnorix.mingcheng.mvp.presenter

import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.http.exception.ExceptionHandle
import com.evnorix.mingcheng.mvp.contract.IAccountBinding
import com.evnorix.mingcheng.mvp.model.AccountBindModel

import java.util.HashMap

class AccountBindingPresenter : BasePresenter<IAccountBinding.IAccountBindV>() {
    private val mModel by lazy { AccountBindModel() }
    fun getThriedAccount(map: HashMap<String, String>) {
        view.showLoading()
        val disposable = mModel.getThiredAccount(map)
            .subscribe({
                view.hideLoading()
                // Only a SUCCESS code delivers data to showThired; any other code goes to
                // showError with the server's msg.
                if (it.code == ErrorStatus.SUCCESS) {
                    view.showThired(it.data)
                } else {
                    view.showError(it.msg, it.code);
                }
            }, {
                view.hideLoading()
                view.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    /**
     * Posts map to the caller's url; every reply reaches the view through showError, so the view
     * must read the code to tell success from failure.
     */
    fun postData(url: String, map: HashMap<String, String>) {
        view.showLoading()
        val disposable = mModel.postData(url, map)
            .subscribe({
                view.hideLoading()
                view.showError(it.msg, it.code);
            }, {
                view.hideLoading()
                view.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }
}
