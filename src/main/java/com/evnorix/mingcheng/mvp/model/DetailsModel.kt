/*
 * Serves the details screen by fetching one item's details by id and posting an appointment form
 * to a caller-chosen URL. Both results are composed with SchedulerUtils.ioToMain before being
 * returned.
 */
package com.evnorix.mingcheng.mvp.model

import com.evnorix.mingcheng.bean.DetailsBean
import com.evnorix.mingcheng.http.HttpRequest
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.mvp.contract.IDetailsContract
import com.evnorix.mingcheng.rx.SchedulerUtils

import io.reactivex.Observable

class DetailsModel : IDetailsContract.IDetailsM {
    override fun getDetails(id: String): Observable<HttpRequest<DetailsBean>> {
        return RetrofitManager.service.getDetails(id)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * The appointment endpoint comes from the caller, and the reply is untyped as Any.
     */
    override fun appointment(url: String, map: Map<String, String>): Observable<HttpRequest<Any>> {
        return RetrofitManager.service.postData(url, map)
            .compose(SchedulerUtils.ioToMain())
    }

    override fun onDestry() {
    }
}
