package com.leifu.mvpkotlin.net.rx

import com.evnorix.mingcheng.rx.SchedulerUtils
import io.reactivex.ObservableTransformer

/**
 * Work on io threads, results on the main thread (the same as SchedulerUtils.ioToMain).
 */
object RxManage {
    fun <T> rxSchedulerObservableHelper(): ObservableTransformer<T, T> = SchedulerUtils.ioToMain()
}
