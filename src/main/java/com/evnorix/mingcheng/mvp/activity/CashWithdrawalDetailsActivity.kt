/*
 * Shows one withdrawal record that arrives as the "bean" extra. getIntent stores the record, and
 * initView copies its fields into the views and turns status codes "1", "2" and "3" into text. No
 * presenter is created, so the screen makes no requests.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.bean.CashWithdrawalListBean.CashWithdrawalList

import kotlinx.android.synthetic.main.activity_cash_withdrawal_details.*

/**
 * 提现详情
 */
class CashWithdrawalDetailsActivity : BaseMvpActivity<BasePresenter<IView>, IView>() {


    // Set in getIntent; when it is null, initView leaves every view as laid out.
    private var cashWithdrawal: CashWithdrawalList? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_withdrawal_details)
        initTitle("提现详情")
        initView()
    }

    private fun initView() {
        val bean = cashWithdrawal

        if (bean != null) {
            tv_withdraw_price.text = "￥"+bean.amount
            tv_content.text = bean.content
            tv_amount.text = "￥"+bean.amount
            tv_charge_amount.text = "￥"+bean.charge_amount
            tv_create_time.text = bean.create_time
            tv_bank_name.text = bean.bank_name
            tv_order_id.text = bean.order_id
            // A status outside "1" to "3" leaves tv_status unchanged.
            when(bean.status){
                "1"->{
                    tv_status.text = "审核中"
                }
                "2"->{
                    tv_status.text = "提现已到账"
                }
                "3"->{
                    tv_status.text = "提现失败"
                }
            }
        }

    }

    override fun getIntent(intent: Intent) {

        cashWithdrawal = intent.getSerializableExtra("bean") as CashWithdrawalList
    }

    // Returns null because the screen only displays data it was given.
    override fun createPresenter(): BasePresenter<IView>? {
        return null
    }

    override fun initData() {

    }

    override fun showError(msg: String, code: Int) {

    }
}
