package com.evnorix.mingcheng.bean

import java.io.Serializable

/**
 * Implements Serializable, so every added field must be serializable too; amounts and rates arrive
 * as strings, not numbers.
 */
data class WithdrawBean
(
        val order_id: String,//	单号
        val amount: String,//	金额
        val charge_amount: String,//	手续费
        val charge_rate: String,//	手续费率
        val content: String,//	备注
        val bank_card_number: String,//	银行卡账号
        val bank_name: String,//	银行名称
        val bank_logo: String,//	银行icon
        val status: Int,//	状态
        val reply_content: String,//	描述
        val reply_time: String,//	状态变更时间
        val create_time: String//	申请时间
):Serializable
