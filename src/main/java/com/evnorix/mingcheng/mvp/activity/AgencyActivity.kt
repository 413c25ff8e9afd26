/*
 * Drives a consultation request form that comes in five variants, chosen by the integer "type"
 * extra. getIntent stores that variant, and initView uses it to set the title and captions. Taps
 * on the type rows ask ConsultPresenter for a label list, and showLabel then opens a picker whose
 * choice is stored as label_id or sub_label_id, depending on tag. The submit button checks the
 * inputs, maps the variant to a request type code and sends the form through getAgentAdd.
 * showAgentAdd closes the screen once the presenter reports success.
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
import com.evnorix.mingcheng.bean.AgentAddBean
import com.evnorix.mingcheng.bean.BannerBean
import com.evnorix.mingcheng.bean.GetPriceBean
import com.evnorix.mingcheng.bean.LabelBean
import com.evnorix.mingcheng.mvp.contract.IConsultContract
import com.evnorix.mingcheng.mvp.presenter.ConsultPresenter
import com.evnorix.mingcheng.util.showToast
import kotlinx.android.synthetic.main.activity_agency.*

class AgencyActivity : BaseMvpActivity<ConsultPresenter, IConsultContract.IConsultV>(), IConsultContract.IConsultV,View.OnClickListener {
    // Form variant from the intent, 0 to 4; any other value leaves the default layout text and
    // makes the submit and type taps do nothing.
    private  var type: Int = 0
    // Id of the item picked from the enterprise-type picker; it must be non-empty before any
    // submit.
    private var label_id: String?=null
    // Id picked from the service-type picker, which only the variant 3 layout makes visible.
    private var sub_label_id: String?=null
    var pv: OptionsPickerView<LabelBean.Label>? = null
    // Records which row opened the picker, 1 for the service row and 0 otherwise; the picker
    // callbacks read it when they run, not when they are built.
    var tag:Int= 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agency)
        initView()
    }

    private fun initView() {
        // Relies on getIntent having set type before onCreate reaches this call; otherwise the
        // variant 0 text is shown.
        when(type){
            0->{
                initTitle("工商代办")
                tv_type.text = "代办类型"
                tv_consultation_type.text = "工商代办"
            }

            1->{
                initTitle("代理记账")
                tv_type.text = "企业类型"
                tv_consultation_type.text = "代理记账"
            }

            2->{
                initTitle("整理旧账")
                tv_type.text = "企业类型"
                tv_consultation_type.text = "整理旧账"
            }

            3->{
                initTitle("增值服务")
                tv_type.text = "企业类型"
                tv_consultation_type.text = "增值服务"
                // Only variant 3 reveals the service row, so only that variant can ever fill
                // sub_label_id.
                view_01.visibility = View.VISIBLE
                service_view.visibility = View.VISIBLE
            }

            4->{
                // Variant 4 sets only the title, so both captions keep their layout text.
                initTitle("工商代办")
            }
        }
        tv_btn_commit_agency.setOnClickListener(this)
        enterprise_type.setOnClickListener(this)
        service_view.setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun createPresenter(): ConsultPresenter {
        return ConsultPresenter()
    }

    override fun getIntent(intent: Intent) {
        type = intent.getIntExtra("type", 0)
    }

    override fun showBanner(banner: BannerBean) {

    }

    override fun showPrice(price: GetPriceBean) {
        tv_agency_price.text ="￥" + price.price +"元"
    }

    override fun showLabel(label: LabelBean) {
        // An empty list only shows a toast, so no picker opens and the stored ids stay as they
        // were.
        if (label.data.size <= 0) {
            showToast(this, "暂无可供选择的类型")
            return
        }
        // A new picker is built on every label response; options1 indexes label.data, and tag
        // sends the choice to the service or enterprise fields.
        pv = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v -> //返回的分别是三个级别的选中位置
            if(tag == 1){
                sub_label_id = label.data[options1].id
                tv_service_type.text = label.data[options1].title
            }else {
                label_id = label.data[options1].id
                tv_enterprise_type.text = label.data[options1].title
            }
        })
            .setContentTextSize(16)
            .setLayoutRes(R.layout.address_view, object : CustomListener {
                override fun customLayout(v: View?) {
                    if (tag == 1){
                        v?.findViewById<TextView>(R.id.tv_select_title)?.text = "选择服务类型"
                    }else
                        v?.findViewById<TextView>(R.id.tv_select_title)?.text = "选择企业类型"

                    v?.findViewById<TextView>(R.id.tv_cancel_address)?.setOnClickListener {
                        pv?.dismiss()
                    }
                    v?.findViewById<TextView>(R.id.tv_true_address)?.setOnClickListener {
                        // returnData passes the current selection to the OnOptionsSelectListener
                        // above, so confirming the picker writes the id and title.
                        pv?.returnData()
                        pv?.dismiss()
                    }
                }
            }).build()
        pv?.setPicker(label.data)
        pv?.show()
    }

    override fun showAgentAdd(bean: AgentAddBean) {
        finish()
    }

    override fun showError(msg: String, code: Int) {
        showToast(this, msg)
    }

     override fun onClick(v: View?) {
        // Resetting tag first means every tap except the service row routes the next picker result
        // to label_id.
        tag = 0
        when(v?.id){
            R.id.tv_btn_commit_agency ->{
                val agencyName = tv_agency_name.text.toString().trim()
                val agencyPhone = edit_agency_phone.text.toString().trim()
                val agencyRemark = edit_agency_remark.text.toString().trim()

                if (TextUtils.isEmpty(agencyName)) {
                    showToast(this, "请输入联系人")
                    return
                } else if (TextUtils.isEmpty(agencyPhone)) {
                    showToast(this, "请输入电话")
                    return
                } else if (TextUtils.isEmpty(label_id)) {
                    showToast(this, "请选择类型")
                    return
                }
                // Each variant maps to a request type code: 0 and 4 send "1", 1 sends "2", 2 sends
                // "3", and 3 sends "4".
                when(type){
                    0 -> { submit("1",agencyName,agencyPhone,agencyRemark)}

                    1-> { submit("2",agencyName,agencyPhone,agencyRemark)}

                    2-> { submit("3",agencyName,agencyPhone,agencyRemark)}

                    3->{
                        if (TextUtils.isEmpty(sub_label_id)) {
                            showToast(this, "请选择服务类型")
                            return
                        } else {
                            submit("4",agencyName,agencyPhone,agencyRemark)
                        }
                    }

                    4->{ submit("1",agencyName,agencyPhone,agencyRemark)}
                }
            }

            R.id.service_view->{
                tag = 1
                getLabel("2")
            }

            R.id.enterprise_type ->{
                // Each variant asks for a different label list, for example variant 2 requests
                // list "9", while variants 0 and 4 share list "8".
                when(type){
                    0 -> { getLabel("8")}

                    1-> { getLabel("1")}

                    2-> { getLabel("9")}

                    3->{ getLabel("10")}

                    4->{ getLabel("8")}
                }
            }
        }
    }

    private fun getLabel(type:String){
        val map: MutableMap<String, String> = HashMap()
        map["type"] = type
        if (mPresenter != null)
            mPresenter?.getLabel(map)
    }

    // Puts the form fields into a string map for the presenter; mtype is the request code chosen
    // in onClick, while type is still the screen variant.
    private fun submit(mtype:String,agencyName:String,agencyPhone:String,agencyRemark:String){
        val map: MutableMap<String, String> = HashMap()
        map["type"] = mtype
        // For variant 3, the two ids are written crosswise: the service pick goes under label_id
        // and the enterprise pick goes under sub_label_id.
        if(type == 3){
            map["label_id"] = sub_label_id!!
            map["sub_label_id"] = label_id!!
        }else {
            map["label_id"] = label_id!!
            // Other variants send an empty string when no service was picked, so the key is always
            // present.
            map["sub_label_id"] = if (TextUtils.isEmpty(sub_label_id)) "" else sub_label_id!!
        }
        map["user_name"] = agencyName
        map["user_tel"] = agencyPhone
        map["user_remark"] = agencyRemark
        if (mPresenter != null)
            mPresenter?.getAgentAdd(map)
    }
}
