/*
 * Declares the presenter contract: bind a view with attachView, then release it with detachView.
 */
package com.evnorix.mingcheng.base

interface IPresenter<V : IView> {
    fun attachView(mView: V)
    fun detachView()
}
