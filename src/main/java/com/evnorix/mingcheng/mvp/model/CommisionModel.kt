/*
 * Serves the commission screens with two calls that take the caller's query map unchanged: one
 * fetches the list of commission details, and one fetches the commission user's data. Both compose
 * the Retrofit observable with SchedulerUtils.ioToMain before the presenter subscribes.
 */
package com.evnorix.mingcheng.mvp.model

import com.evnorix.mingcheng.bean.CommissionDetailsListBean
import com.evnorix.mingcheng.bean.CommissionUserBean
import com.evnorix.mingcheng.http.HttpRequest
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.mvp.contract.ICommisionContract
import com.evnorix.mingcheng.rx.SchedulerUtils

import io.reactivex.Observable

class CommisionModel : ICommisionContract.ICommisionM {
    override fun getCommissionDetails(map: Map<String, String>): Observable<HttpRequest<CommissionDetailsListBean>> {
        return RetrofitManager.service.getCommissionList(map)
            .compose(SchedulerUtils.ioToMain())
    }

    override fun getCommissionUser(map: Map<String, String>): Observable<HttpRequest<CommissionUserBean>> {
        return RetrofitManager.service.getCommissionUser(map)
            .compose(SchedulerUtils.ioToMain())
    }
}
