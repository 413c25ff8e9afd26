/*
 * Pairs a view with a model that fetches a banner by id, articles and labels as
 * HttpRequest-wrapped Observables. Articles and labels take a string map. The same ArticleBean
 * type feeds both showArticle and showMoreArticle.
 */
package com.evnorix.mingcheng.mvp.contract

import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.bean.ArticleBean
import com.evnorix.mingcheng.bean.BannerBean
import com.evnorix.mingcheng.bean.LabelBean
import com.evnorix.mingcheng.http.HttpRequest

import io.reactivex.Observable

interface IOnLineContract {
    interface IOnLineV : IView{
        fun showBanner(bean: BannerBean)
        fun showArticle(bean: ArticleBean)
        fun showLabelBean(bean: LabelBean)
        fun showMoreArticle(bean: ArticleBean)
    }

    interface IOnLineM {
        fun getBanner(id:String):Observable<HttpRequest<BannerBean>>
        fun getArtucle(map:Map<String,String>):Observable<HttpRequest<ArticleBean>>
        fun getLabel(map:Map<String,String>):Observable<HttpRequest<LabelBean>>
    }
}
