/*
 * Carries an order record with its amount, status and payment type, plus WeChat payment parameters
 * that may be null.
 */
package com.evnorix.mingcheng.bean

import java.io.Serializable

data class AgentAddBean(
    val order_id: String,
    val order_amount: String,
    val status: String,
    val create_time: String,
    val pay_type: String,
    val alipay: String,
    val wechat: WechatBean?
):Serializable {
    /**
     * Also Serializable, because serializing the outer object writes this wechat field too.
     */
    data class WechatBean(
        val appid: String,
        val partnerid: String,
        val prepayid: String,
        val timestamp: String,
        val noncestr: String,
        val sign: String
    ):Serializable
}
