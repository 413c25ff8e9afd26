/*
 * Fetches label data for the auction screen, passing the query map straight to getLabel and
 * composing the result with SchedulerUtils.ioToMain.
 */
package com.evnorix.mingcheng.mvp.model

import com.evnorix.mingcheng.bean.LabelBean
import com.evnorix.mingcheng.http.HttpRequest
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.mvp.contract.IAuctionContract
import com.evnorix.mingcheng.rx.SchedulerUtils

import io.reactivex.Observable

class AuctionModel : IAuctionContract.IAuctionM{
    override fun getLabel(map: Map<String, String>): Observable<HttpRequest<LabelBean>> {
        return RetrofitManager.service.getLabel(map).compose(SchedulerUtils.ioToMain())
    }
}
