/*
 * Groups access-key, token, expiry, endpoint and bucket settings, and every field has a default,
 * so an instance can be built without arguments.
 */
package com.evnorix.mingcheng.bean

import java.io.Serializable

/**
 * Implementing Serializable lets instances pass through Java object serialization.
 */
data class OSSConfigD(
        val StatusCode: Int = 0,
        val AccessKeySecret: String? = null,
        val AccessKeyId: String? = null,
        val Expiration: String? = null,
        val SecurityToken: String? = null,
        val Expiration_timestamp: String = "",
        val endpoint: String? = null,
        val bucket: String? = null

    ) : Serializable
