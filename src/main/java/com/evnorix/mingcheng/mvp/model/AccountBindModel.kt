/*
 * Serves the account-binding screen with two network calls: one fetches the third-party account
 * info, and one posts a form map to a caller-chosen URL. Each call returns the Retrofit observable
 * composed with SchedulerUtils.ioToMain, ready for the presenter to subscribe to.
 */
package com.evnorix.mingcheng.mvp.model

import com.evnorix.mingcheng.bean.UserThirdBean
import com.evnorix.mingcheng.http.HttpRequest
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.mvp.contract.IAccountBinding
import com.evnorix.mingcheng.rx.SchedulerUtils

import io.reactivex.Observable

class AccountBindModel : IAccountBinding.IAccountBindM{
    override fun getThiredAccount(map: HashMap<String, String>): Observable<HttpRequest<UserThirdBean>> {
        return RetrofitManager.service.getThirdAccount(map)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * The caller picks the endpoint, and the result body stays untyped as Any.
     */
    override fun postData(url: String, map: HashMap<String, String>): Observable<HttpRequest<Any>> {
        return RetrofitManager.service.postData(url, map)
            .compose(SchedulerUtils.ioToMain())
    }
}
