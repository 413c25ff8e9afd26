/*
 * Holds filter criteria as strings; only serchText and labelId can change.
 */
package com.evnorix.mingcheng.bean

data class ScreenDataBean(
    var serchText: String,
    var labelId: String,
    val provinceId: String,
    val cityId: String,
    val startTime: String,
    val endTime: String,
)
