/*
 * Pairs a login view with an IModel-based model for SMS, login and user info. SMS and login take a
 * url and a string map, so the caller picks the endpoint.
 */
package com.evnorix.mingcheng.mvp.contract

import com.evnorix.mingcheng.base.IModel
import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.bean.LoginBean
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.HttpRequest

import io.reactivex.Observable

interface LoginContract {

    interface LoginV : IView{
        fun showLogin(bean: LoginBean)
        /**
         * Takes a Boolean and a code because the model's getSms result is typed Any.
         */
        fun showInfo(isVerify:Boolean,code:Int)
        fun showUserInfo(bean: UserInfoBean)
    }

    interface LoginM : IModel{
        fun getSms(url:String,map:Map<String,String>):Observable<HttpRequest<Any>>
        fun login(url:String,map:Map<String,String>):Observable<HttpRequest<LoginBean>>
        fun getUserInfo():Observable<HttpRequest<UserInfoBean>>
    }
}
