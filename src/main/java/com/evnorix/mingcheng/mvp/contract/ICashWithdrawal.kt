/*
 * Pairs a withdrawal view with a model that returns HttpRequest-wrapped Observables for a
 * withdrawal list and for committing a withdrawal, which yields a WithdrawBean. The view has two
 * callbacks that take the same list bean, plus one for the withdrawal info.
 */
package com.evnorix.mingcheng.mvp.contract

import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.bean.CashWithdrawalListBean
import com.evnorix.mingcheng.bean.WithdrawBean
import com.evnorix.mingcheng.http.HttpRequest

import io.reactivex.Observable

interface ICashWithdrawal {

    interface ICashWithdrawalV:IView {
        fun showCashWithdrawal(bean: CashWithdrawalListBean)
        fun showCashWithdrawInfo(bean: WithdrawBean)
        fun showMoreCashWithdrawal(bean: CashWithdrawalListBean)
    }

    interface ICashWithdrawalM {
        fun getCashWith(map:Map<String,String>): Observable<HttpRequest<CashWithdrawalListBean>>
        fun commitCashWithdrawal(map:Map<String,String>): Observable<HttpRequest<WithdrawBean>>
    }
}
