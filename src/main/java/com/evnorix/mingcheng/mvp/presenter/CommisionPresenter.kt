/*
 * Loads commission-user lists and commission details through CommisionModel and sends the results
 * to an ICommisionContract.ICommisionV view. Each data source has a first-load method and a paging
 * method. The first-load method drives the loading, content, empty and error states. The paging
 * method only hands back the next results. Every subscription is passed to addSubscription.
 */
package com.evnorix.mingcheng.mvp.presenter

import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.http.exception.ExceptionHandle
import com.evnorix.mingcheng.mvp.contract.ICommisionContract
import com.evnorix.mingcheng.mvp.model.CommisionModel

class CommisionPresenter :BasePresenter <ICommisionContract.ICommisionV>()
{

    /**
     * Built lazily on first use and then shared by all four requests.
     */
    private val mModel by lazy { CommisionModel() }

    fun getCommisionUser(map:Map<String,String>)
    {
        view.showLoading()
        val disposable=mModel.getCommissionUser(map)
                .subscribe({
                    view.hideLoading()
                    // Content is shown only for a success code with at least one entry. A success
                    // with zero entries shows the empty state, and any other code shows the error
                    // view.
                    if (it.code== ErrorStatus.SUCCESS)
                    {
                        if (it.data.data.size>0)
                        {
                            view.showContent()
                            view.showCommission(it.data)
                        }else{
                            view.showEmpey()
                        }

                    }else{
                        view.showErrorView()
                    }
                },{
                    // On a stream error, the error view is shown and the message from
                    // ExceptionHandle.handleException goes to showError. ExceptionHandle.errorCode
                    // is read after handleException runs, because Kotlin evaluates arguments left
                    // to right.
                    view.hideLoading()
                    view.showErrorView()
                    view.showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
                })
        addSubscription(disposable)
    }
    fun getMore(map:Map<String,String>)
    {
        // This paging request calls neither showLoading nor the empty check, so an empty page is
        // passed to showMore as it is. A non-success code changes nothing beyond hideLoading.
        val disposable=mModel.getCommissionUser(map)
                .subscribe({
                    view.hideLoading()
                    if (it.code== ErrorStatus.SUCCESS)
                    {
                        view.showMore(it.data)
                    }
                },{
                    view.hideLoading()
                    view.showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
                })
        addSubscription(disposable)
    }
    fun getCommissionDetails(map:Map<String,String>)
    {
        view.showLoading()
        // Same state flow as getCommisionUser, but it uses getCommissionDetails and reports
        // through commissionDetails.
        val disposable=mModel.getCommissionDetails(map)
                .subscribe({
                    view.hideLoading()
                    if (it.code== ErrorStatus.SUCCESS)
                    {
                        if (it.data.data.size>0)
                        {
                            view.showContent()
                            view.commissionDetails(it.data)
                        }else{
                            view.showEmpey()
                        }

                    }else{
                        view.showErrorView()
                    }
                },{
                    view.hideLoading()
                    view.showErrorView()
                    view.showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
                })
        addSubscription(disposable)
    }
    fun getMoreCommission(map:Map<String,String>)
    {
        // Paging counterpart of getCommissionDetails: any result, even an empty one, goes to
        // showMoreCommissionDetails without touching the content, empty or error views.
        val disposable=mModel.getCommissionDetails(map)
                .subscribe({
                    view.hideLoading()
                    if (it.code== ErrorStatus.SUCCESS)
                    {
                        view.showMoreCommissionDetails(it.data)
                    }
                },{
                    view.hideLoading()
                    view.showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
                })
        addSubscription(disposable)
    }

}
