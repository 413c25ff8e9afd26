/*
 * Wraps a single device_version1 string and, unlike OrderListBean, is not Serializable.
 */
package com.evnorix.mingcheng.bean

data class SettingAddBean(
    val device_version1: String
)
