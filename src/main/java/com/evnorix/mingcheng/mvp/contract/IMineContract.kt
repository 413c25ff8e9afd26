/*
 * Pairs a profile view that receives a UserInfoBean with a model that fetches it and posts updates
 * to a url the caller supplies, getting back a result typed Any.
 */
package com.evnorix.mingcheng.mvp.contract

import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.HttpRequest

import io.reactivex.Observable

interface IMineContract {
    interface IMineV :IView{
        fun showUserInfo(bean:UserInfoBean)
    }

    interface IMineM {
        fun getUserInfo():Observable<HttpRequest<UserInfoBean>>
        fun upDataInfo(url:String,map:Map<String,String>):Observable<HttpRequest<Any>>
    }
}
