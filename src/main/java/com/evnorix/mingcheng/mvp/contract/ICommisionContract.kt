/*
 * Pairs a commission view with a model that returns HttpRequest-wrapped Observables for a
 * commission user summary and a commission detail list. Each request is built from a string
 * parameter map.
 */
package com.evnorix.mingcheng.mvp.contract

import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.bean.CommissionDetailsListBean
import com.evnorix.mingcheng.bean.CommissionUserBean
import com.evnorix.mingcheng.http.HttpRequest

import io.reactivex.Observable

interface ICommisionContract {
    interface ICommisionV :IView{
        fun showCommission(bean: CommissionUserBean)
        /**
         * Each bean type has two view callbacks with identical parameters (showCommission/showMore
         * and commissionDetails/showMoreCommissionDetails).
         */
        fun showMore(bean: CommissionUserBean)
        fun commissionDetails(bean: CommissionDetailsListBean)
        fun showMoreCommissionDetails(bean: CommissionDetailsListBean)
    }

    interface ICommisionM {
        fun getCommissionUser(map:Map<String,String>):Observable<HttpRequest<CommissionUserBean>>
        fun getCommissionDetails(map:Map<String,String>):Observable<HttpRequest<CommissionDetailsListBean>>
    }
}
