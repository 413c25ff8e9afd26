package com.evnorix.mingcheng.bean

import java.util.ArrayList

/*
 * 邀请粉丝佣金
 * */
data class CommissionDetailsListBean(
        val data: ArrayList<Commission>
) {
    /*
    * 佣金详情
    * */
    data class Commission(
            val id: String, //佣金ID
            val order_type: String,
            val order_amount: String, //订单金额
            val amount: String, //佣金金额
            val commission_level: String, //佣金级别
            val commission_rate: String, //佣金比例
            val content: String, //说明
            val create_time: String //创建时间
    )


}
