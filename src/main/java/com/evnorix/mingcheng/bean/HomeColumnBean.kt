/*
 * Wraps a list of nested HomeColumn entries, each holding id, type, title, logo and url as
 * strings.
 */
package com.evnorix.mingcheng.bean

import java.util.ArrayList

data class HomeColumnBean(
    val data: ArrayList<HomeColumn>) {
    data class HomeColumn(val id:String,
                          val type:String,
                          val title:String,
                          val logo:String,
                          val url:String)
}
