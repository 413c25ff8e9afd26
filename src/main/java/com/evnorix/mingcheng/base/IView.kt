/*
 * Lists the callbacks presenters use to switch a screen between loading, content, error, empty and
 * no-network states.
 */
package com.evnorix.mingcheng.base

interface IView {
    /**
     * 显示加载中的布局
     */
    fun showLoading()


    /**
     * 隐藏加载中的布局
     */
    fun hideLoading()

    fun showContent()
    /**
     * 显示错误信息
     */
    fun showError(msg: String, code: Int)
    fun showErrorView()
    fun showNoNetwork()
    fun showEmpey()
}
