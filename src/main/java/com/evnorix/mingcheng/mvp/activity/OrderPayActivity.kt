/*
 * Takes the order passed in by the launching screen and lets the user choose WeChat Pay (payType
 * 1) or Alipay (payType 2). On confirm it posts pay_type and order_id to the pay service, and the
 * server's response then picks the channel. Alipay runs on a worker thread and hands its result to
 * mHandler on the main thread. The WeChat outcome arrives as a "wxPay" broadcast caught by
 * MyBroadcastReciver. Either success path opens OrderPaySucessActivity with mType and the server's
 * order data, then closes this screen.
 */
package com.evnorix.mingcheng.mvp.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.alipay.sdk.app.PayTask
import com.evnorix.mingcheng.R
import com.evnorix.mingcheng.base.BaseMvpActivity
import com.evnorix.mingcheng.base.BasePresenter
import com.evnorix.mingcheng.base.IView
import com.evnorix.mingcheng.bean.AgentAddBean
import com.evnorix.mingcheng.bean.PayResult
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.http.exception.ErrorStatus
import com.evnorix.mingcheng.http.exception.ExceptionHandle
import com.evnorix.mingcheng.rx.SchedulerUtils
import com.evnorix.mingcheng.util.showToast
import com.evnorix.mingcheng.wxapi.WXPayUtils

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_order_pay.*

import java.util.HashMap

class OrderPayActivity : BaseMvpActivity<BasePresenter<IView>, IView>() ,View.OnClickListener{

    /**
     * Order received through the "bean" extra; it supplies the displayed amount and the order_id
     * sent to the pay service.
     */
    private var agentAddBean: AgentAddBean? = null

    /**
     * Order data returned by the pay service; this copy, not the launch extra, is what the success
     * screen receives.
     */
    private var mAgentAddBean: AgentAddBean? = null

    /**
     * Selected channel, 1 for WeChat and 2 for Alipay; it starts at 1 and only the option clicks
     * in onClick change it.
     */
    private var payType = 1

    /**
     * Passed unchanged to the success screen as "mType"; it is 1 when the launch intent has no
     * "type" extra.
     */
    private var mType = 1

    /**
     * The what code that tags the Alipay result message so mHandler can recognise it.
     */
    private val SDK_PAY_FLAG = 1

