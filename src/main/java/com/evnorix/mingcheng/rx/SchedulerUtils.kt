/*
 * Hands out a new IoMainScheduler on each call, typed to the caller's stream.
 */
package com.evnorix.mingcheng.rx

object SchedulerUtils {

    fun <T> ioToMain(): IoMainScheduler<T> {
        return IoMainScheduler()
    }

}
