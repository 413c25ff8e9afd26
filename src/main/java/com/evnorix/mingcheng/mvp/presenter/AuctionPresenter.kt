/*
 * Loads auction labels through AuctionModel and hands them to the IAuctionV view, wrapping the
 * request in the loading indicator and registering its subscription.
 */
package com.evnorix.mingcheng.mvp.presenter

import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.http.exception.ExceptionHandle
import com.evnorix.mingcheng.mvp.contract.IAuctionContract
import com.evnorix.mingcheng.mvp.model.AuctionModel

class AuctionPresenter : BasePresenter<IAuctionContract.IAuctionV>() {
    private val mModel by lazy { AuctionModel() }

    fun getLabel(map: Map<String, String>) {
        view.showLoading()
        val disposable = mModel.getLabel(map)
            .subscribe({
                view.hideLoading()
                // The response code is not checked here, so data is passed on whatever code came
                // back.
                view.showLabel(it.data)
            }, {
                view.hideLoading()
                view.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }
}
