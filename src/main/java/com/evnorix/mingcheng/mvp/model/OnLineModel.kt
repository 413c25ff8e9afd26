/*
 * Wraps three RetrofitManager.service calls, for a banner by id, for labels and for articles, in
 * Observables composed with SchedulerUtils.ioToMain(). The label and article requests take no url
 * argument, only a map of parameters, so their endpoint is fixed by the service method itself.
 */
package com.evnorix.mingcheng.mvp.model

import com.evnorix.mingcheng.bean.ArticleBean
import com.evnorix.mingcheng.bean.BannerBean
import com.evnorix.mingcheng.bean.LabelBean
import com.evnorix.mingcheng.http.HttpRequest
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.mvp.contract.IOnLineContract
import com.evnorix.mingcheng.rx.SchedulerUtils

import io.reactivex.Observable

class OnLineModel : IOnLineContract.IOnLineM {
    override fun getBanner(id: String): Observable<HttpRequest<BannerBean>> {
        return RetrofitManager.service.getBanner(id).compose(SchedulerUtils.ioToMain())
    }

    override fun getLabel(map: Map<String, String>): Observable<HttpRequest<LabelBean>> {
        return RetrofitManager.service.getLabel(map).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Forwards to the service method getArtcle; the two names are spelled differently, so search
     * for both when renaming.
     */
    override fun getArtucle(map: Map<String, String>): Observable<HttpRequest<ArticleBean>> {
        return RetrofitManager.service.getArtcle(map).compose(SchedulerUtils.ioToMain())
    }
}
