/*
 * Classifies a throwable by type in a fixed order: timeouts, then connection failures, parse
 * errors, HTTP status errors and ApiException. Every other type is reported as unknown.
 */
package com.evnorix.mingcheng.http.exception

import android.accounts.NetworkErrorException
import com.google.gson.JsonParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import java.util.concurrent.TimeoutException
import org.json.JSONException
import retrofit2.HttpException

/**
 * Turns a request error into a message for the user; errorCode is set to the matching ErrorStatus.
 */
object ExceptionHandle {
    /**
     * errorCode and errorMsg are shared by every caller and hold only the latest call's result, so
     * read them right after handleException.
     */
    var errorCode = ErrorStatus.UNKNOWN_ERROR
    var errorMsg = "请求失败，请稍后重试"

    fun handleException(e: Throwable): String {
        // Every handled error is also printed with its stack trace.
        e.printStackTrace()
        when (e) {
            is SocketTimeoutException, is TimeoutException -> {
                errorCode = ErrorStatus.NETWORK_ERROR
                errorMsg = "网络连接超时"
            }
            is ConnectException, is UnknownHostException, is NetworkErrorException -> {
                errorCode = ErrorStatus.NETWORK_ERROR
                errorMsg = "网络连接异常"
            }
            is JsonParseException, is JSONException, is ParseException -> {
                errorCode = ErrorStatus.SERVER_ERROR
                errorMsg = "数据解析异常"
            }
            is HttpException -> {
                errorCode = ErrorStatus.SERVER_ERROR
                errorMsg = "服务器出错"
            }
            is ApiException -> {
                errorCode = ErrorStatus.API_ERROR
                // The text comes from the exception's cause, falling back to the generic message
                // when there is no cause or the cause has no message.
                errorMsg = e.cause?.message ?: "请求接口出错"
            }
            else -> {
                errorCode = ErrorStatus.UNKNOWN_ERROR
                errorMsg = "未知错误"
            }
        }
        return errorMsg
    }
}
