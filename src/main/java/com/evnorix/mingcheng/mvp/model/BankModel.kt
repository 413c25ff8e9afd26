/*
 * Serves the bank-card screen with three calls: labels from a query map, one page of bank cards,
 * and a form post. Each returns the Retrofit observable composed with SchedulerUtils.ioToMain, for
 * the presenter to subscribe to.
 */
package com.evnorix.mingcheng.mvp.model

import com.evnorix.mingcheng.bean.BankListBean
import com.evnorix.mingcheng.bean.LabelBean
import com.evnorix.mingcheng.http.HttpRequest
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.mvp.contract.IBankContract
import com.evnorix.mingcheng.rx.SchedulerUtils

import io.reactivex.Observable

class BankModel : IBankContract.IBankM {
    override fun getLabel(map: Map<String, String>): Observable<HttpRequest<LabelBean>> {
        return RetrofitManager.service.getLabel(map)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * page is sent as text, as the service call takes it.
     */
    override fun getBankList(page: String): Observable<HttpRequest<BankListBean>> {
        return RetrofitManager.service.getBankCard(page)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Nothing here tells adding from deleting; the url the caller passes picks the action, and
     * both go through the generic postData call.
     */
    override fun addOrDelete(url: String, map: Map<String, String>): Observable<HttpRequest<Any>> {
        return RetrofitManager.service.postData(url, map)
            .compose(SchedulerUtils.ioToMain())
    }
}
