/*
 * Collects a withdrawal amount and a bank card, checks the amount against limits from the cached
 * system config, asks for a payment password in a fee dialog, and submits the request through the
 * presenter. The available balance arrives through getIntent into amount. Tapping a bank view
 * opens BankListActivity with request code 10, and onActivityResult stores the chosen card in
 * mBankId. The confirm button validates the input and opens showAlder, whose password field fills
 * pass, and its confirm button calls pay. A successful submission arrives in showCashWithdrawInfo,
 * which opens the result screen and closes this one.
 */
package com.evnorix.mingcheng.mvp.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.BankListBean
import com.evnorix.mingcheng.bean.CashWithdrawalListBean
import com.evnorix.mingcheng.bean.SysConfigsBean
import com.evnorix.mingcheng.bean.WithdrawBean
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.mvp.contract.ICashWithdrawal.ICashWithdrawalV
import com.evnorix.mingcheng.mvp.presenter.CashWithdrawalPresenter
import com.evnorix.mingcheng.util.ArithUtil
import com.evnorix.mingcheng.util.CommonUtil
import com.evnorix.mingcheng.util.showToast
import com.evnorix.mingcheng.widget.MoneyWatcher
import com.evnorix.mingcheng.widget.PasswordInputEdt

import kotlinx.android.synthetic.main.activity_cash_withdrawal.*

import java.util.HashMap

/**
 * 提现
 */
class CashWithdrawalActivity : BaseMvpActivity<CashWithdrawalPresenter, ICashWithdrawalV>(), ICashWithdrawalV, View.OnClickListener {

