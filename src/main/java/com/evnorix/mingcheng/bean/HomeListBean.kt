/*
 * Holds one page of home list entries, with the current and last page numbers kept beside them.
 */
package com.evnorix.mingcheng.bean

import java.util.ArrayList

data class HomeListBean(
    val current_page: String,
    val last_page: String,
    val data: ArrayList<HomeList>
) {
    /**
     * One list entry; every field, including price and is_end, is a String.
     */
    data class HomeList(
        val id:String,
        val type:String,
        val title:String,
        val logo:String,
        val price:String,
        val end_time: String, // 截至时间
        val create_time:String,
        val record_id:String,
        val is_end:String,
        val end_time_name:String
    )
}
