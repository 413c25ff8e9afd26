/*
 * Loads banner, article and label data through OnLineModel and turns each response into calls on
 * the view. getBun chains two requests so that articles are fetched only after a banner response
 * with a success code. getArtucle loads a first page and switches between content, empty and error
 * views, while getMoreArtucle and getLabel only pass data on or report errors. Each response is
 * checked against ErrorStatus.SUCCESS before its data reaches the view, and each subscription's
 * Disposable goes to addSubscription.
 */
package com.evnorix.mingcheng.mvp.presenter

import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.bean.ArticleBean
import com.evnorix.mingcheng.http.HttpRequest
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.http.exception.ExceptionHandle
import com.evnorix.mingcheng.mvp.contract.IOnLineContract
import com.evnorix.mingcheng.mvp.model.OnLineModel

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class OnLinePresenter : BasePresenter<IOnLineContract.IOnLineV>() {
    /**
     * The model is created lazily, on the first request made by any of the methods.
     */
    private val mModel: OnLineModel by lazy { OnLineModel() }
    fun getBun(bannerId: String, map: MutableMap<String, String>) {
        this.view.showLoading()
        mModel.getBanner(bannerId)
            .flatMap {
                if (it.code == ErrorStatus.SUCCESS) {
                    view.showBanner(it.data)
                    mModel.getArtucle(map)
                } else {
                    Observable.error(Throwable(it.msg))
                }
            }
            .flatMap {
                Observable.just(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Observer<HttpRequest<ArticleBean>> {
            override fun onComplete() {}
            override fun onSubscribe(d: Disposable) {
                // The Disposable is handed to addSubscription here because subscribe with an
                // Observer returns nothing, unlike the Consumer-based methods below.
                addSubscription(d)
            }

            // Loading shown at the start of getBun is cleared here or in onError, so a failed
            // banner also hides it.
            override fun onNext(t: HttpRequest<ArticleBean>) {
                view.hideLoading()
                if (t.code == ErrorStatus.SUCCESS) {
                    view.showArticle(t.data)
                } else {
                    view.showError(t.msg, t.code)
                }
            }

            override fun onError(e: Throwable) {
                view.hideLoading()
                // Kotlin evaluates arguments left to right, so handleException runs before
                // errorCode is read.
                view.showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
            }

        })
    }


    /**
     * A success with items shows content, a success with zero items calls showEmpey, a non-success
     * code shows the error view plus the message, and a thrown error shows the no-network view
     * plus the message.
     */
    fun getArtucle(map: MutableMap<String, String>) {
        this.view.showLoading()
        val disposable = mModel.getArtucle(map)
            .subscribe(Consumer {
                view.hideLoading()
                if (it.code == ErrorStatus.SUCCESS) {
                    // it.data.data is the item list inside the article bean; for example, a size
                    // of 0 takes the showEmpey branch.
                    if (it.data.data.size > 0) {
                        view.showContent()
                        view.showArticle(it.data)
                    } else
                        view.showEmpey()
                } else {
                    view.showErrorView()
                    view.showError(it.msg, it.code)
                }

            }, Consumer {
                view.hideLoading()
                view.showNoNetwork()
                view.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    /**
     * Unlike getArtucle, no view switching happens here: a success goes to showMoreArticle, and
     * any failure is reported only through showError.
     */
    fun getMoreArtucle(map: MutableMap<String, String>) {
        val disposable = mModel.getArtucle(map)
            .subscribe(Consumer {
                view.hideLoading()
                if (it.code == ErrorStatus.SUCCESS) {
                    view.showMoreArticle(it.data)
                } else {
                    view.showError(it.msg, it.code)
                }

            }, Consumer {
                view.hideLoading()
                view.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    /**
     * Label data reaches showLabelBean only on a success code; other codes and thrown errors go to
     * showError.
     */
    fun getLabel(map: MutableMap<String, String>) {
        val disposable = mModel.getLabel(map)
            .subscribe(Consumer {
                view.hideLoading()
                if (it.code == ErrorStatus.SUCCESS) {
                    view.showLabelBean(it.data)
                } else {
                    view.showError(it.msg, it.code)
                }

            }, Consumer {
                view.hideLoading()
                view.showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }
}
