/*
 * Receives the single outcome of a batch image upload. It reports success with the successful
 * requests, results and image URLs when at least one image uploaded; otherwise it reports failure
 * with the failed requests and the last error message.
 */
package com.evnorix.mingcheng.util.ossUtils

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.evnorix.mingcheng.bean.OSSImgUrlD

interface OnImgListPutResultCallback {

    /*
    * 上传成功
    * */
    fun OnImagePutSuccess(
        requests: MutableList<PutObjectRequest>?,
        results: MutableList<PutObjectResult>?,
        ossImageList: MutableList<OSSImgUrlD>
    )

    /*
    * 上传失败
    * */
    fun OnImgPutFailed(
        requests: MutableList<PutObjectRequest>?,
        clientException: ClientException?,
        serviceException: ServiceException?,
        value: String
    )
}
