/*
 * Serializable immutable record of a RequestId, VerifyToken and BizId triple.
 */
package com.evnorix.mingcheng.bean

import java.io.Serializable

data class DescribeVerifyToken(
    val RequestId: String,
    val VerifyToken: String,
    val BizId: String
) : Serializable
