package com.evnorix.mingcheng.bean

/**
 * 版本更新: the newest version name and its apk url
 */
data class UpdateBean(
        val device_version: String,
        val url: String
)
