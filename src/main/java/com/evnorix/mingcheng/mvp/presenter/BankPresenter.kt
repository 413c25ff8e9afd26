/*
 * Lists banks by page, adds or deletes entries through a caller-chosen url, and loads labels, all
 * via a lazily built BankModel. Each call wraps one request in the loading indicator and registers
 * its subscription. Failures become a message and code through ExceptionHandle.
 */
package com.evnorix.mingcheng.mvp.presenter

import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.http.exception.ExceptionHandle
import com.evnorix.mingcheng.mvp.contract.IBankContract
import com.evnorix.mingcheng.mvp.model.BankModel

class BankPresenter : BasePresenter<IBankContract.IBankV>() {
    private val model by lazy { BankModel() }
    fun getBankList(page: String) {
        view.showLoading()
        val disposable = model.getBankList(page)
            .subscribe({
                view.hideLoading()
                // Any code other than SUCCESS only hides the loading indicator and sends nothing
                // else to the view.
                if (it.code == ErrorStatus.SUCCESS) {
                    view.showBankList(it.data)
                }
            }, {
                view.hideLoading()
                // Arguments are evaluated left to right, so errorCode is read only after
                // handleException has run on this throwable.
                view.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    fun addOrDelete(url: String, map: Map<String, String>) {
        view.showLoading()
        val disposable = model.addOrDelete(url, map)
            .subscribe({
                view.hideLoading()
                // The server's msg and code are shown whatever the code is, success included.
                view.showError(it.msg, it.code)
            }, {
                view.hideLoading()
                view.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    fun getLabel(map: Map<String, String>) {
        view.showLoading()
        val disposable = model.getLabel(map)
            .subscribe({
                view.hideLoading()
                if (it.code == ErrorStatus.SUCCESS) {
                    view.showLabs(it.data)
                }
            }, {
                view.hideLoading()
                view.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

}
