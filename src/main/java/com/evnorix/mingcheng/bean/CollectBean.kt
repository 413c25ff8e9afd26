/*
 * Holds one string field, flag, with no conversion or checks.
 */
package com.evnorix.mingcheng.bean

data class CollectBean(
        val flag: String
)
