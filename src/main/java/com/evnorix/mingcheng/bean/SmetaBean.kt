/*
 * Holds one url string and is Serializable, so OrderList's smeta list can serialize.
 */
package com.evnorix.mingcheng.bean

import java.io.Serializable

data class SmetaBean(val url: String) : Serializable
