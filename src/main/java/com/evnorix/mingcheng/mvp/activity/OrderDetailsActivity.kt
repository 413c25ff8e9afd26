/*
 * Loads one order by the id passed in the intent and shows its details, and the type flag picks
 * the agent or the loan API endpoints for every request. initView sends the details request
 * through OrderPresenter, and the presenter answers through showOrderDetails, which fills the
 * text, marks the progress steps for the order status and, for loan orders, shows the attached
 * images in a grid. Later actions depend on the fields that response fills: paying opens
 * OrderPayActivity, deleting asks for confirmation before calling the presenter, and the call
 * button dials the handler's number. showError finishes the screen when it receives the success
 * code.
 */
package com.evnorix.mingcheng.mvp.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import cc.shinichi.library.ImagePreview

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.adapter.ImageAdapter
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.bean.AgentAddBean
import com.evnorix.mingcheng.bean.OrderListBean
import com.evnorix.mingcheng.bean.SmetaBean
import com.evnorix.mingcheng.bean.SysConfigsBean
import com.evnorix.mingcheng.bean.UserInfoBean
import com.evnorix.mingcheng.http.Constant
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.mvp.contract.IOrderContract
import com.evnorix.mingcheng.mvp.presenter.OrderPresenter
import com.evnorix.mingcheng.util.ArithUtil
import com.evnorix.mingcheng.util.LUtils
import com.evnorix.mingcheng.util.showToast
import com.evnorix.mingcheng.widget.ShareDialog
import kotlinx.android.synthetic.main.activity_order_details.*

