/*
 * Sends one image for ID-card recognition and reports the result through a callback. ocrImg reads
 * the file at imgPath, Base64-encodes it and wraps it in a JSON object with the requested side. It
 * posts that object through RetrofitManager.service.ocr with an APPCODE authorization header. The
 * reply or the error is routed to the Ocr listener.
 */
package com.evnorix.mingcheng.util.ocrUtils

import com.google.gson.Gson
import com.evnorix.mingcheng.bean.IdentityCardBean
import com.evnorix.mingcheng.http.RetrofitManager
import com.evnorix.mingcheng.http.exception.ExceptionHandle
import com.evnorix.mingcheng.rx.SchedulerUtils
import com.evnorix.mingcheng.util.FileUtils
import okhttp3.MediaType
import okhttp3.MultipartBody
import java.io.File
import java.util.HashMap

/**
 * @description ：身份证识别
 */
class OCRUtils {

    /**
     * The caller implements this; each request ends in exactly one of the two calls.
     */
    interface Ocr {//回调接口
        fun Success(bean: IdentityCardBean)

        fun onFail(msg: String,code:Int)
    }

    companion object {
        fun ocrImg(imgPath: String, side: String, listener: Ocr) {
            val apiKey = "YOUR_APPCODE" //appcode
            val host = "https://dm-51.data.aliyun.com";
            val path = "/rest/160601/ocr/ocr_idcard.json";
            val img_base64 = FileUtils.fileToBase64(File(imgPath));//图片进行base64编码

            var headers = HashMap<String, String>();
            headers["Authorization"] = "APPCODE " + apiKey;

            var params = HashMap<String, String>();
            params["image"] = img_base64
            // side is inserted without escaping, so a value "abc" yields the nested JSON string
            // {"side":"abc"}.
            params["configure"] = "{\"side\":\"${side}\"}"

            val json = Gson().toJson(params);
            val body = MultipartBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), json);

            RetrofitManager.service
                    .ocr(host + path, headers, body)
                    .compose(SchedulerUtils.ioToMain())
                    .subscribe({
                        // A reply whose success flag is false is reported as a failure with code
                        // 0, not passed on as a bean.
                        if (it.success)
                            listener.Success(it)
                        else
                            listener.onFail("请选择清晰的图片", 0)
                    }, {
                        // The code comes from ExceptionHandle.errorCode, not from the throwable
                        // this lambda receives.
                        listener.onFail("请选择清晰的图片", ExceptionHandle.errorCode)
                    })

        }

    }

}
