/*
 * Fetches a detail record and submits appointments through DetailsModel, using BaseObserver
 * subclasses instead of paired lambdas. Each observer registers its Disposable with
 * addSubscription when it subscribes. Failures lead to either showError or showNoNetwork,
 * depending on the network flag.
 */
package com.evnorix.mingcheng.mvp.presenter

import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.bean.DetailsBean
import com.evnorix.mingcheng.http.BaseObserver
import com.evnorix.mingcheng.http.HttpRequest
import com.evnorix.mingcheng.mvp.contract.IDetailsContract
import com.evnorix.mingcheng.mvp.model.DetailsModel

import io.reactivex.disposables.Disposable

class DetailsPresenter:BasePresenter<IDetailsContract.IDetailsV>(){

    private val mModel by lazy { DetailsModel() }

    fun getDetails(id:String){
        mModel.getDetails(id).subscribe(object: BaseObserver<DetailsBean>(view) {

            // Only the data payload of the HttpRequest is passed to showDetails.
            override fun onSuccess(t: HttpRequest<DetailsBean>) {
                view.showDetails(t.data)
            }

            override fun onSubscribe(d: Disposable) {
                // super runs first, so BaseObserver receives the Disposable before it is
                // registered with the presenter.
                super.onSubscribe(d)
                addSubscription(d)
            }

            override fun onFailure(msg: String, isNetWorkError: Boolean,code: Int) {
                // When isNetWorkError is true, the no-network view is shown instead of a message.
                if (!isNetWorkError){
                    view.showError(msg,code)
                }else{
                    view.showNoNetwork()
                }
            }
        })

    }

    fun appointment(url:String,map:Map<String,String>){
        mModel.appointment(url,map).subscribe(object: BaseObserver<Any>(view) {

            // A successful appointment still reports the server msg and code through showError.
            // The view therefore gets the outcome as a message rather than through a dedicated
            // callback.
            override fun onSuccess(t: HttpRequest<Any>) {
                view.showError(t.msg,t.code)
            }

            // Mirrors getDetails: network failures show the no-network view, and all others show
            // msg and code.
            override fun onFailure(msg: String, isNetWorkError: Boolean,code: Int) {
                if (!isNetWorkError){
                    view.showError(msg,code)
                }else{
                    view.showNoNetwork()
                }
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                addSubscription(d)
            }
        })

    }

}
