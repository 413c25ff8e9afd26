/*
 * Holds three mutable strings, strUrl, strTag and strValue, as one data-class record.
 */
package com.evnorix.mingcheng.bean

data class OSSImgUrlD(
    var strUrl: String, var strTag: String, var strValue: String
)
