/*
 * Wraps one immutable integer, notice_num, in a data class with value equality.
 */
package com.evnorix.mingcheng.bean

data class NoticeNumBean(
    val notice_num: Int
)
