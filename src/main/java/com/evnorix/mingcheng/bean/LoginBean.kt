/*
 * Pairs an id with a token, both kept as strings.
 */
package com.evnorix.mingcheng.bean

data class LoginBean(
    val id: String,
    val token: String
)
