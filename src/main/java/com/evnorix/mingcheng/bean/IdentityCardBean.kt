/*
 * Carries fields read from an identity card plus a success flag, and can be Java-serialized as one
 * object.
 */
package com.evnorix.mingcheng.bean

import java.io.Serializable

data class IdentityCardBean(
    val address: String,
    val config_str: String,
    val name: String,
    val nationality: String,
    val num: String,
    val sex: String,
    val birth: String,
    val start_date: String,
    val end_date: String,
    val issue: String,
    val success: Boolean
) : Serializable
