/*
 * Drives a password-setting screen's view through three network flows: setting or resetting a pay
 * password, requesting an SMS code, and logging in and then fetching user info. Each flow shows
 * loading, subscribes to a SetPassModel call, hides loading on every outcome and passes a message
 * and code to the view. Each disposable goes to addSubscription so they can be released together.
 */
package com.evnorix.mingcheng.mvp.presenter

import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.HttpRequest
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.http.exception.ExceptionHandle
import com.evnorix.mingcheng.mvp.contract.ISetPassContract
import com.evnorix.mingcheng.mvp.model.SetPassModel

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class SetPassPresenter : BasePresenter<ISetPassContract.ISetPayPassV>() {

    private val model: SetPassModel by lazy {
        SetPassModel()
    }

    /**
     * Reads and writes go through the Preference delegate under the key "token", with an empty
     * string as the default.
     */
    private var token by Preference("token", "")

    fun setPayPass(url: String, map: MutableMap<String, String>) {
        view.showLoading()
        val disposable =
            model.resetOrSetPayPass(url, map).subscribe({ result ->
                view.hideLoading()
                view.showInfo(result.msg, result.code)
            }, { error ->
                view.hideLoading()
                // Kotlin evaluates arguments left to right, so errorCode is read after
                // handleException has run on this error.
                view.showError(ExceptionHandle.handleException(error), ExceptionHandle.errorCode)
            })
        addSubscription(disposable)
    }

    fun getSms(url: String, map: Map<String, String>, isVerify: Boolean) {
        view.showLoading()
        val disposable = model.getSms(url, map).subscribe({ result ->
            view.hideLoading()
            // When isVerify is true, the server's reply reaches the view through showError instead
            // of showInfo, whether or not it succeeded.
            if (isVerify) {
                view.showError(result.msg, result.code)
            } else {
                view.showInfo(result.msg, result.code)
            }
        }, { error ->
            view.hideLoading()
            view.showError(ExceptionHandle.handleException(error), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }

    fun login(url: String, map: MutableMap<String, String>) {
        view.showLoading()
        // flatMap turns a successful login into the user-info request, so the observer below
        // receives the user-info reply and never the login reply.
        model.login(url, map).flatMap { loginBean ->
            if (loginBean.code == ErrorStatus.SUCCESS) {
                // The token is stored before the user-info request is created.
                token = loginBean.data.token
                model.getUserInfo()
            } else {
                // The message is shown here; the chain ends empty, so onError shows no second one.
                view.hideLoading()
                view.showError(loginBean.msg, loginBean.code)
                Observable.empty()
            }
        }.flatMap {

            Observable.just(it)

        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<HttpRequest<UserInfoBean>> {
                // The disposable is registered as soon as the chain is subscribed, so it can be
                // released before any result arrives.
                override fun onSubscribe(d: Disposable) {
                    addSubscription(d)
                }

                override fun onNext(result: HttpRequest<UserInfoBean>) {
                    view.hideLoading()
                    // A user-info reply with a non-success code is shown as an error and is not
                    // passed to showUserInfo.
                    if (result.code == ErrorStatus.SUCCESS) {
                        view.showUserInfo(result.data)
                    } else {
                        view.showError(result.msg, result.code)
                    }

                }

                override fun onError(error: Throwable) {
                    view.hideLoading()
                    view.showError(
                        ExceptionHandle.handleException(error),
                        ExceptionHandle.errorCode
                    )
                }


                override fun onComplete() {

                }

            })
    }


}
