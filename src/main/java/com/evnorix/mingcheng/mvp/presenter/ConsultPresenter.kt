/*
 * Requests banner, label, price and agent-add data through ConsultModel and hands each result to
 * the matching IConsultContract.IConsultV method. All four methods follow one pattern: show
 * loading, subscribe, and hide loading on either outcome. On a success code they show the data;
 * otherwise they report the server msg and code through showError. Stream errors are turned into a
 * message by ExceptionHandle.
 */
package com.evnorix.mingcheng.mvp.presenter

import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.http.exception.ExceptionHandle
import com.evnorix.mingcheng.mvp.contract.IConsultContract
import com.evnorix.mingcheng.mvp.model.ConsultModel

class ConsultPresenter : BasePresenter<IConsultContract.IConsultV>(){

    /**
     * Lazily built and shared by all four requests.
     */
    private val mModel by lazy { ConsultModel() }

    /**
     * Unlike the commission presenter, no error or empty view is requested here. Failures only
     * reach showError.
     */
    fun getBanner(id:String){
        view.showLoading()
        val disposable=mModel.getBanner(id)
                .subscribe( {
                    view.hideLoading()
                    if (it.code== ErrorStatus.SUCCESS)
                    {
                       view.showBanner(it.data)
                    }else{
                        // The server's own msg and code are passed through unchanged, so the view
                        // gets the same code that failed the SUCCESS check.
                        view.showError(it .msg,it.code)
                    }
                },{
                    view.hideLoading()
                    view.showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
                })
        // Registered with the base presenter through addSubscription; the disposable is not kept
        // anywhere else.
        addSubscription(disposable)
    }
    /**
     * The map is handed to the model as given, and the label payload goes to showLabel without any
     * size check.
     */
    fun getLabel(map:Map<String,String>){
        view.showLoading()
        val disposable=mModel.getLabel(map)
                .subscribe( {
                    view.hideLoading()
                    if (it.code== ErrorStatus.SUCCESS)
                    {
                        view.showLabel(it.data)
                    }else{
                        view.showError(it .msg,it.code)
                    }
                },{
                    view.hideLoading()
                    view.showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
                })
        addSubscription(disposable)
    }
    fun getPrice(map:Map<String,String>){
        view.showLoading()
        val disposable=mModel.getPrice(map)
                .subscribe( {
                    view.hideLoading()
                    if (it.code== ErrorStatus.SUCCESS)
                    {
                        view.showPrice(it.data)
                    }else{
                        view.showError(it .msg,it.code)
                    }
                },{
                    view.hideLoading()
                    view.showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
                })
        addSubscription(disposable)
    }
    /**
     * Same flow for agent-add, again passing the map to the model untouched.
     */
    fun getAgentAdd(map:Map<String,String>){
        view.showLoading()
        val disposable=mModel.getAgentAdd(map)
                .subscribe( {
                    view.hideLoading()
                    if (it.code== ErrorStatus.SUCCESS)
                    {
                        view.showAgentAdd(it.data)
                    }else{
                        view.showError(it .msg,it.code)
                    }
                },{
                    view.hideLoading()
                    view.showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
                })
        addSubscription(disposable)
    }


}
