/*
 * Shows a paid order's summary from the "orderBean" extra and offers three exits: order details,
 * home, or back. Details forwards mType as "type" and the order id to OrderDetailsActivity. Home
 * closes every activity tracked by AppManager before opening MainActivity.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.evnorix.mingcheng.MainActivity
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.AppManager
import com.evnorix.mingcheng.bean.AgentAddBean

import kotlinx.android.synthetic.main.activity_order_pay_success.*

class OrderPaySucessActivity : AppCompatActivity() , View.OnClickListener{

    // Carried only so it can be forwarded as "type" to the details screen; it is 0 when the extra
    // is absent.
    private var mType = 0

    private var orderBean: AgentAddBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_pay_success)
        mType = intent.getIntExtra("mType",0)
        // The cast is to a non-null type, so a missing "orderBean" extra throws here.
        orderBean = intent.getSerializableExtra("orderBean") as AgentAddBean
        initView()
    }

    private fun initView() {
        iv_back_order_details.setOnClickListener (this)
        tv_btn_order_details.setOnClickListener(this)
        tv_btn_back_home.setOnClickListener(this)
        orderBean?.let {
            tv_order_amount.text = "￥"+it.order_amount
            tv_order_no.text = "订单编号："+it.order_id
            tv_order_time.text = "下单时间："+it.create_time
            // pay_type "1" is shown as WeChat and every other value as Alipay, matching how
            // OrderPayActivity picks the channel.
            val payType: String = if (it.pay_type == "1") {
                "微信支付"
            } else {
                "支付宝支付"
            }
            tv_pay_status.text = "支付方式："+payType
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_btn_order_details -> {
                val bundle = Bundle()
                bundle.putInt("type",mType)
                bundle.putString("orderId", orderBean?.order_id)
                startActivity(Intent(this@OrderPaySucessActivity,
                OrderDetailsActivity::class.java).putExtras(bundle))
                // Finishing keeps this screen out of the back stack behind the details page.
                finish()
            }
            R.id.tv_btn_back_home -> {
                // The app's other screens are closed first, so MainActivity opens as the only
                // screen.
                AppManager.getInstance().finishAllActivity()
                finish()
                startActivity(Intent(this@OrderPaySucessActivity,MainActivity::class.java))
            }
            R.id.iv_back_order_details -> {

                finish()
            }
            else -> {

            }
        }
    }


}