    /**
     * Read through the Preference delegate under key "sys_config", defaulting to an empty
     * SysConfigsBean; supplies the fee rate and the min and max limits used by the label and the
     * checks in onClick.
     */
    private var config: SysConfigsBean by Preference("sys_config", SysConfigsBean())
    /**
     * Available balance string from the "amount" extra; shown in the label and copied into the
     * field by the withdraw-all button.
     */
    private var amount: String? = null
    /**
     * Set only in onActivityResult from the selected card; while it is empty, the confirm button
     * stops with a toast.
     */
    private var mBankId: String? = null
    /**
     * Filled by the dialog's input-over listener; pay refuses to submit while it is empty.
     */
    private var pass: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_withdrawal)
        initTitle("提现","提现记录")
        initView()
    }

    private fun initView() {
        tv_rate.text = "温馨提示：提现费率"+config.charge_rate_withdraw+"%，此费用为第三方收取。最低提现金额"+config.min_withdraw+"元，最高提现金额"+config.max_withdraw+"元"
        tv_cash_withdrawal.text = "可提现金额￥" + amount
        tv_all_withdraw.setOnClickListener(this)
        bank_view_01.setOnClickListener(this)
        bank_view_02.setOnClickListener(this)
        tv_btn_true_cash.setOnClickListener(this)
        tv_base_right.setOnClickListener(this)
        edit_amount.addTextChangedListener(MoneyWatcher(-1, -1))

    }

    override fun initData() {
    }

    override fun createPresenter(): CashWithdrawalPresenter {
        return CashWithdrawalPresenter()
    }

    /**
     * Hook that stores the balance extra for initView and the withdraw-all button.
     */
    override fun getIntent(intent: Intent) {
        amount = intent.getStringExtra("amount")
    }

    override fun showCashWithdrawal(bean: CashWithdrawalListBean) {
    }

    override fun showMoreCashWithdrawal(bean: CashWithdrawalListBean) {
    }

    override fun showError(msg: String, code: Int) {
        showToast(msg)
    }

    /**
     * The WithdrawBean is passed under "withdraw" to the info screen, and finish removes this form
     * so Back does not return to it.
     */
    override fun showCashWithdrawInfo(bean: WithdrawBean) {
        val bundle = Bundle()
        bundle.putSerializable("withdraw",bean)
        startActivity(CashWithdrawalInfoActivity::class.java,bundle)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the previous card choice stays.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // 10 matches the request code used when opening BankListActivity in onClick; it swaps the
        // empty bank view for the filled one.
        if (requestCode == 10) {
            bank_view_02.visibility = View.VISIBLE
            bank_view_01.visibility = View.GONE
            val bankBean = data?.getSerializableExtra("bankBean") as BankListBean.BankList
            mBankId = bankBean.id
            tv_title_bank_card.text = bankBean.bank_name
            // Shows only the last four digits, e.g. card number "6222001234567890" becomes
            // "尾号7890".
            tv_bank_number.text = "尾号" + bankBean.bank_card_number.substring(bankBean.bank_card_number.length - 4, bankBean.bank_card_number.length)
            CommonUtil.showImg(this, iv_bank_logo,bankBean.bank_logo,2)

        }
    }

    override fun onClick(view: View?) {
        when (view?.getId()) {
            // Both views open the bank list with isSelectBank true, and the picked card comes back
            // through onActivityResult.
            R.id.bank_view_01,R.id.bank_view_02 -> {
                val bundle = Bundle()
                bundle.putBoolean("isSelectBank",true)
                startActivityForResult(BankListActivity::class.java,bundle,10)
            }
            R.id.tv_all_withdraw->{
                if (!TextUtils.isEmpty(amount)){
                    // Puts the whole balance into the field after passing it through
                    // ArithUtil.round2; with no balance it only shows a toast.
                    edit_amount.setText(ArithUtil.round2(amount!!.toDouble(),""))
                }else{
                    showToast("无余额，不可提现")
                }

            }
            // The checks run in order (card chosen, amount entered, at most max, at least min),
            // and the first failure shows a toast and stops; e.g. with min 100 and max 5000,
            // entering 50 passes the max check and fails the min one.
            R.id.tv_btn_true_cash->{
                val amountPrice = getAmountPrice()
                if (TextUtils.isEmpty(mBankId)){
                    showToast("请选择银行卡")
                    return
                }
                if (TextUtils.isEmpty(amountPrice)){
                    showToast("请输入提现金额")
                    return
                }
                if (amountPrice.toDouble() > config.max_withdraw!!.toDouble()){
                    showToast("不能高于最高提现金额")
                    return
                }
                if (amountPrice.toDouble() < config.min_withdraw!!.toDouble()){
                    showToast("不能低于最低提现金额")
                    return
                }
                // The confirm dialog opens only when a fee rate is configured.
                config.charge_rate_withdraw?.let { showAlder(it.toDouble()) }
            }
            R.id.tv_base_right->{
                startActivity(CashWithdrawalListActvity::class.java)
            }
        }
    }


    private fun getAmountPrice() = edit_amount.text.toString().trim()


    /**
     * The fee shown is amount × rate / 100 via ArithUtil.mul and ArithUtil.div; e.g. 1000 at rate
     * 0.6 gives 600.0, which divided by 100 gives a fee of 6.
     */
    private fun showAlder(charge_rate_withdraw: Double) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.withdraw_view, null)
        val builder = AlertDialog.Builder(this)
        val alertDialog = builder.create()
        val lp = alertDialog.window?.attributes
        // The window width is set to the display width before the dialog is shown.
        lp?.width = (this.windowManager.defaultDisplay.width) //设置宽度
        alertDialog.window?.attributes = lp

        val placeholderView = LayoutInflater.from(this).inflate(R.layout.withdraw_view, null)
        alertDialog.setView(placeholderView)
        alertDialog.show()

        val window = alertDialog.window
        // The shown content is replaced with dialogView, so the views below are looked up on
        // dialogView.
        window?.setContentView(dialogView)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val tv_price = dialogView.findViewById<TextView>(R.id.tv_price)
        tv_price.text = "￥" + getAmountPrice()
        val passView = dialogView.findViewById<PasswordInputEdt>(R.id.edt_pass_pay)
        passView.setIsPwd(true)
        val mul = ArithUtil.mul(getAmountPrice().toDouble(), charge_rate_withdraw)
        val service_amount = dialogView.findViewById<TextView>(R.id.tv_service_amount)
        service_amount.text = "￥" + ArithUtil.div(mul,100.00,2)
        val percentage = dialogView.findViewById<TextView>(R.id.tv_rate)
        percentage.text = charge_rate_withdraw.toString() + "%"
        // pass changes only when the password input reports it is complete, so a partly typed
        // password leaves the previous value.
        passView.setOnInputOverListener(object : PasswordInputEdt.onInputOverListener {
            override fun onInputOver(s: String?) {
                pass = s
            }
        })
        val iv_cancel = dialogView.findViewById<ImageView>(R.id.iv_cancel)
        iv_cancel.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                alertDialog.dismiss()
            }
        })
        val tv_pay_true = dialogView.findViewById<TextView>(R.id.tv_pay_true)
        tv_pay_true.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The dialog closes first, then pay checks the password and submits.
                alertDialog.dismiss()
                pay()
            }
        })
    }

    /**
     * Sends bank_card_id, amount and pay_pass to the presenter; mBankId is non-empty here because
     * onClick checked it before opening the dialog.
     */
    private fun pay() {
        if (TextUtils.isEmpty(pass)){
            showToast("请输入支付密码")
            return
        }
        val map = HashMap<String, String>()
        map["bank_card_id"] = mBankId!!
        map["amount"] = getAmountPrice()
        map["pay_pass"] = pass!!
        mPresenter?.commitCashWithdrawal(map)
    }


}
