/*
 * Collects a cardholder's name, reserved phone, card number, issuing bank and sub-branch name, and
 * submits them through BankPresenter to the card-add endpoint. The bank is not typed in. Tapping
 * the bank selector asks the presenter for labels, the presenter answers through showLabs, and the
 * picker built there fills bankId and the selector text. Submission is refused until bankId is
 * set. showError reports both failures and the success result, and only the success code closes
 * screens.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.BankListBean
import com.evnorix.mingcheng.bean.LabelBean
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.mvp.contract.IBankContract
import com.evnorix.mingcheng.mvp.presenter.BankPresenter
import kotlinx.android.synthetic.main.activity_add_bank_card.*

class AddBarkCardActivity : BaseMvpActivity<BankPresenter, IBankContract.IBankV>(), IBankContract.IBankV {
    // Left empty because this screen receives its bank choices through showLabs instead.
    override fun showBankList(bankList: BankListBean) {

    }
    // Set only by a picker selection and null until then, so submitting without choosing a bank
    // stops at the bankId check.
    private var bankId: String? = null
    // Kept in a field so the custom layout's buttons can dismiss or confirm this same picker; each
    // showLabs call replaces it.
    private var pv: OptionsPickerView<LabelBean.Label>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_bank_card)
        initTitle("绑定银行卡")
        initView()
    }

    private fun initView() {
        // Fields are checked in form order, and only the first empty one gets a toast before the
        // click stops. Trimming first means input of only spaces counts as empty.
        tv_submission.setOnClickListener {
            val userName = edit_user_name.text.toString().trim()
            val userPhone = edit_user_phone.text.toString().trim()
            val bankCardNumber = edit_bank_card_number.text.toString().trim()
            val subBankName = edit_sub_bank_name.text.toString().trim()
            if (TextUtils.isEmpty(userName)) {
                com.evnorix.mingcheng.util.showToast(this, "请输入持卡人姓名")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(userPhone)) {
                com.evnorix.mingcheng.util.showToast(this, "请输入银行预留手机号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(bankCardNumber)) {
                com.evnorix.mingcheng.util.showToast(this, "请输入持卡人银行卡号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(bankId)) {
                com.evnorix.mingcheng.util.showToast(this, "请选择发卡银行")

                return@setOnClickListener
            }
            if (TextUtils.isEmpty(subBankName)) {
                com.evnorix.mingcheng.util.showToast(this, "请输入开户行支行名称")
                return@setOnClickListener
            }
            val map = HashMap<String, String>()
            map["bank_card_name"] = userName
            map["bank_card_tel"] = userPhone
            map["bank_card_number"] = bankCardNumber
            // The assertion holds because the check above returns whenever bankId is null or
            // empty.
            map["bank_id"] = bankId!!
            map["sub_bank_name"] = subBankName
            mPresenter?.addOrDelete("/api/v1/bankCardAdd", map)
        }
        tv_select_bank.setOnClickListener {
            val map = HashMap<String, String>()
            // The type value goes to getLabel unchanged, and the reply arrives in showLabs.
            map["type"] = "7"
            mPresenter?.getLabel(map)
        }
    }

    override fun initData() {
    }

    override fun createPresenter(): BankPresenter {
        return BankPresenter()
    }

    // This also handles success: the message is always toasted, and only ErrorStatus.SUCCESS
    // closes this screen and any live InputPayPswActivity instance.
    override fun showError(msg: String, code: Int) {
        com.evnorix.mingcheng.util.showToast(this, msg)
        if (code == ErrorStatus.SUCCESS) {
            finish()
            InputPayPswActivity.instance?.finish()
        }
    }

    override fun showLabs(labelBean: LabelBean) {
        // An empty list shows a toast and builds no picker, so any earlier bankId is kept.
        if (labelBean.data.size <= 0) {
            com.evnorix.mingcheng.util.showToast(this, "暂无可供选择的类型")
            return
        }
        // Only options1 matters because setPicker gets a one-level list. For example, choosing
        // index 2 copies data[2].id into bankId and data[2].title onto tv_select_bank.
        pv = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            bankId = labelBean.data[options1].id
            findViewById<TextView>(R.id.tv_select_bank).text = labelBean.data[options1].title
        }).setContentTextSize(16).setLayoutRes(R.layout.address_view, object : CustomListener {
            override fun customLayout(v: View?) {
                v?.findViewById<TextView>(R.id.tv_select_title)?.text = "选择银行"
                v?.findViewById<TextView>(R.id.tv_cancel_address)?.setOnClickListener {
                    pv?.dismiss()
                }
                v?.findViewById<TextView>(R.id.tv_true_address)?.setOnClickListener {
                    // returnData passes the current selection to the listener above before the
                    // dismiss, while the cancel button dismisses without changing bankId.
                    pv?.returnData()
                    pv?.dismiss()
                }
            }
        }).build()

        pv?.setPicker(labelBean.data)
        pv?.show()
    }

    // Empty, so nothing is read from an incoming Intent.
    override fun getIntent(intent: Intent) {

    }
}