    /**
     * Registered only inside WeChatPay; onDestroy unregisters it inside a try, so teardown does
     * not crash when it was never registered.
     */
    private var mMyBroadcastReciver: MyBroadcastReciver = MyBroadcastReciver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_pay)
        initTitle("订单支付")
        initView()
    }

    override fun initData() {

    }

    /**
     * The amount is shown only if agentAddBean is already set when this runs. Each option row and
     * its check box share the same listener.
     */
    private fun initView() {
        agentAddBean?.let {
            tv_amount.text = it.order_amount
        }
        tv_confirm_payment.setOnClickListener(this)
        weixin_pay_view.setOnClickListener(this)
        cb_weixin.setOnClickListener(this)
        ali_pay_view.setOnClickListener(this)
        cb_ali.setOnClickListener(this)
    }

    override fun getIntent(intent: Intent) {
        // The cast is to a non-null type, so a missing "bean" extra throws here.
        agentAddBean = intent.getSerializableExtra("bean") as AgentAddBean
        mType = intent.getIntExtra("type",1)
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.tv_confirm_payment -> {
                val map: MutableMap<String, String> = HashMap()
                map["pay_type"] = payType.toString()
                // A missing or empty order id is sent as an empty string rather than null.
                map["order_id"] = if (TextUtils.isEmpty(agentAddBean?.order_id)) "" else agentAddBean?.order_id!!
                RetrofitManager.service
                    .pay(map)
                    .compose(SchedulerUtils.ioToMain())
                    .subscribe(
                        Consumer {
                            // A non-success code only shows the server's message, and no payment
                            // is started.
                            if (it!!.code == ErrorStatus.SUCCESS) {
                                mAgentAddBean = it.data
                                // The channel follows the server's pay_type, not the local
                                // payType. For example, "1" goes to WeChat and any other value
                                // goes to Alipay.
                                if (it.data.pay_type == "1") {
                                    WeChatPay(it.data.wechat)
                                } else {
                                    AliPay(it.data.alipay)
                                }
                            } else {
                                showToast(this@OrderPayActivity, it.msg)
                            }
                        },
                        Consumer {
                            // Network or parsing failures are turned into a user-facing message by
                            // ExceptionHandle.
                            showToast(this@OrderPayActivity, ExceptionHandle.handleException(it))
                        }
                    )
            }
            // Clicking either the row or the box selects the channel and keeps exactly one of the
            // two boxes checked.
            R.id.weixin_pay_view, R.id.cb_weixin -> {
                payType = 1
                cb_weixin.isChecked = true
                cb_ali.isChecked = false
            }
            R.id.ali_pay_view, R.id.cb_ali -> {
                payType = 2
                cb_weixin.isChecked = false
                cb_ali.isChecked = true
            }
            else -> {

            }
        }
    }

    /**
     * 处理支付宝支付结果
     */
    private val mHandler: Handler = object : Handler() {
        // The Handler is built with the no-argument constructor while the activity is constructed,
        // so it handles messages on the main thread and can touch the UI here.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // msg.obj carries the map returned by payV2 in AliPay.
                    val payResult =
                        PayResult(msg.obj as MutableMap<String, String>)
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus
                    Log.e("yml",resultStatus)
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        val bundle = Bundle()
                        bundle.putInt("mType", mType)
                        bundle.putSerializable("orderBean", mAgentAddBean)
                        startActivity(OrderPaySucessActivity::class.java, bundle)
                        finish()
                        showToast(this@OrderPayActivity, "支付成功")
                    } else {
                        showToast(this@OrderPayActivity, "支付失败")
                    }
                }
            }
        }
    }

    /**
     * 支付宝支付
     */
    private fun AliPay(url: String) {
        val runnable = Runnable { // 构造PayTask 对象
            // payV2 blocks until the Alipay flow finishes, which is why this runs off the main
            // thread.
            val alipay = PayTask(this)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(url, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            // Posting through mHandler moves result handling back to the main thread.
            mHandler.sendMessage(msg)
        }
        // 在子线程中调用
        val thread = Thread(runnable)
        thread.start()
    }

    /**
     * 微信支付
     */
    private fun WeChatPay(wechat: AgentAddBean.WechatBean?) {
        val builder = WXPayUtils.WXPayBuilder()
        // When wechat is null the payment call is skipped, but the receiver below is still
        // registered.
        wechat?.let {
            builder.setAppId(it.appid)
                .setPartnerId(it.partnerid)
                .setPrepayId(it.prepayid)
                .setPackageValue("Sign=WXPay")
                .setNonceStr(it.noncestr)
                .setTimeStamp(it.timestamp)
                .setSign(it.sign)
                .build()
                .toWXPayNotSign(this, it.appid)
        }
        val filter = IntentFilter()
        filter.addAction("wxPay")
        registerReceiver(mMyBroadcastReciver, filter)
    }

    private inner class MyBroadcastReciver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any "wxPay" broadcast is treated as success; the intent's extras are not inspected.
            if (intent.action == "wxPay") {
                val bundle = Bundle()
                bundle.putInt("mType", mType)
                bundle.putSerializable("orderBean", mAgentAddBean)
                startActivity(OrderPaySucessActivity::class.java, bundle)
                finish()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            unregisterReceiver(mMyBroadcastReciver)
        }catch (e: Exception){
            Log.e("yml",e.message)
        }

    }

    override fun showError(msg: String, code: Int) {

    }

    override fun createPresenter(): BasePresenter<IView>? {
        return null
    }



}
