/*
 * Shows the user's bank cards in one of two modes, chosen by the isSelectBank intent extra. In
 * selection mode, tapping a card returns the chosen BankList to the caller through setResult.
 * Otherwise, a tap offers a one-item delete dialog that sends the card id to the presenter. Adding
 * a card first checks the stored user's is_set_pay_pass: "0" prompts the user to set a pay
 * password, and any other value opens InputPayPswActivity with type 2. The list is fetched on
 * every onResume and whenever showError receives a SUCCESS code.
 */
package com.evnorix.mingcheng.mvp.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.BankCardListAdapter
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.BankListBean
import com.evnorix.mingcheng.bean.BankListBean.BankList
import com.evnorix.mingcheng.bean.LabelBean
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.Constant
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.mvp.contract.IBankContract
import com.evnorix.mingcheng.mvp.presenter.BankPresenter
import com.evnorix.mingcheng.util.showToast
import com.evnorix.mingcheng.widget.SelectDialog
import kotlinx.android.synthetic.main.activity_bank_list.*

class BankListActivity : BaseMvpActivity<BankPresenter, IBankContract.IBankV>(),
    IBankContract.IBankV {

    // Delegated to Preference under the key "UserInfo", with an empty UserInfoBean as the default;
    // only is_set_pay_pass is read here.
    private var user by Preference("UserInfo",UserInfoBean())
    // The adapter wraps this same list instance, so updates must change it in place and then
    // notify, not assign a new list.
    private val mList: ArrayList<BankList> =
        ArrayList()
    private val mAdapter: BankCardListAdapter by lazy {
        BankCardListAdapter(this, mList, R.layout.item_bank_card)
    }
    // Set from the launching intent in getIntent; true makes a card tap return that card instead
    // of offering deletion.
    var isSelectBank = false
    override fun getIntent(intent: Intent) {
        isSelectBank = intent.getBooleanExtra("isSelectBank", false)
    }

    override fun createPresenter(): BankPresenter {
        return BankPresenter()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_list)
        initTitle("银行卡管理")
        initView()
    }

    private fun initView() {
        bank_card_recycle.layoutManager = LinearLayoutManager(this)

        mAdapter.setOnClick(object : BankCardListAdapter.SetOnClickListener {
            override fun selectBankList(position: Int, ids: String) {
                if (isSelectBank) {
                    val mBundle = Bundle()
                    // The card is stored as Serializable, so the caller reads it back from the
                    // result intent's "bankBean" extra.
                    mBundle.putSerializable("bankBean", mList[position])
                    // Reuses the activity's own launch intent as the result, so the caller also
                    // gets back any extras it passed in.
                    setResult(Activity.RESULT_OK, this@BankListActivity.intent.putExtras(mBundle))
                    finish()
                } else {
                    val mDeleteList = ArrayList<String>()
                    mDeleteList.add("删除")
                    showDialogBank(
                        SelectDialog.SelectDialogListener { _, _, position, _ ->
                            if (position == 0) {
                                val map = HashMap<String, String>()
                                map["id"] = ids
                                mPresenter?.addOrDelete("/api/v1/bankCardDelete", map)

                            }
                        }, mDeleteList
                    )
                }
            }
        })
        bank_card_recycle.adapter = mAdapter
        tv_add_bark.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A stored "0" means no pay password is set yet, so a dialog offers to set one
                // before a card can be added.
                if(user.is_set_pay_pass == "0"){
                    showTips()
                }else{

                    val bundle = Bundle()
                    bundle.putInt("type",2)
                    startActivity(
                        InputPayPswActivity::class.java,
                        bundle)
                }

            }
        })
    }

    override fun showError(msg: String, code: Int) {
        showToast(this,msg)
        // showError also receives success codes; on SUCCESS the list is fetched again, so it
        // reflects the change that was just made.
        if (code == ErrorStatus.SUCCESS) {
            mPresenter?.getBankList("1")
        }
    }

    override fun showBankList(bankList: BankListBean) {
        // Clearing before addAll replaces the contents instead of appending to them; an empty data
        // list leaves the list blank.
        mList.clear()
        mList.addAll(bankList.data)
        mAdapter.notifyDataSetChanged()
    }

    override fun showLabs(labelBean: LabelBean) {

    }

    fun showDialogBank(
        selectDialogListener: SelectDialog.SelectDialogListener,
        names: ArrayList<String>
    ): SelectDialog {
        val dialog =
            SelectDialog(this, R.style.transparentFrameWindowStyle, selectDialogListener, names)
        // show() is skipped while the activity is finishing, so no window opens on a closing
        // screen; the dialog is returned either way.
        if (!isFinishing)
            dialog.show()
        return dialog
    }

    private fun showTips() {
        var dialog = NormalDialog(this)
        dialog.content("未设置支付密码是否现在去设置！")
            .style(1)
            .title("温馨提示")
            .titleTextColor(Color.parseColor("#1a88f7"))
            .widthScale(0.8f)
            .showAnim(Constant.dialogIn)
            .dismissAnim(Constant.dialogOut)
            .btnText("取消", "确定")
            .showAnim(Constant.dialogIn)
            .cornerRadius(15f)
            .dismissAnim(Constant.dialogOut)
            .show()
        // Listeners are attached after show(): the first button only dismisses, and the second
        // dismisses and then opens SetPayPassActivity.
        dialog.setOnBtnClickL(
            OnBtnClickL {
                dialog.dismiss()
            },
            OnBtnClickL {
                dialog.dismiss()
                startActivity(SetPayPassActivity::class.java)
            })
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on first display and on each return from another screen, so the list also
        // refreshes after a card is added elsewhere.
        mPresenter?.getBankList("1")
    }

    override fun initData() {

    }
}
