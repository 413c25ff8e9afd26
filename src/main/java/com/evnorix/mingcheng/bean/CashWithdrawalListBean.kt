/*
 * Holds a non-null list of cash withdrawal records; the outer and nested classes implement
 * Serializable, and every record field is kept as a String.
 */
package com.evnorix.mingcheng.bean

import java.io.Serializable
import java.util.ArrayList

data class CashWithdrawalListBean(

        val data: ArrayList<CashWithdrawalList>

):Serializable{
    /**
     * Amount, fee rate and fee amount are strings, so any arithmetic on them needs parsing first.
     */
    data class CashWithdrawalList(
            val id: String,
            val order_id: String,
            val content: String,//申请内容
            val bank_card_number: String,//银行卡号
            val bank_name: String,
            val bank_logo: String,
            val amount: String, //申请金额
            val charge_rate: String,//手续费率
            val charge_amount: String,//手续费金额
            val status: String,
            val reply_content: String,
            val reply_time: String,
            val create_time: String
    ):Serializable
}
