/*
 * Shows one withdrawal record passed in through the intent: its account, requested amount, fee
 * rate and received amount, with a back button that closes the screen. There is no presenter, so
 * everything shown comes from the intent's WithdrawBean.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.bean.WithdrawBean
import com.evnorix.mingcheng.util.ArithUtil

class CashWithdrawalInfoActivity : BaseMvpActivity<BasePresenter<IView>, IView>(), View.OnClickListener{
    /**
     * Filled by getIntent from the "withdraw" extra; initView sets none of the four texts while it
     * is null.
     */
    private var withdraw: WithdrawBean? = null

    override fun getIntent(intent: Intent) {
        withdraw = intent.getSerializableExtra("withdraw") as WithdrawBean
    }

    override fun createPresenter(): BasePresenter<IView>? {
        return null
    }


    /**
     * Only the back button registers this listener, so any click here ends the screen.
     */
    override fun onClick(v: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_withdrawal_info)
        initTitle("提现详情")
        initView()
    }
    private fun initView() {
        if (withdraw != null) {
            findViewById<TextView>(R.id.tv_account).text = withdraw!!.content//账号

            findViewById<TextView>(R.id.tv_price_withdraw).text = "${withdraw!!.amount}元"//提现金额

            findViewById<TextView>(R.id.tv_service_parice).text = "${withdraw!!.charge_rate}%"//手续费
            // The received amount comes from ArithUtil.sub of amount and charge_amount, both
            // converted to Double, while the fee line above shows charge_rate as a percentage.
            findViewById<TextView>(R.id.tv_amount_actual).text =
                "${ArithUtil.sub(withdraw!!.amount.toDouble(), withdraw!!.charge_amount.toDouble())}元"//到账金额
        }
        findViewById<Button?>(R.id.btn_back_details).setOnClickListener(this)
    }

    override fun showError(msg: String, code: Int) {

    }

    override fun initData() {

    }
}
