/*
 * Pairs a bank view with a model that returns HttpRequest-wrapped Observables: a paged bank list,
 * labels, and a combined add-or-delete call.
 */
package com.evnorix.mingcheng.mvp.contract

import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.bean.BankListBean
import com.evnorix.mingcheng.bean.LabelBean
import com.evnorix.mingcheng.http.HttpRequest

import io.reactivex.Observable

interface IBankContract {

    interface IBankV :IView{
        fun showBankList(bankList:BankListBean)
        fun showLabs(labelBean: LabelBean)
    }

    interface IBankM {
        fun  getBankList(page:String):Observable<HttpRequest<BankListBean>>
        /**
         * The url passed in decides the action, and the result is typed Any.
         */
        fun addOrDelete(url:String,map:Map<String,String>):Observable<HttpRequest<Any>>
        fun  getLabel(map: Map<String,String>):Observable<HttpRequest<LabelBean>>
    }
}
