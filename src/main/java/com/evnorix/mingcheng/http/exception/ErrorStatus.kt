package com.evnorix.mingcheng.http.exception

/**
 * 与服务器约定的返回状态码
 */
object ErrorStatus {
    @JvmField var SUCCESS = 1//请求成功
    @JvmField var INVALID = 10001 //请求参数无效
    val THREELOGINFAIL = 11002 //第三方登录授权失败
    @JvmField var UNKNOWN_ERROR = 1002
    @JvmField var SERVER_ERROR = 10003 //服务器出错
    @JvmField var NETWORK_ERROR = 10008 //网络不稳定
    const val OTHERDEVICELOGIN = 10004 //其他设备登录
    const val API_ERROR = 1005 //请求接口出错
}
