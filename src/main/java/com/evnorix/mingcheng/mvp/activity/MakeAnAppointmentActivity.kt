/*
 * Shows a form for booking a viewing of the sale item named by the "id" extra. The commit button
 * checks name, phone, remark and sale id in that order. It stops at the first empty one with a
 * toast, and otherwise sends all four fields through the presenter's appointment call. The reply
 * arrives in showError, which shows the message and, on the success code, opens a SuccessDialog
 * whose confirmation closes the screen. showDetails is left empty.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.DetailsBean
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.mvp.contract.IDetailsContract
import com.evnorix.mingcheng.mvp.presenter.DetailsPresenter
import com.evnorix.mingcheng.util.LUtils
import com.evnorix.mingcheng.util.showToast
import com.evnorix.mingcheng.widget.SuccessDialog
import kotlinx.android.synthetic.main.activity_make_an_appointment.*
import java.util.HashMap

class MakeAnAppointmentActivity : BaseMvpActivity<DetailsPresenter, IDetailsContract.IDetailsV>(),
    IDetailsContract.IDetailsV {
    /**
     * Null when the extra is missing, in which case the submit check refuses to send.
     */
    private var saleId: String? = null

    override fun createPresenter(): DetailsPresenter? {
        return DetailsPresenter()
    }

    override fun getIntent(intent: Intent) {
        saleId = intent.getStringExtra("id")
    }

    override fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_an_appointment)
        initTitle("看样预约")
        initView()
    }

    private fun initView() {
        // Indices 0 and 1 bracket the leading asterisk, the first character of each label, which
        // is passed to LUtils.spann with the CE0F02 colour to mark the field as required.
        tv_name.text = LUtils.spann(this, ContextCompat.getColor(this, R.color.colorCE0F02), 0, 1, "*姓名")
        tv_phone.text = LUtils.spann(this, ContextCompat.getColor(this, R.color.colorCE0F02), 0, 1, "*手机号")
        tv_btn_commit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each field is trimmed, so input made only of spaces counts as empty.
                val name = edit_name.text.toString().trim()

                val phone = edit_phone.text.toString().trim()

                val remark = edit_remark.text.toString().trim()

                if (TextUtils.isEmpty(name)) {
                    showToast(this@MakeAnAppointmentActivity, "输入真实姓名")
                    return
                }

                if (TextUtils.isEmpty(phone)) {
                    showToast(this@MakeAnAppointmentActivity, "输入联系方式")
                    return
                }

                if (TextUtils.isEmpty(remark)) {
                    showToast(this@MakeAnAppointmentActivity, "输入备注信息")
                    return
                }

                // The sale id is checked after the user's fields, so a missing id is only reported
                // once the form itself is complete.
                if (TextUtils.isEmpty(saleId)) {
                    showToast(this@MakeAnAppointmentActivity, "缺少拍卖信息")
                    return
                }
                val map: MutableMap<String, String> = HashMap()
                // The !! cannot throw here, because the check above already returned on null or
                // empty.
                map["sale_id"] = saleId!!
                map["user_name"] = name
                map["user_tel"] = phone
                map["user_remark"] = remark
                mPresenter?.appointment("/api/v1/saleBooking", map)
            }
        })
    }


    override fun showError(msg: String, code: Int) {
        showToast(this, msg)
        // Any other code only shows the toast and leaves the form filled in for another try.
        if (code == ErrorStatus.SUCCESS) {
            val successDialog = SuccessDialog(this)
            successDialog.show()
            // The listener is attached after show(). Confirming both dismisses the dialog and
            // finishes this screen.
            successDialog.setOnCliclListener(object : SuccessDialog.CommitSuccess {
                override fun commitSuccess() {
                    successDialog.dismiss()
                    finish()
                }
            })
        }
    }

    override fun showDetails(bean: DetailsBean) {
    }

}
