/*
 * Serves the consult screen with four independent calls: labels from a query map, banner data by
 * id, a price lookup, and the agent-add request. Each passes its input straight to the matching
 * RetrofitManager.service method and composes the result with SchedulerUtils.ioToMain. No state is
 * kept between calls, so the presenter may call them in any order.
 */
package com.evnorix.mingcheng.mvp.model

import com.evnorix.mingcheng.bean.AgentAddBean
import com.evnorix.mingcheng.bean.BannerBean
import com.evnorix.mingcheng.bean.GetPriceBean
import com.evnorix.mingcheng.bean.LabelBean
import com.evnorix.mingcheng.http.HttpRequest
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.mvp.contract.IConsultContract
import com.evnorix.mingcheng.rx.SchedulerUtils

import io.reactivex.Observable

class ConsultModel : IConsultContract.IConsultM {
    override fun getLabel(map: Map<String, String>): Observable<HttpRequest<LabelBean>> {
        return RetrofitManager.service.getLabel(map)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Unlike the other three calls, this one takes a single id string instead of a map.
     */
    override fun getBanner(id: String): Observable<HttpRequest<BannerBean>> {
        return RetrofitManager.service.getBanner(id)
            .compose(SchedulerUtils.ioToMain())
    }

    override fun getPrice(map: Map<String, String>): Observable<HttpRequest<GetPriceBean>> {
        return RetrofitManager.service.getPrice(map)
            .compose(SchedulerUtils.ioToMain())
    }

    override fun getAgentAdd(map: Map<String, String>): Observable<HttpRequest<AgentAddBean>> {
        return RetrofitManager.service.getAgentAdd(map)
            .compose(SchedulerUtils.ioToMain())
    }
}
