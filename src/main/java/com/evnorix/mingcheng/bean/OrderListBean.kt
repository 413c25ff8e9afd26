/*
 * Models a list of orders in which every field is a plain string, including ids, prices, amounts,
 * status and times.
 */
package com.evnorix.mingcheng.bean

import java.io.Serializable
import java.util.ArrayList

data class OrderListBean(
    val data: ArrayList<OrderList>
):Serializable{
    /**
     * Serializable, as are its SmetaBean items; every field type must stay Serializable for the
     * whole bean to serialize.
     */
    data class OrderList(
        val id: String,
        val type: String,
        val bank_name: String,
        val content: String,
        val user_name: String,
        val user_tel: String,
        val user_remark: String,
        val smeta: ArrayList<SmetaBean>,
        val price: String,
        val amount: String,
        val status: String,
        val order_id: String,
        val service_user_name: String,
        val service_user_tel: String,
        val create_time: String
    ):Serializable
}
