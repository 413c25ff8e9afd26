/*
 * Serves the cash-withdrawal screen with two calls: submitting a withdrawal request built from a
 * form map, and fetching the withdrawal list for a query map. Both return the Retrofit observable
 * composed with SchedulerUtils.ioToMain, so the presenter only subscribes.
 */
package com.evnorix.mingcheng.mvp.model

import com.evnorix.mingcheng.bean.CashWithdrawalListBean
import com.evnorix.mingcheng.bean.WithdrawBean
import com.evnorix.mingcheng.http.HttpRequest
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.mvp.contract.ICashWithdrawal
import com.evnorix.mingcheng.rx.SchedulerUtils

import io.reactivex.Observable

class CashWithdrawalModel : ICashWithdrawal.ICashWithdrawalM {
    override fun commitCashWithdrawal(map: Map<String, String>): Observable<HttpRequest<WithdrawBean>> {
        return RetrofitManager.service.withdrawAdd(map)
            .compose(SchedulerUtils.ioToMain())
    }

    override fun getCashWith(map: Map<String, String>): Observable<HttpRequest<CashWithdrawalListBean>> {
        return RetrofitManager.service.getWithdraw(map)
            .compose(SchedulerUtils.ioToMain())
    }
}
