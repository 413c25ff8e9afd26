/*
 * Wraps a list of bank card records with holder name, phone, card number, bank and branch.
 */
package com.evnorix.mingcheng.bean

import java.io.Serializable
import java.util.ArrayList

data class BankListBean(
    val data: ArrayList<BankList>
):Serializable {
    /**
     * Must be Serializable so the wrapper's list can be serialized.
     */
    data class BankList(
        val id: String,
        val bank_card_name: String,
        val bank_card_tel: String,
        val bank_card_number: String,
        val bank_id: String,
        val bank_name: String,
        val sub_bank_name: String,
        val bank_logo: String
    ):Serializable
}
