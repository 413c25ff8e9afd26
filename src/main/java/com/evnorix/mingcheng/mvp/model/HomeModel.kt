/*
 * Supplies the home presenter with Observables for the notice count, a list, the column list and a
 * banner. Each is created by RetrofitManager.service and passed through the
 * SchedulerUtils.ioToMain() transformer before it is returned. The class keeps no state, so its
 * methods may be called in any order.
 */
package com.evnorix.mingcheng.mvp.model

import com.evnorix.mingcheng.bean.BannerBean
import com.evnorix.mingcheng.bean.HomeColumnBean
import com.evnorix.mingcheng.bean.HomeListBean
import com.evnorix.mingcheng.bean.NoticeNumBean
import com.evnorix.mingcheng.http.HttpRequest
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.mvp.contract.IHomeContract
import com.evnorix.mingcheng.rx.SchedulerUtils

import io.reactivex.Observable

class HomeModel : IHomeContract.IHomeM {
    override fun getNoticeNum(last_visited_time: String): Observable<HttpRequest<NoticeNumBean>> {
        return RetrofitManager.service.getNoticeNum(last_visited_time).compose(SchedulerUtils.ioToMain())
    }

    /**
     * The caller picks the endpoint through url, and map is handed on to the service exactly as
     * given.
     */
    override fun getList(url: String, map: Map<String, String>): Observable<HttpRequest<HomeListBean>> {
        return RetrofitManager.service.getList(url, map).compose(SchedulerUtils.ioToMain())
    }

    override fun getColumn(): Observable<HttpRequest<HomeColumnBean>> {
        return RetrofitManager.service.getColumn().compose(SchedulerUtils.ioToMain())
    }

    override fun getBanner(id: String): Observable<HttpRequest<BannerBean>> {
        return RetrofitManager.service.getBanner(id).compose(SchedulerUtils.ioToMain())
    }

    /**
     * The class holds no fields, so there is nothing here to release.
     */
    override fun onDestry() {
    }
}
