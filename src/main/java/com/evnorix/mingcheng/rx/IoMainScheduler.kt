/*
 * Subscribes on the I/O pool and delivers results on the Android main thread.
 */
package com.evnorix.mingcheng.rx

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IoMainScheduler<T> : BaseScheduler<T>(
        Schedulers.io(),
        AndroidSchedulers.mainThread()
)
