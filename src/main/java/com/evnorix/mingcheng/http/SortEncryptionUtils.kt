/*
 * Produces the per-request header values. The timestamp and random string change on each call,
 * while the version code, device id and package name stay fixed on one install.
 */
package com.evnorix.mingcheng.http

import android.content.Context
import android.provider.Settings
import java.security.MessageDigest
import java.util.Random

/**
 * Values of the request headers. XX-SIGNATURE is the md5 of the timestamp, the random string and
 * the package name, sorted and joined.
 */
object SortEncryptionUtils {
    private const val CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

    /**
     * 当前时间戳(秒)
     */
    fun genTimeStamp(): String = (System.currentTimeMillis() / 1000).toString()

    fun getRandomString(): String = getRandomString(16)

    fun getRandomString(length: Int): String {
        val random = Random()
        // Creates a new Random on each call and draws each character independently from the 62 in
        // CHARS.
        return (1..length).map { CHARS[random.nextInt(CHARS.length)] }.joinToString("")
    }

    /**
     * Sorting before joining makes the signature independent of the argument order.
     */
    fun getSignToken(context: Context, timeStamp: String, randomStr: String): String =
            md5Password(listOf(timeStamp, randomStr, context.packageName).sorted().joinToString(""))

    /**
     * A missing package or any other failure gives an empty string instead of an exception.
     */
    fun getVerCode(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
    } catch (e: Exception) {
        ""
    }

    fun getAndroidId(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * md5, 32位小写
     */
    fun md5Password(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
