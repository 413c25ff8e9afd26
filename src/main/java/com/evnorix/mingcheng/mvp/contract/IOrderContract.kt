/*
 * Pairs an order view with a model whose three calls, for list, delete and details, each take a
 * url and a string map. Details return a single nested OrderListBean.OrderList rather than a whole
 * list bean.
 */
package com.evnorix.mingcheng.mvp.contract

import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.bean.OrderListBean
import com.evnorix.mingcheng.http.HttpRequest

import io.reactivex.Observable

interface IOrderContract {
    interface IOrderV :IView{
        fun showOrderList(bean: OrderListBean)
        fun showMoreOrderList(bean: OrderListBean)
        fun showOrderDetails(bean:OrderListBean.OrderList)
    }

    interface IOrderM {
        fun getOrderList(url:String,map:Map<String,String>):Observable<HttpRequest<OrderListBean>>
        /**
         * The result is typed Any, so only the HttpRequest wrapper carries information.
         */
        fun deleteOrder(url:String,map:Map<String,String>):Observable<HttpRequest<Any>>
        fun getOrderDetails(url:String,map:Map<String,String>):Observable<HttpRequest<OrderListBean.OrderList>>
    }
}
