/*
 * Pairs a details view with a model that extends IModel. The model fetches a DetailsBean by id and
 * posts an appointment to a url the caller supplies, with a result typed Any.
 */
package com.evnorix.mingcheng.mvp.contract

import com.evnorix.mingcheng.base.IModel
import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.bean.DetailsBean
import com.evnorix.mingcheng.http.HttpRequest

import io.reactivex.Observable

interface IDetailsContract {
    interface IDetailsV : IView{
        fun showDetails(bean: DetailsBean)
    }

    interface IDetailsM : IModel{
       fun getDetails(id:String):Observable<HttpRequest<DetailsBean>>
        fun appointment(url:String,map: Map<String,String>):Observable<HttpRequest<Any>>
    }
}
