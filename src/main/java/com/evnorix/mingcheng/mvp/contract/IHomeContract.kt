/*
 * Pairs a home view with an IModel-based model that fetches columns, a banner by id, a notice
 * count and a list. getList returns a HomeListBean, but the view takes an ArrayList of
 * HomeListBean.HomeList, so the items must be taken out between model and view.
 */
package com.evnorix.mingcheng.mvp.contract

import com.evnorix.mingcheng.base.IModel
import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.bean.BannerBean
import com.evnorix.mingcheng.bean.HomeColumnBean
import com.evnorix.mingcheng.bean.HomeListBean
import com.evnorix.mingcheng.bean.NoticeNumBean
import com.evnorix.mingcheng.http.HttpRequest

import io.reactivex.Observable

import java.util.ArrayList

interface IHomeContract {

    interface IHomeV : IView{
        fun showColumn(bean: HomeColumnBean)
        fun showBanner(bean: BannerBean)
        fun showNoticeNum(bean: NoticeNumBean)
        fun showList(bean: ArrayList<HomeListBean.HomeList>)
        fun showMoreList(bean: ArrayList<HomeListBean.HomeList>)
    }

    interface IHomeM : IModel{
        fun getColumn():Observable<HttpRequest<HomeColumnBean>>
        fun getBanner(id:String):Observable<HttpRequest<BannerBean>>
        /**
         * The last visit time is passed as a String, and the caller sets its format.
         */
        fun getNoticeNum(last_visited_time:String):Observable<HttpRequest<NoticeNumBean>>
        /**
         * url picks which list endpoint is requested.
         */
        fun getList(url:String,map:Map<String,String>):Observable<HttpRequest<HomeListBean>>
    }
}
