/*
 * Drives the home screen view from HomeModel's RxJava streams. Each method subscribes to one model
 * call, checks the response code against ErrorStatus.SUCCESS and forwards the data to a matching
 * view callback. Failures are turned into a message by ExceptionHandle and sent to showError, and
 * every subscription is handed to addSubscription. Only getList shows loading, the empty state and
 * the no-network state; getMoreList appends pages without touching those states.
 */
package com.evnorix.mingcheng.mvp.presenter

import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.http.exception.ExceptionHandle
import com.evnorix.mingcheng.mvp.contract.IHomeContract
import com.evnorix.mingcheng.mvp.model.HomeModel

class HomePresenter : BasePresenter<IHomeContract.IHomeV>() {
    private val mModel by lazy { HomeModel() }
    /**
     * A non-success response code only hides loading, so no content, empty or error state is shown
     * for it.
     */
    fun getList(url: String, map: Map<String, String>) {
        getView().showLoading()
        val disposable = mModel.getList(url, map).subscribe({ request ->
            getView().hideLoading()
            if (request.code == ErrorStatus.SUCCESS) {
                // For example, a page whose data list has 0 items shows the empty state instead of
                // an empty list.
                if (request.data.data.size > 0) {
                    getView().showContent()
                    getView().showList(request.data.data)
                } else {
                    getView().showEmpey()
                }

            }
        }, { e ->
            getView().hideLoading()
            // Kotlin evaluates arguments left to right, so errorCode is read only after
            // handleException(e) has run for this exception.
            getView().showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
            getView().showNoNetwork()
        })
        addSubscription(disposable)
    }


    fun getMoreList(url: String, map: Map<String, String>) {
        val disposable = mModel.getList(url, map).subscribe({ request ->
            getView().hideLoading()
            if (request.code == ErrorStatus.SUCCESS) {
                // An empty next page makes no view call, so the list already on screen stays as it
                // is.
                if (request.data.data.size > 0) {
                    getView().showMoreList(request.data.data)
                }

            }
        }, { e ->
            getView().hideLoading()
            getView().showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }
        /**
         * Unlike the two list calls, the error path here and in getNoticeNum and getBanner does
         * not hide loading.
         */
        fun getColumn() {
        val disposable = mModel.getColumn().subscribe({ request ->
            getView().hideLoading()
            if (request.code == ErrorStatus.SUCCESS) {
                getView().showColumn(request.data)
            }
        }, { e ->
            getView().showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }

    fun getNoticeNum(lostTime: String) {
        val disposable = mModel.getNoticeNum(lostTime).subscribe({ request ->
            getView().hideLoading()
            if (request.code == ErrorStatus.SUCCESS) {
                getView().showNoticeNum(request.data)
            }
        }, { e ->
            getView().showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }

    fun getBanner(id: String) {
        val disposable = mModel.getBanner(id).subscribe({ request ->
            getView().hideLoading()
            if (request.code == ErrorStatus.SUCCESS) {
                getView().showBanner(request.data)
            }
        }, { e ->
            getView().showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }
}
