/*
 * Turns an RxJava stream of HttpRequest envelopes into two callbacks, onSuccess and onFailure.
 * When isShowDialog is true, it also shows the view's loading indicator for the life of the
 * request. The indicator is shown in onSubscribe and hidden in onNext, onError and onComplete, so
 * a successful single-response call hides it twice. Subclasses implement only the two abstract
 * callbacks.
 */
package com.evnorix.mingcheng.http

import android.accounts.NetworkErrorException
import android.util.Log

import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.http.exception.ExceptionHandle

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

abstract class BaseObserver<T>(mView: IView) : Observer<HttpRequest<T>> {

    private var mView: IView? = mView

    private var isShowDialog: Boolean = true


    /**
     * Pass false for background requests so that showLoading and hideLoading are never called on
     * the view.
     */
    constructor(mView: IView, isShowDialog: Boolean) : this(mView) {
        this.mView = mView
        this.isShowDialog = isShowDialog
    }

    abstract fun onSuccess(t: HttpRequest<T>)

    abstract fun onFailure(msg: String, isNetWorkError: Boolean, code: Int)


    override fun onSubscribe(d: Disposable) {
        showLoadingDialog()
    }

    /**
     * Reaching onNext means the transport succeeded. Only a code equal to ErrorStatus.SUCCESS goes
     * to onSuccess; any other code goes to onFailure with the server's msg and isNetWorkError
     * false.
     */
    override fun onNext(t: HttpRequest<T>) {
        hideLoadingDialog(t.code)
        if (t.code == ErrorStatus.SUCCESS) {
            onSuccess(t)
        } else {
            Log.d("okhttp", "onNext: " + t)
            onFailure(t.msg, false, t.code)
        }
    }

    /**
     * The connection and timeout exceptions listed here reach onFailure as network errors; any
     * other throwable (an HTTP or parse error) reaches it as a plain failure.
     */
    override fun onError(e: Throwable) {
        when (e) {
        //网络连接异常
            is ConnectException, is TimeoutException, is NetworkErrorException, is UnknownHostException, is SocketTimeoutException
            -> {
                // Arguments evaluate left to right, so errorCode is read after handleException(e)
                // has run for this throwable.
                onFailure(ExceptionHandle.handleException(e), true, ExceptionHandle.errorCode)
                hideLoadingDialog(ExceptionHandle.errorCode)
            }
            else -> {
                onFailure(ExceptionHandle.handleException(e), false, ExceptionHandle.errorCode)
                hideLoadingDialog(ExceptionHandle.errorCode)
            }
        }
    }

    override fun onComplete() {
        hideLoadingDialog(ErrorStatus.SUCCESS)
    }

    private fun showLoadingDialog() {
        if (isShowDialog) {
            mView?.showLoading()
        }
    }

    private fun hideLoadingDialog(code: Int) {
        if (isShowDialog) {
            mView?.hideLoading()
        }
    }
}
