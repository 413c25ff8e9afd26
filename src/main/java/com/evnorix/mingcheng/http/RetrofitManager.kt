/*
 * Builds the one Retrofit service used for HTTP calls, and the multipart bodies sent through it.
 * Each request passes four interceptors in the order they are added: the backend override rewrites
 * the URL, the header step adds token and signing headers, the cache step chooses network or
 * cached data by connectivity, and logging records the call. The service is created lazily once,
 * while the retrofit and okHttpClient getters build a new instance on every read.
 */
package com.evnorix.mingcheng.http

import com.evnorix.mingcheng.base.BaseApplication
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 说明: 获取retrofit
 */

object RetrofitManager {
    /**
     * 获取ApiService
     */
    val service: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { retrofit.create(ApiService::class.java) }

    /**
     * Read through its delegate each time the header interceptor runs, so every request carries
     * the token current at send time; only this object can assign it.
     */
    var token: String  by Preference("token", "")
        private set


    private fun addHeaderInterceptor(): Interceptor {
        return Interceptor { chain ->
            val  timeStamp = SortEncryptionUtils.genTimeStamp()
            val  randomStr = SortEncryptionUtils.getRandomString()
            val  signToken = SortEncryptionUtils.getSignToken(BaseApplication.context, timeStamp, randomStr)

            val original = chain.request()
            val request = original.newBuilder()
                    .header("XX-TOKEN",token)
                    .header("XX-SIGNATURE",signToken)
                    .header("XX-TIMESTAMP",timeStamp)
                    .header("XX-DEVICE","android")
                    .header("XX-RANDOMSTR",randomStr)
                    .header("XX-VERSION",SortEncryptionUtils.getVerCode(BaseApplication.context))
                    .header("XX-DEVICEID",SortEncryptionUtils.getAndroidId(BaseApplication.context))//设备id
                    .method(original.method(), original.body())
                    .build()
            chain.proceed(request)
        }
    }
    /**
     * Setting "mingcheng.backend" (a system property such as "http://127.0.0.1:8080/"): when set, every
     * request, whatever host the code names, goes to that server; unset, the coded hosts stay.
     */
    private fun addBackendInterceptor(): Interceptor {
        return Interceptor { chain ->
            val backend = HttpUrl.parse(System.getProperty("mingcheng.backend") ?: "")
            val url = chain.request().url()
            chain.proceed(if (backend == null) chain.request() else chain.request().newBuilder()
                    .url(url.newBuilder().scheme(backend.scheme()).host(backend.host()).port(backend.port()).build()).build())
        }
    }
    private fun addCacheInterceptor(): Interceptor {
        return Interceptor { chain ->
            var request = chain.request()
            // Offline, FORCE_CACHE makes OkHttp answer only from the disk cache, with a 504
            // response if nothing is stored.
            if (!NetworkUtil.isNetworkAvailable(BaseApplication.context)) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build()
            }
            val response = chain.proceed(request)
            // Connectivity is checked again after the call, so a change during the request picks
            // the branch by the later state; online responses get max-age=0, and offline ones
            // allow staleness up to 604800 seconds (7 days).
            if (NetworkUtil.isNetworkAvailable(BaseApplication.context)) {
                val maxAge = 0
                // 有网络时, 最大保存时长为0
                response.newBuilder()
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .removeHeader("Retrofit")
                        .build()
            } else {
                // 无网络时，设置超时为1周
                val maxStale = 60 * 60 * 24 * 7
                response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .removeHeader("nyn")
                        .build()
            }
        }
    }
    /**
     * 获取retrofit
     */
    val retrofit: Retrofit
        get() = Retrofit.Builder()
                .baseUrl("https://backend.example")
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

    /**
     * 获取okhttp
     */
    private val okHttpClient: OkHttpClient
        get() {
            //http log
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BASIC

            val httpCacheDirectory = File(BaseApplication.context.cacheDir,"cache")

            // 1024 * 1024 * 50 = 52,428,800 bytes of disk cache in the "cache" folder under the
            // app cache directory.
            val cache = Cache(httpCacheDirectory, (1024 * 1024 * 50).toLong())
            //okhttp Client
            return OkHttpClient.Builder()
                    .addInterceptor(addBackendInterceptor())
                    .addInterceptor(addHeaderInterceptor())
                    .addInterceptor(addCacheInterceptor())
                    .addInterceptor(interceptor)
                    .cache(cache)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build()
        }
    /**
     * Text fields are added first, in the map's key order, then the optional file under mfileKey
     * with its own name and the given MIME type; a null map or file leaves that part out.
     */
    fun setPostParameAndFile(mParamsMap: Map<String, String>?, mFile: File?, mfileKey: String,mFileType:String): MultipartBody {
        val builder = MultipartBody.Builder()
        if (mParamsMap != null) {
            for (key in mParamsMap.keys) {
                builder.addFormDataPart(key, mParamsMap[key] ?: error(""))
            }
        }
        if (mFile != null) {
            builder.addFormDataPart(mfileKey, mFile.name, RequestBody.create(MediaType.parse(mFileType), mFile))
        }
        builder.setType(MultipartBody.FORM)
        return builder.build()
    }
    fun filesToMultipartBody(files: Map<String, File>?, map: Map<String,String>?): MultipartBody {
        val builder = MultipartBody.Builder()
        if (files != null && files.isNotEmpty()) {
            // Every file is sent as image/png and named by the current millisecond count, so files
            // added in the same millisecond share a filename; file parts come before the text
            // fields.
            for (key in files.keys) {
                val requestBody = RequestBody.create(MediaType.parse("image/png"), files[key]!!)
                builder.addFormDataPart(key, Date().time.toString() + ".png", requestBody)
            }
        }
        if (map != null) {
            for (key in map.keys) {
                builder.addFormDataPart(key,map[key] ?: error(""))
            }
        }
        builder.setType(MultipartBody.FORM)
        return builder.build()
    }


}
