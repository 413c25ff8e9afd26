/*
 * Pairs a consult view with a model that exposes four independent HttpRequest-wrapped fetches: a
 * banner by id, plus labels, price and agent add, which each take a string map. Each model method
 * matches one view callback by bean type.
 */
package com.evnorix.mingcheng.mvp.contract

import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.bean.AgentAddBean
import com.evnorix.mingcheng.bean.BannerBean
import com.evnorix.mingcheng.bean.GetPriceBean
import com.evnorix.mingcheng.bean.LabelBean
import com.evnorix.mingcheng.http.HttpRequest

import io.reactivex.Observable

interface IConsultContract {

    interface IConsultV : IView{
        fun showBanner(banner: BannerBean)
        fun showLabel(label: LabelBean)
        fun showPrice(price: GetPriceBean)
        fun showAgentAdd(bean:AgentAddBean)
    }

    interface IConsultM {
       fun getBanner(id:String):Observable<HttpRequest<BannerBean>>
        fun getLabel(map:Map<String,String>):Observable<HttpRequest<LabelBean>>
        fun getPrice(map:Map<String,String>):Observable<HttpRequest<GetPriceBean>>
        fun getAgentAdd(map:Map<String,String>):Observable<HttpRequest<AgentAddBean>>
    }
}
