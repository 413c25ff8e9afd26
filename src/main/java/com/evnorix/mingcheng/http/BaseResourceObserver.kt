package com.evnorix.mingcheng.http

import io.reactivex.observers.ResourceObserver

/**
 * A disposable Observer whose errors go to onMyError; subclasses implement onNext.
 */
abstract class BaseResourceObserver<T> : ResourceObserver<T>() {

    abstract fun onMyError(throwable: Throwable?, strmsg: String?)

    override fun onError(e: Throwable) {
        onMyError(e, e.message)
    }

    override fun onComplete() {
    }
}
