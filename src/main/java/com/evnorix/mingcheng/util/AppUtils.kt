/*
 * Measures and empties the app's cache directories; the external one is counted only while
 * external storage is mounted.
 */
package com.evnorix.mingcheng.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

object AppUtils {

    /**
     * Size of the internal and external cache directories, e.g. "0K", "512.00KB", "1.25MB".
     */
    fun getTotalCacheSize(context: Context): String {
        var size = getFolderSize(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            size += getFolderSize(context.externalCacheDir)
        }
        return getFormatSize(size.toDouble())
    }

    fun clearAllCache(context: Context) {
        deleteDir(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(context.externalCacheDir)
        }
    }

    fun getVerName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    // Deletes the contents; the directory itself stays.
    private fun deleteDir(dir: File?) {
        // Files directly in dir are deleted, and subdirectories are deleted recursively; a missing
        // or unreadable dir does nothing.
        dir?.listFiles()?.forEach { if (it.isDirectory) it.deleteRecursively() else it.delete() }
    }

    /**
     * Adds file lengths recursively; a null or unlistable directory counts as 0.
     */
    private fun getFolderSize(dir: File?): Long =
        dir?.listFiles()?.sumOf { if (it.isDirectory) getFolderSize(it) else it.length() } ?: 0L

    private fun getFormatSize(size: Double): String {
        val kb = size / 1024
        // Anything under 1024 bytes shows as "0K".
        if (kb < 1) return "0K"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = kb
        var i = 0
        // For example, 1,536,000 bytes is 1500 KB, divided once to 1.4648, so the result is
        // "1.46MB"; TB is the largest unit.
        while (value >= 1024 && i < units.size - 1) {
            value /= 1024
            i++
        }
        // value.toString() keeps the double's shortest decimal form, so HALF_UP rounds that text
        // rather than the binary value.
        return BigDecimal(value.toString()).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[i]
    }
}
