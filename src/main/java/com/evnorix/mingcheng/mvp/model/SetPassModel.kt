/*
 * Backs the presenter for setting a password. Setting or resetting the password and requesting an
 * SMS both post through postData, while login and user info use their own service calls. Every
 * Observable is composed with SchedulerUtils.ioToMain().
 */
package com.evnorix.mingcheng.mvp.model

import com.evnorix.mingcheng.bean.LoginBean
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.HttpRequest
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.mvp.contract.ISetPassContract
import com.evnorix.mingcheng.rx.SchedulerUtils

import io.reactivex.Observable

class SetPassModel : ISetPassContract.ISetPayPassM {
    /**
     * Setting and resetting share this one method, and which action happens depends only on the
     * url and map the caller passes.
     */
    override fun resetOrSetPayPass(url: String, map: Map<String, String>): Observable<HttpRequest<Any>> {
        return RetrofitManager.service.postData(url, map).compose(SchedulerUtils.ioToMain())
    }

    override fun getSms(url: String, map: Map<String, String>): Observable<HttpRequest<Any>> {
        return RetrofitManager.service.postData(url, map).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Issues the same service call as LoginModel.login, because ISetPayPassM declares login as
     * well.
     */
    override fun login(url: String, map: Map<String, String>): Observable<HttpRequest<LoginBean>> {
        return RetrofitManager.service.login(url, map).compose(SchedulerUtils.ioToMain())
    }

    override fun getUserInfo(): Observable<HttpRequest<UserInfoBean>> {
        return RetrofitManager.service.getUserInfo().compose(SchedulerUtils.ioToMain())
    }
}
