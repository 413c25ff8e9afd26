/*
 * Queues subscription work on the current thread through trampoline, then delivers results on the
 * Android main thread.
 */
package com.evnorix.mingcheng.rx

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TrampolineMainScheduler<T> private constructor() : BaseScheduler<T>(
        Schedulers.trampoline(),
        AndroidSchedulers.mainThread()
)
