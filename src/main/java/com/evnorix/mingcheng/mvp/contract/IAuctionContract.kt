/*
 * Pairs a view that receives a LabelBean with a model whose getLabel returns it as an Observable
 * of HttpRequest, built from a string parameter map.
 */
package com.evnorix.mingcheng.mvp.contract

import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.bean.LabelBean
import com.evnorix.mingcheng.http.HttpRequest

import io.reactivex.Observable

interface IAuctionContract {

    interface IAuctionV : IView{
        fun showLabel(bean: LabelBean)
    }

    interface IAuctionM {
        fun getLabel(map:Map<String,String>):Observable<HttpRequest<LabelBean>>
    }
}
