/*
 * Provides Observables for order details, order deletion and the order list. Each is built by
 * RetrofitManager.service from a url and map supplied by the caller and composed with
 * SchedulerUtils.ioToMain().
 */
package com.evnorix.mingcheng.mvp.model

import com.evnorix.mingcheng.bean.OrderListBean
import com.evnorix.mingcheng.http.HttpRequest
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.mvp.contract.IOrderContract
import com.evnorix.mingcheng.rx.SchedulerUtils

import io.reactivex.Observable

class OrderMmodel : IOrderContract.IOrderM {
    /**
     * The detail reply is typed as the nested OrderListBean.OrderList rather than the whole
     * OrderListBean.
     */
    override fun getOrderDetails(url: String, map: Map<String, String>): Observable<HttpRequest<OrderListBean.OrderList>> {

        return RetrofitManager.service.getOrderDetails(url, map).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Deletion uses the generic postData call, so its reply payload is untyped Any.
     */
    override fun deleteOrder(url: String, map: Map<String, String>): Observable<HttpRequest<Any>> {
        return RetrofitManager.service.postData(url, map).compose(SchedulerUtils.ioToMain())
    }

    override fun getOrderList(url: String, map: Map<String, String>): Observable<HttpRequest<OrderListBean>> {
        return RetrofitManager.service.getOrderList(url, map).compose(SchedulerUtils.ioToMain())
    }
}