class OrderDetailsActivity : BaseMvpActivity<OrderPresenter, IOrderContract.IOrderV>(), IOrderContract.IOrderV,
    View.OnClickListener {
    // Id taken from the intent and used only for the details request; orderId below is the id
    // returned in the response.
    private var mOrderId: String? = null
    // Set only by showOrderDetails, so it stays null until the details arrive; the delete button
    // checks it before offering deletion.
    private var orderId: String? = null
    // The handler's phone number from the response; it stays empty until the details load, and the
    // call button uses it.
    private var mUserTel: String = ""
    // Stays null until the details arrive, so tapping pay before then does nothing.
    private var mBean: OrderListBean.OrderList? = null
    // 0 selects the agent endpoints and per-order price; any other value selects the loan
    // endpoints, the amount shown in 万 and the image grid.
    private var mType: Int = 0
    // Backing list handed to ImageAdapter; only loan orders add images to it.
    private val mData = ArrayList<SmetaBean>()
    // Built on first access, so the adapter is created only when something first uses it.
    private val mAdapter: ImageAdapter by lazy { ImageAdapter(this, mData, R.layout.img_view) }
    // Delegated to Preference under the key "sys_config" with an empty SysConfigsBean as default;
    // only the share button reads it.
    private var config: SysConfigsBean by Preference("sys_config", SysConfigsBean())
    // Delegated to Preference under the key "UserInfo"; its id is appended to the share link.
    private var user: UserInfoBean by Preference("UserInfo", UserInfoBean())


    override fun createPresenter(): OrderPresenter {
        return OrderPresenter()
    }

    // A missing "orderId" extra leaves mOrderId null, and a missing "type" extra falls back to 0,
    // the agent flow.
    override fun getIntent(intent: Intent) {
        mOrderId = intent.getStringExtra("orderId")
        mType = intent.getIntExtra("type", 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)
        initTitle("订单详情")
        showRightVisiable(true)

        initView()
    }

    // Relies on mOrderId and mType already being set from the intent, since both decide what gets
    // requested.
    private fun initView() {
        tv_delete_order.setOnClickListener(this)
        tv_go_pay.setOnClickListener(this)
        img_base_share.setOnClickListener(this)
        iv_call_phone.setOnClickListener(this)


        val mMap = HashMap<String, String>()
        // A null or empty id is sent as an empty string rather than reaching the !! and throwing.
        mMap["order_id"] = if (TextUtils.isEmpty(mOrderId)) "" else mOrderId!!
        if (mType == 0) {
            mPresenter?.orderDetails("/api/v1/agentInfo", mMap)
        } else {
            mPresenter?.orderDetails("/api/v1/loanInfo", mMap)
        }


        // The adapter reports a position, but each preview holds a single URL, so index 0 is
        // always passed on.
        mAdapter.setOnClickListener(object : ImageAdapter.OnClick {
            override fun lookBigImg(position: Int, url: String) {
                lookBigImg2(0, url)
            }
        })
    }


    override fun showError(msg: String, code: Int) {
        showToast(this@OrderDetailsActivity, msg)
        // The success code closes the screen after the toast; other codes keep it open.
        if (code == ErrorStatus.SUCCESS)
            finish()
    }



    override fun initData() {
    }



    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    override fun showOrderDetails(bean: OrderListBean.OrderList) {
        mBean = bean
        orderId = bean.order_id
        mUserTel = bean.service_user_tel
        tv_order_details_person.text = "代办人：${bean.user_name}  "
        tv_order_phone.text = "电话：${bean.user_tel}"
        tv_details_type.text = "类型：${bean.content}"

        // When there is no handler name, the handler name and phone rows are hidden, which also
        // hides the call button's row.
        if (!TextUtils.isEmpty(bean.service_user_name)) {
            tv_service_name.visibility = View.VISIBLE
            service_phone_view.visibility = View.VISIBLE
            tv_service_name.text = "经办人：${bean.service_user_name}"
            tv_service_phone.text = "经办人电话：${bean.service_user_tel}"
        } else {
            tv_service_name.visibility = View.GONE
            service_phone_view.visibility = View.GONE
        }
        tv_order_remark.text = "备注：${bean.user_remark}"
        if (mType == 0) {
            tv_order_details_price.text = "金额：${bean.price}元"
        } else {
            tv_order_details_price.text = "金额：${ArithUtil.div(bean.amount.toDouble(), 10000.0)}万"
        }


        // Each later status highlights more step titles, lines and icons: "1" marks step one, "2"
        // adds step two, "3" adds step three and "4" also fills the step5 widgets. Only "5" shows
        // the delete button. A status outside "1" to "5" leaves the layout's default colors and
        // visibility.
        when (bean.status) {
            "1" -> {
                tv_order_details_type.text = "待回复"
                tv_go_pay.visibility = View.GONE
                tv_step1_title_mod.setTextColor(ContextCompat.getColor(this, R.color.colorCE0F02))


                tv_delete_order.visibility = View.GONE
            }
            "2" -> {
                tv_order_details_type.text = "待支付"
                tv_go_pay.visibility = View.VISIBLE

                tv_step1_title_mod.setTextColor(ContextCompat.getColor(this, R.color.colorCE0F02))
                tv_step2_title_mod.setTextColor(ContextCompat.getColor(this, R.color.colorCE0F02))
                tv_line2_l_mod.setBackgroundResource(R.color.main)
                img_step2_mod.setImageResource(R.drawable.ic_choice_02)
                tv_line2_r_mod.setBackgroundResource(R.color.main)

                tv_delete_order.visibility = View.GONE
            }
            "3" -> {

                if (mType == 0) {
                    tv_order_details_type.text = "待服务"
                } else {
                    tv_order_details_type.text = "待放款"
                }

                tv_step1_title_mod.setTextColor(ContextCompat.getColor(this, R.color.colorCE0F02))
                tv_step2_title_mod.setTextColor(ContextCompat.getColor(this, R.color.colorCE0F02))
                tv_step3_title_mod.setTextColor(ContextCompat.getColor(this, R.color.colorCE0F02))

                tv_line2_l_mod.setBackgroundResource(R.color.main)
                img_step2_mod.setImageResource(R.drawable.ic_choice_02)
                tv_line2_r_mod.setBackgroundResource(R.color.main)
                tv_line3_l_mod.setBackgroundResource(R.color.main)
                img_step3_mod.setImageResource(R.drawable.ic_choice_02)
                tv_line3_r_mod.setBackgroundResource(R.color.main)


                tv_go_pay.visibility = View.GONE
                tv_delete_order.visibility = View.GONE
            }
            "4" -> {
                if (mType == 0) {
                    tv_order_details_type.text = "已服务"
                } else {
                    tv_order_details_type.text = "已放款"
                }

                tv_step1_title_mod.setTextColor(ContextCompat.getColor(this, R.color.colorCE0F02))
                tv_step2_title_mod.setTextColor(ContextCompat.getColor(this, R.color.colorCE0F02))
                tv_step3_title_mod.setTextColor(ContextCompat.getColor(this, R.color.colorCE0F02))
                tv_step5_title_mod.setTextColor(ContextCompat.getColor(this, R.color.colorCE0F02))

                tv_line2_l_mod.setBackgroundResource(R.color.main)
                img_step2_mod.setImageResource(R.drawable.ic_choice_02)
                tv_line2_r_mod.setBackgroundResource(R.color.main)
                tv_line3_l_mod.setBackgroundResource(R.color.main)
                img_step3_mod.setImageResource(R.drawable.ic_choice_02)
                tv_line3_r_mod.setBackgroundResource(R.color.main)
                tv_line5_l_mod.setBackgroundResource(R.color.main)
                img_step5_mod.setImageResource(R.drawable.ic_choice_02)



                tv_go_pay.visibility = View.GONE
                tv_delete_order.visibility = View.GONE
            }
            "5" -> {
                tv_order_details_type.text = "已取消"

                tv_delete_order.visibility = View.VISIBLE
                tv_go_pay.visibility = View.GONE
            }
        }
        // Step titles are set after the status branch, whatever the status, and steps three and
        // five get wording that depends on the type.
        tv_step1_title_mod.text = "待回复"
        tv_step2_title_mod.text = "待支付"
        if (mType == 0) {
            tv_step3_title_mod.text = "待服务"
            tv_step5_title_mod.text = "已服务"

            tv_order_enclosure.visibility = View.GONE
            order_details_recycle.visibility = View.GONE

        } else {
            tv_step3_title_mod.text = "待放款"
            tv_step5_title_mod.text = "已放款"

            // Appends the order's images; the list is never cleared here.
            mData.addAll(bean.smeta)

            tv_order_enclosure.visibility = View.VISIBLE
            order_details_recycle.visibility = View.VISIBLE

            // Lays the attachment images out in a grid three columns wide.
            order_details_recycle.layoutManager = GridLayoutManager(this, 3)
            order_details_recycle.adapter = mAdapter
            mAdapter.notifyDataSetChanged()

        }
    }


    // Required by IOrderContract.IOrderV; this screen never shows a list.
    override fun showOrderList(bean: OrderListBean) {
    }

    override fun showMoreOrderList(bean: OrderListBean) {
    }



    override fun onClick(v: View?) {
        when (v?.id) {
            // Builds an AgentAddBean from the loaded order's id, price and create time, with "1"
            // and empty strings for the other fields, passes the type along, then finishes so
            // going back from payment skips this screen.
            R.id.tv_go_pay -> {//支付
                mBean?.let {
                    val bundle = Bundle()
                    bundle.putSerializable(
                        "bean", AgentAddBean(
                            it.order_id
                            , it.price
                            , ""
                            , it.create_time
                            , "1", ""
                            , null
                        )
                    )
                    bundle.putInt("type", mType)
                    startActivity(OrderPayActivity::class.java, bundle)
                    finish()
                }
            }
            // orderId is only filled once details load, so before that a toast is shown instead of
            // the dialog.
            R.id.tv_delete_order -> {//删除
                if (TextUtils.isEmpty(orderId)) {
                    showToast(this@OrderDetailsActivity, "暂无订单信息")
                } else {
                    showTips()
                }
            }
            // The !! on the three config fields throws if the stored config lacks them; the link
            // is the register URL plus the current user's id as from_user_id.
            R.id.img_base_share -> {
                ShareDialog(
                    this,
                    config.invite_title!!,
                    config.invite_description!!,
                    config.invite_logo!!,
                    config.invite_register_url + "?from_user_id=" + user.id
                ).show()
            }
            // Dials mUserTel, which stays empty until details with a handler number have loaded.
            R.id.iv_call_phone -> {
                LUtils.Call(
                    this@OrderDetailsActivity,
                    "联系人电话",
                    mUserTel
                )
            }
        }
    }


    // Two-button confirmation: the first button only dismisses, and the second dismisses and then
    // sends the delete request for the type's endpoint.
    private fun showTips() {
        val dialog = NormalDialog(this)
            .content("是否确定要删除订单")

        dialog.style(NormalDialog.STYLE_TWO)
            .title("温馨提示")
            .titleTextColor(Color.parseColor("#1a88f7"))
            .widthScale(0.8f)
            .showAnim(Constant.dialogIn)
            .dismissAnim(Constant.dialogOut)
            .btnText("取消", "确定")
            .showAnim(Constant.dialogIn)
            .cornerRadius(15F)
            .dismissAnim(Constant.dialogOut)
            .show()


        dialog.setOnBtnClickL(OnBtnClickL {
            dialog.dismiss()
        }, OnBtnClickL {
            dialog.dismiss()
            val mMap = HashMap<String, String>()
            // Only reached through onClick, which opens this dialog only when orderId is
            // non-empty.
            mMap["order_id"] = orderId!!
            if (mType == 0) {
                mPresenter?.deleteOrder("/api/v1/agentDelete", mMap)
            } else {
                mPresenter?.deleteOrder("/api/v1/loanDelete", mMap)
            }

        })
    }


    /**
     * 预览图片
     */
    private fun lookBigImg2(position: Int, url: String) {
        // Opens a full-screen preview of the single given URL that closes on tap but not by
        // dragging, and offers a download button saving under "happy/download".
        ImagePreview
            .getInstance()
            .setContext(this)
            .setIndex(position)
            .setImage(url)
            .setLoadStrategy(ImagePreview.LoadStrategy.Default)
            .setFolderName("happy/download")
            .setZoomTransitionDuration(300)
            .setShowErrorToast(false)
            .setEnableClickClose(true)
            .setEnableDragClose(false)
            .setEnableUpDragClose(false)
            .setShowCloseButton(false)
            .setShowDownButton(true)
            .setShowIndicator(true)
            .setErrorPlaceHolder(R.drawable.ic_default_img)
            .start()
    }


}
