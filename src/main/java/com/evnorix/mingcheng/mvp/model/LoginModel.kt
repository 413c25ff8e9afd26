/*
 * Builds the Observables a login presenter subscribes to: the getSms request, the login request
 * and the user info request. Each is taken from RetrofitManager.service and composed with
 * SchedulerUtils.ioToMain().
 */
package com.evnorix.mingcheng.mvp.model

import com.evnorix.mingcheng.bean.LoginBean
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.HttpRequest
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.mvp.contract.LoginContract
import com.evnorix.mingcheng.rx.SchedulerUtils

import io.reactivex.Observable

class LoginModel : LoginContract.LoginM {
    /**
     * Goes through the generic postData call, so the reply payload is typed as Any and the
     * endpoint depends wholly on url.
     */
    override fun getSms(url: String, map: Map<String, String>): Observable<HttpRequest<Any>> {
        return RetrofitManager.service.postData(url, map).compose(SchedulerUtils.ioToMain())
    }


    override fun login(url: String, map: Map<String, String>): Observable<HttpRequest<LoginBean>> {
        return RetrofitManager.service.login(url, map).compose(SchedulerUtils.ioToMain())

    }

    override fun getUserInfo(): Observable<HttpRequest<UserInfoBean>> {

        return RetrofitManager.service.getUserInfo().compose(SchedulerUtils.ioToMain())
    }

    override fun onDestry() {
    }
}
