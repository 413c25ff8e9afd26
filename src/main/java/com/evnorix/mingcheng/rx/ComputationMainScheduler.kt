/*
 * Subscribes on the computation pool and delivers on the Android main thread; the constructor is
 * private.
 */
package com.evnorix.mingcheng.rx

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ComputationMainScheduler<T> private constructor() : BaseScheduler<T>(
        Schedulers.computation(),
        AndroidSchedulers.mainThread()
)
