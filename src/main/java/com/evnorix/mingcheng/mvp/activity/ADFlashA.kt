/*
 * Shows the activity_adflash layout and nothing more; createPresenter returns null, so there is no
 * presenter, and the data, error and intent hooks from BaseMvpActivity are left empty, making the
 * screen purely static.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.base.IView

class ADFlashA :
        BaseMvpActivity<BasePresenter<IView>, IView>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adflash)
    }

    override fun createPresenter(): BasePresenter<IView>? {
        return null
    }

    override fun initData() {

    }

    override fun showError(msg: String, code: Int) {

    }

    private fun initView() {


    }

    override fun getIntent(intent: Intent) {

    }
}
