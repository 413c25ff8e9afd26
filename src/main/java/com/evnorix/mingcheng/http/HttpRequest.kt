package com.evnorix.mingcheng.http

/**
 * The server's answer: code (ErrorStatus.SUCCESS on success), msg and data, read by Gson under these names.
 */
data class HttpRequest<T>(
        val code: Int,
        val msg: String,
        val data: T
)
