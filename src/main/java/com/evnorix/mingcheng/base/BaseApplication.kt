package com.evnorix.mingcheng.base

import android.app.Application
import android.content.Context

/**
 * Keeps the application context for code that has none of its own (RetrofitManager, Preference).
 */
class BaseApplication : Application() {
    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }
}
