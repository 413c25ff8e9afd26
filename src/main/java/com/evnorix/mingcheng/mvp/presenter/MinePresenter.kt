/*
 * Loads and updates the user's profile through MineModel, forwards each response to the view and
 * registers every subscription with addSubscription. Failures are turned into a message by
 * ExceptionHandle.
 */
package com.evnorix.mingcheng.mvp.presenter

import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.http.exception.ExceptionHandle
import com.evnorix.mingcheng.mvp.contract.IMineContract
import com.evnorix.mingcheng.mvp.model.MineModel

class MinePresenter : BasePresenter<IMineContract.IMineV>() {
    private val mModel by lazy { MineModel() }

    /**
     * Neither showLoading nor hideLoading is called here, and a non-success code is shown with the
     * server's msg.
     */
    fun getUserInfo() {
        val disposable = mModel.getUserInfo().subscribe({ request ->
            getView().also {
                if (request.code == ErrorStatus.SUCCESS) {
                    it.showUserInfo(request.data)
                } else {
                    it.showError(request.msg, request.code)
                }
            }
        }, { e ->
            getView().showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }

    /**
     * Loading is hidden on both paths, and the response's msg and code go to showError even when
     * the code is a success.
     */
    fun updataInfo(url: String, map: Map<String, String>) {
        val disposable = mModel.upDataInfo(url, map).subscribe({ request ->
            getView().also {
                it.hideLoading()
                it.showError(request.msg, request.code)
            }
        }, { e ->
            getView().also {
                it.hideLoading()
                it.showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
            }
        })
        addSubscription(disposable)
    }

}
