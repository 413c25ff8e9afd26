/*
 * Uploads local image files to Alibaba Cloud OSS using temporary STS credentials from an upload
 * policy that the backend hands out. A single upload first compares the stored policy expiry with
 * the current time in seconds. If the expiry has passed, it fetches and stores a new policy, then
 * builds the client and the put request. Otherwise it uploads at once with the stored policy.
 * Batch uploads start one single upload per image from a background thread, collect the callbacks,
 * and report once every image has answered.
 */
package com.evnorix.mingcheng.util.ossUtils

import android.app.Activity
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.evnorix.mingcheng.bean.OSSConfigD
import com.evnorix.mingcheng.bean.OSSImgUrlD
import com.evnorix.mingcheng.http.Preference
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.http.SortEncryptionUtils
import com.evnorix.mingcheng.http.exception.ExceptionHandle
import com.evnorix.mingcheng.rx.SchedulerUtils
import com.evnorix.mingcheng.util.LUtils
import com.evnorix.mingcheng.util.showToast
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.concurrent.thread

class OSSConfigUtils {
    companion object {
        //oss过期时间
        var strTime: String by Preference("OSSOutTime", "0")

        //内容
        var configData: OSSConfigD by Preference("OSSConfigData", OSSConfigD())

        /*
         * 上传图片--单个
         * */
        fun asyncUpLoad(
            context: Activity,
            uploadFilePath: String,
            listener: OnImgPutResultCallback
        ): OSSAsyncTask<PutObjectResult>? {
            // A blank stored expiry becomes "0", so toLong below never sees an empty string, and a
            // zero expiry always counts as expired.
            if (strTime.isBlank()) {
                strTime = "0"
            }
            // The expiry is in seconds, so the clock is divided by 1000. For example, now 5000 s
            // against a stored 4000 takes the refresh path, which returns null because the upload
            // only starts inside the network callback.
            return if (System.currentTimeMillis() / 1000 > strTime.toLong()) {
                getOSSConfig(context, uploadFilePath, listener)
            } else {
                getOSSTask(context, uploadFilePath, listener)
            }
        }

        /*
        * 上传图片--多个
        * @param imgs 需要上传的图片地址
        * */
        fun addImgs(context: Activity, imgs: MutableList<String>, listener: OnImgListPutResultCallback) {
            // An empty selection shows a toast and returns without calling the listener at all.
            if (imgs.isEmpty()) {
                showToast(context, "请选择图片")
                return
            }
            // These lists and the counter are shared by every per-image callback, and counts
            // decides when the whole batch has answered.
            val requestList: MutableList<PutObjectRequest> = mutableListOf()
            val resultList: MutableList<PutObjectResult> = mutableListOf()
            val imgsList: MutableList<OSSImgUrlD> = mutableListOf()
            val imgsOrder: MutableList<Int> = mutableListOf()   // each imgsList entry's position in imgs
            val failedList: MutableList<PutObjectRequest> = mutableListOf()
            var strErrorInfo = ""
            var counts = 0
            // The loop runs on a new thread, so addImgs returns at once, and each asyncUpLoad call
            // only starts its upload or policy request.
            thread {
                imgs.forEachIndexed { index, it ->
                    asyncUpLoad(
                        context,
                        it,
                        object : OnImgPutResultCallback {
                            override fun OnImgPutSuccess(
                                request: PutObjectRequest?,
                                result: PutObjectResult?,
                                ossImgD: OSSImgUrlD
                            ) {
                                counts++
                                request?.run { requestList.add(request) }
                                result?.run { resultList.add(result) }
                                val at = imgsOrder.count { i -> i < index }   // the list keeps the order of imgs
                                // Suppose images 2, 0 and 1 succeed in that order. Then imgsOrder
                                // goes [2], [0,2], [0,1,2], and imgsList is inserted at the same
                                // index each time, so the URLs follow the order of imgs.
                                imgsOrder.add(at, index)
                                imgsList.add(at, ossImgD)
                                // The batch reports once, when successes plus failures reach
                                // imgs.size. If any image succeeded, the whole batch is reported
                                // as a success carrying only the successful images, and the failed
                                // requests are not passed on.
                                if (counts == imgs.size) {
                                    if (imgsList.isNotEmpty()) {
                                        context.runOnUiThread {
                                            listener.OnImagePutSuccess(
                                                requestList,
                                                resultList,
                                                imgsList
                                            )
                                        }
                                    } else {
                                        context.runOnUiThread {
                                            listener.OnImgPutFailed(
                                                failedList,
                                                null,
                                                null,
                                                strErrorInfo
                                            )
                                        }
                                    }
                                }
                            }

                            override fun OnImgPutFailed(
                                request: PutObjectRequest?,
                                clientException: ClientException?,
                                serviceException: ServiceException?,
                                value: String
                            ) {
                                // A failure without a request (no upload policy could be had) counts
                                // towards imgs.size too, with no request to list.
                                counts++
                                request?.run { failedList.add(request) }
                                // Each failure overwrites the message, so with several failures
                                // only the last one reaches the listener.
                                strErrorInfo = value
                                // This is the same completion check as on the success path, so the
                                // batch ends in whichever callback answers last.
                                if (counts == imgs.size) {
                                    if (imgsList.isNotEmpty()) {
                                        context.runOnUiThread {
                                            listener.OnImagePutSuccess(
                                                requestList,
                                                resultList,
                                                imgsList
                                            )
                                        }
                                    } else {
                                        context.runOnUiThread {
                                            listener.OnImgPutFailed(
                                                failedList,
                                                null,
                                                null,
                                                strErrorInfo
                                            )
                                        }
                                    }
                                }
                            }
                        })
                }
            }
        }

        /*
        * 获取上传文件凭证
        * */
        private fun getOSSConfig(
            context: Activity,
            uploadFilePath: String,
            listener: OnImgPutResultCallback
        ): OSSAsyncTask<PutObjectResult>? {
            // Asks the backend for a new upload policy. The upload task is made only after the
            // response arrives, which is why this method returns null.
            RetrofitManager.service.API_OSSConfig("/api/v1/uploadPolicy")
                .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    // Only a response with non-null data replaces the stored expiry and policy.
                    // The upload is still tried afterwards with whatever policy is stored.
                    it?.run {
                        data?.run {
                            strTime = data.Expiration_timestamp
                            configData = data
                        }
                    }
                    getOSSTask(context, uploadFilePath, listener)
                }, {
                    // On a request error, the user sees a toast and the listener gets a failure
                    // with no request, which the batch uploader still counts towards completion.
                    showToast(context, ExceptionHandle.handleException(it))
                    listener.OnImgPutFailed(null, null, null, ExceptionHandle.handleException(it))
                })
            return null
        }

        /*
        * 获取上传任务
        * */
        fun getOSSTask(
            context: Activity,
            uploadFilePath: String,
            listener: OnImgPutResultCallback
        ): OSSAsyncTask<PutObjectResult> {
            // Missing policy fields become empty strings for the credential provider and endpoint,
            // while bucket is passed on as stored.
            val accessKeyId = configData.AccessKeyId ?: ""
            val accessKeySecret = configData.AccessKeySecret ?: ""
            val securityToken = configData.SecurityToken ?: ""
            val endpoint = configData.endpoint ?: ""
            val bucket = configData.bucket
            val client =
                initOSS(context, accessKeyId, accessKeySecret, securityToken, endpoint)
            // Objects are grouped in a folder named by the local date as year, month and day
            // digits.
            val dateDir: String = SimpleDateFormat("yyyyMMdd").format(Date()) //年月日
            // The file name comes from md5Password over the current millisecond,
            // getRandomString(16) and LUtils.getUUID, so it changes from one upload to the next.
            val fileName = SortEncryptionUtils.md5Password(
                System.currentTimeMillis().toString() + SortEncryptionUtils.getRandomString(16)
                        + LUtils.getUUID(context)
            )
            // The extension is the text after the last dot, e.g. "/sdcard/a.png" gives ".png"; a path with no dot gets ".jpg".
            val list = uploadFilePath.split(".")
            val suffix = if (list.size > 1) {
                "." + list[list.size - 1]
            } else {
                ".jpg"
            }
            // The same key serves as the object key for the put and as the path of the public URL
            // below, for example img/<date>/<name>.png.
            val objectKey = "img/$dateDir/$fileName$suffix"
            val request = PutObjectRequest(bucket, objectKey, uploadFilePath)
            // Bucket and endpoint are joined as a host name in front of the object key.
            val strImgUrl = "https://$bucket.$endpoint/$objectKey"
            // Both callbacks hand over to the UI thread before calling the listener.
            return client.asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {
                        context.runOnUiThread {
                            // A success carries the built URL, the returned ETag and the object
                            // key inside OSSImgUrlD.
                            listener.OnImgPutSuccess(request, result, OSSImgUrlD(strImgUrl, result.eTag, objectKey))
                        }
                    }

                    override fun onFailure(
                        request: PutObjectRequest?,
                        clientException: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        context.runOnUiThread {
                            // When both exceptions are present, the service exception's message
                            // wins because it is assigned last. With neither present, the message
                            // stays empty.
                            var strErroeInfo = ""
                            if (clientException != null) {
                                strErroeInfo = clientException.message.toString()
                            }
                            if (serviceException != null) {
                                strErroeInfo = serviceException.message.toString()
                            }
                            listener.OnImgPutFailed(request, clientException, serviceException, strErroeInfo)
                        }
                    }
                })
        }

        /*
        * 初始化oss
        * @param strKeyID 从后台拿取oss的 accessKeyId
        * @param strKeySecret 从后台拿取oss的 accessKeySecret
        * @param strToken 从后台拿取oss的 strToken
        * @param endpoint 从后台拿取oss的 endpoint 域名
        * */
        private fun initOSS(
            context: Activity,
            strKeyID: String,
            strKeySecret: String,
            strToken: String,
            endpoint: String
        ): OSSClient {
            // The key id, secret and security token from the policy are used together as one set
            // of temporary STS credentials.
            var credentialProvider = OSSStsTokenCredentialProvider(
                strKeyID,
                strKeySecret, strToken
            )
            val conf = ClientConfiguration().apply {
                connectionTimeout = 15 * 1000 //连接超时
                socketTimeout = 15 * 1000 //socket超时
                maxConcurrentRequest = 5 //最大并发请求数
                maxErrorRetry = 2 //失败后最大重试次数
            }
            //打开调试
            OSSLog.enableLog()
            // A new client is built for every upload, so each upload uses the policy stored at
            // that moment.
            return OSSClient(context, endpoint, credentialProvider, conf)
        }
    }
}
