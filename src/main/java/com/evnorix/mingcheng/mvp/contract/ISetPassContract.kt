/*
 * Pairs a pay-password view with a model for sending an SMS, logging in, fetching user info, and
 * setting or resetting the pay password. The calls that take a url let the caller pick the
 * endpoint.
 */
package com.evnorix.mingcheng.mvp.contract

import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.bean.LoginBean
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.HttpRequest

import io.reactivex.Observable

interface ISetPassContract {
    interface ISetPayPassV :IView{
        /**
         * Reports an outcome as a message and an integer code rather than as a bean.
         */
        fun showInfo(msg:String,code:Int)
        fun showUserInfo(bean: UserInfoBean)
    }

    interface ISetPayPassM {
        fun getSms(url:String,map:Map<String,String>):Observable<HttpRequest<Any>>
        fun getUserInfo():Observable<HttpRequest<UserInfoBean>>
        fun login(url:String,map:Map<String,String>):Observable<HttpRequest<LoginBean>>
        fun resetOrSetPayPass(url:String,map:Map<String,String>):Observable<HttpRequest<Any>>
    }
}
