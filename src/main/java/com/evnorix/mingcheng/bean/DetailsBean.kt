/*
 * Immutable detail record; every field is a String except smeta, an ArrayList of SmetaBean, so
 * flags such as is_collect and is_booking stay text, not booleans.
 */
package com.evnorix.mingcheng.bean

import java.util.ArrayList

data class DetailsBean(
    val id: String,
    val type: String,
    val title: String,
    val is_collect: String,
    val start_time: String,
    val logo: String,
    val smeta: ArrayList<SmetaBean>,
    val price: String,  // 非vip用户查看文章对应的价格
    val content: String,  //文章内容
    val url: String, //预约liked图片地址
    val file_url: String,  //文件下载地址(如果有则显示), 为空则没有
    val contact_tel: String,
    val end_time: String,
    val is_booking: String, // 是否已经预约
    val is_end: String,   //是否已经结束 1结束 0没有
    val end_time_name: String //格式化好的结束时间
)
