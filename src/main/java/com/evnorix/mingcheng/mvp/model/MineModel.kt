/*
 * Gives its presenter two Observables from RetrofitManager.service, one posting edited fields
 * through postData and one reading the user's info, both composed with SchedulerUtils.ioToMain().
 */
package com.evnorix.mingcheng.mvp.model

import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.HttpRequest
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.mvp.contract.IMineContract
import com.evnorix.mingcheng.rx.SchedulerUtils

import io.reactivex.Observable

/**
 * 功能:我的
 */
class MineModel : IMineContract.IMineM {
    /**
     * The payload is untyped Any; url picks the endpoint and map is posted as given.
     */
    override fun upDataInfo(url: String, map: Map<String, String>): Observable<HttpRequest<Any>> {
        return RetrofitManager.service.postData(url, map).compose(SchedulerUtils.ioToMain())
    }

    override fun getUserInfo(): Observable<HttpRequest<UserInfoBean>> {
        return RetrofitManager.service.getUserInfo().compose(SchedulerUtils.ioToMain())
    }
}
