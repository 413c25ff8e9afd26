package com.evnorix.mingcheng.util

import android.util.Base64
import java.io.File

object FileUtils {

    /**
     * The file's bytes as one line of Base64 (no line breaks), as a form field takes it.
     */
    fun fileToBase64(file: File): String = Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
}
