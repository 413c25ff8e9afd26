package com.evnorix.mingcheng.util.ossUtils

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.evnorix.mingcheng.bean.OSSImgUrlD

/**
 * Request, result and exceptions are nullable, so handlers must not assume which exception is present.
 */
interface OnImgPutResultCallback {
    fun OnImgPutSuccess(request: PutObjectRequest?, result: PutObjectResult?, ossImgD: OSSImgUrlD)
    fun OnImgPutFailed(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?,
                        value: String)
}
