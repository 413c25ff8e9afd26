/*
 * Runs the login screen's requests through LoginModel and reports each result to the view. login
 * chains two requests: the login response is checked, its token is stored through the
 * Preference-delegated property, and only then does the user-info request start. Results reach an
 * Observer on the Android main thread, and that Observer registers its Disposable as soon as it
 * subscribes. getSms and resetPassword are single requests whose response codes go to the view
 * unchecked.
 */
package com.evnorix.mingcheng.mvp.presenter

import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.HttpRequest
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.http.exception.ExceptionHandle
import com.evnorix.mingcheng.mvp.contract.LoginContract
import com.evnorix.mingcheng.mvp.model.LoginModel
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class LoginPresenter : BasePresenter<LoginContract.LoginV>() {
    private val mModel by lazy { LoginModel() }
    /**
     * Every read and write of token goes through Preference under the key token, with an empty
     * string as the default.
     */
    private var token by Preference("token", "")
    fun login(url: String, map: Map<String, String>) {
        getView().showLoading()
        mModel.login(url, map)
                .flatMap {
                    if (it.code == ErrorStatus.SUCCESS) {
                        // The token is saved through the Preference delegate before the user-info
                        // request starts. If data is missing, reading the token throws, and that
                        // reaches onError.
                        token = it.data.token
                        mModel.getUserInfo()
                    } else {
                        getView().hideLoading()
                        getView().showError(it.msg, it.code)
                        // Ending the chain empty means getUserInfo is never called and onError shows no second message.
                        Observable.empty()
                    }
                }.flatMap {
                    // Passes each user-info response on unchanged.
                    Observable.just(it)
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<HttpRequest<UserInfoBean>> {
                    // Nothing to do here: when login fails the chain completes empty, and loading
                    // was already hidden inside flatMap.
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        // Registering here covers the whole chain, both requests included, from
                        // the moment it starts.
                        addSubscription(d)
                    }

                    override fun onNext(t: HttpRequest<UserInfoBean>) {
                        getView().hideLoading()
                        // The user-info response carries its own code, so a successful login can
                        // still end in an error message here.
                        if (t.code == ErrorStatus.SUCCESS) {
                            getView().showUserInfo(t.data)
                        } else {
                            getView().showError(t.msg, t.code)
                        }
                    }

                    override fun onError(e: Throwable) {
                        getView().hideLoading()
                        getView().showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                    }
                })

    }

    fun getSms(url: String, map: Map<String, String>, isVerify: Boolean) {
        getView().showLoading()
        val disposable = mModel.getSms(url, map).subscribe({ request ->
            getView().hideLoading()
            // There is no success check here; the view gets the raw code together with isVerify
            // and decides what to show.
            getView().showInfo(isVerify, request.code)
        }, { e ->
            getView().hideLoading()
            getView().showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)

        })
        addSubscription(disposable)
    }

    fun resetPassword(url: String, map: Map<String, String>) {
        getView().showLoading()
        // This reuses the model's getSms call with the caller's url, and the response msg and code
        // go to showError whether or not the code is a success.
        val disposable = mModel.getSms(url, map).subscribe({ request ->
            getView().hideLoading()
            getView().showError(request.msg, request.code)
        }, { e ->
            getView().hideLoading()
            getView().showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }
}
