/*
 * Collects the server-provided payment fields into a PayReq through a chained builder, then sends
 * that request through the WeChat SDK after registering the app id.
 */
package com.evnorix.mingcheng.wxapi

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付: the order is signed by the server; this only hands the PayReq to WeChat. The result
 * comes back to WXPayEntryActivity.
 */
class WXPayUtils(private val req: PayReq) {

    fun toWXPayNotSign(context: Context, appId: String) {
        val api = WXAPIFactory.createWXAPI(context, null)
        // Registration uses this appId, which is separate from the one the builder puts into the
        // request.
        api.registerApp(appId)
        api.sendReq(req)
    }

    class WXPayBuilder {
        private val req = PayReq()

        fun setAppId(appId: String): WXPayBuilder = apply { req.appId = appId }

        fun setPartnerId(partnerId: String): WXPayBuilder = apply { req.partnerId = partnerId }

        fun setPrepayId(prepayId: String): WXPayBuilder = apply { req.prepayId = prepayId }

        fun setPackageValue(packageValue: String): WXPayBuilder = apply { req.packageValue = packageValue }

        fun setNonceStr(nonceStr: String): WXPayBuilder = apply { req.nonceStr = nonceStr }

        fun setTimeStamp(timeStamp: String): WXPayBuilder = apply { req.timeStamp = timeStamp }

        fun setSign(sign: String): WXPayBuilder = apply { req.sign = sign }

        /**
         * The returned object wraps this builder's own PayReq, so further setter calls on the same
         * builder change a request that is already built.
         */
        fun build(): WXPayUtils = WXPayUtils(req)
    }
}
