/*
 * Pairs a view that receives a UserThirdBean with a model that returns that bean, wrapped in
 * HttpRequest, as an Observable.
 */
package com.evnorix.mingcheng.mvp.contract

import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.bean.UserThirdBean
import com.evnorix.mingcheng.http.HttpRequest

import io.reactivex.Observable

import java.util.HashMap

interface IAccountBinding {
    interface IAccountBindV : IView{
        fun showThired(thired: UserThirdBean)
    }


    interface IAccountBindM {
        fun getThiredAccount(map:HashMap<String,String>):Observable<HttpRequest<UserThirdBean>>
        /**
         * url picks the endpoint, and the result is typed Any.
         */
        fun postData(url:String,map:HashMap<String,String>):Observable<HttpRequest<Any>>
    }
}
