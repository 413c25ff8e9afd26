/*
 * Fetches order lists and order details through OrderMmodel and maps each response to calls on the
 * order view. Each method calls showLoading first, calls hideLoading on both the result and the
 * error path, and hands its Disposable to addSubscription. getOrder and getMoreOrder use the same
 * model call but treat the result differently: the first switches between content, empty and error
 * views, and the second only passes data to showMoreOrderList. The url is chosen by the caller and
 * passed straight to the model.
 */
package com.evnorix.mingcheng.mvp.presenter

import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.bean.OrderListBean
import com.evnorix.mingcheng.http.HttpRequest
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.http.exception.ExceptionHandle
import com.evnorix.mingcheng.mvp.contract.IOrderContract
import com.evnorix.mingcheng.mvp.model.OrderMmodel

import io.reactivex.functions.Consumer

class OrderPresenter : BasePresenter<IOrderContract.IOrderV>() {
    private val mModel: OrderMmodel by lazy { OrderMmodel() }
    fun getOrder(url: String, map: MutableMap<String, String>) {
        this.view.showLoading()
        val disposable = mModel.getOrderList(url, map)
            .subscribe(Consumer { request: HttpRequest<OrderListBean> ->
                view.hideLoading()
                if (ErrorStatus.SUCCESS == request.code) {
                    // request.data.data is the list of orders inside the bean; its size decides
                    // between content and the empty view.
                    val orderLists = request.data.data
                    if (orderLists.size > 0) {
                        view.showContent()
                        view.showOrderList(request.data)
                    } else {
                        view.showEmpey()
                    }
                } else {
                    // A non-success code shows only the error view, without calling showError with
                    // the server message.
                    view.showErrorView()
                }
            }, Consumer { e: Throwable ->
                view.hideLoading()
                // A thrown error shows the no-network view as well as the handled message.
                view.showNoNetwork()
                view.showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    /**
     * On a non-success code, nothing reaches the view after hideLoading.
     */
    fun getMoreOrder(url: String, map: MutableMap<String, String>) {
        this.view.showLoading()
        val disposable = mModel.getOrderList(url, map)
            .subscribe(Consumer { request: HttpRequest<OrderListBean> ->
                view.hideLoading()
                if (ErrorStatus.SUCCESS == request.code) {
                    view.showMoreOrderList(request.data)
                }
            }, Consumer { e: Throwable ->
                view.hideLoading()
                view.showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    /**
     * Details reach the view only on a success code; other codes end with hideLoading alone.
     */
    fun orderDetails(url: String, map: MutableMap<String, String>) {
        this.view.showLoading()
        val disposable = mModel.getOrderDetails(url, map)
            .subscribe(Consumer { request: HttpRequest<OrderListBean.OrderList> ->
                view.hideLoading()
                if (request.code == ErrorStatus.SUCCESS)
                    view.showOrderDetails(request.data)
            }, Consumer { e: Throwable ->
                view.hideLoading()
                view.showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    /**
     * The response goes to showError whatever its code, success included, so the view always
     * receives the server's msg and code for this request.
     */
    fun deleteOrder(url: String, map: MutableMap<String, String>) {
        this.view.showLoading()
        val disposable = mModel.getOrderList(url, map)
            .subscribe(Consumer { request: HttpRequest<OrderListBean> ->
                view.hideLoading()
                view.showError(request.msg, request.code)
            }, Consumer { e: Throwable ->
                view.hideLoading()
                view.showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }
}
