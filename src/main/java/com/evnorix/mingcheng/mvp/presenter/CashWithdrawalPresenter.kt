/*
 * Loads a withdrawal record list, pages further records onto it and submits new withdrawals
 * through CashWithdrawalModel. The first load chooses between the content, empty and error views.
 * The follow-up load uses the same model request but only passes its records along. Each call
 * shows loading before subscribing and hides it in either callback.
 */
package com.evnorix.mingcheng.mvp.presenter

import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.http.exception.ExceptionHandle
import com.evnorix.mingcheng.mvp.contract.ICashWithdrawal
import com.evnorix.mingcheng.mvp.model.CashWithdrawalModel

class CashWithdrawalPresenter : BasePresenter<ICashWithdrawal.ICashWithdrawalV>() {
    private val mModel by lazy { CashWithdrawalModel() }

    fun getCashWithdrawal(map: Map<String, String>) {
        view.showLoading()
        val disposable = mModel.getCashWith(map)
            .subscribe({
                view.hideLoading()
                if (it.code == ErrorStatus.SUCCESS) {
                    // The nested record list decides the view. With 3 records the view gets
                    // showContent and then the data. With 0 records it gets showEmpey. A
                    // non-SUCCESS code changes no view.
                    if (it.data.data.size > 0) {
                        view.showContent()
                        view.showCashWithdrawal(it.data)
                    } else {
                        view.showEmpey()
                    }
                }
            }, {
                view.hideLoading()
                // Only this first-load path switches to the error view, and it does so before the
                // message is shown.
                view.showErrorView()
                view.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }


    fun getMoreCashWithdrawal(map: Map<String, String>) {
        view.showLoading()
        val disposable = mModel.getCashWith(map)
            .subscribe({
                view.hideLoading()
                if (it.code == ErrorStatus.SUCCESS) {
                    // There is no size check here, so an empty page is handed to
                    // showMoreCashWithdrawal as is.
                    view.showMoreCashWithdrawal(it.data)
                }
            }, {
                view.hideLoading()
                view.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    fun commitCashWithdrawal(map: Map<String, String>) {
        view.showLoading()
        val disposable = mModel.commitCashWithdrawal(map)
            .subscribe({
                view.hideLoading()
                // On SUCCESS the returned withdrawal info is shown. Any other code surfaces the
                // server's msg.
                if (it.code == ErrorStatus.SUCCESS) {
                    view.showCashWithdrawInfo(it.data)
                } else {
                    view.showError(it.msg, it.code)
                }
            }, {
                view.hideLoading()
                view.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }
}
