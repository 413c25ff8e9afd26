package com.evnorix.mingcheng.base

import android.app.Activity
import android.os.Process
import java.util.Stack

/**
 * Stack of open activities: BaseMvpActivity adds itself on create, BaseActivity removes itself on destroy.
 */
class AppManager private constructor() {
    private val activityStack = Stack<Activity>()

    companion object {
        private val manager by lazy { AppManager() }
        fun getInstance(): AppManager = manager
    }

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    /**
     * 结束当前(最后加入的)Activity
     */
    fun finishActivity() {
        if (activityStack.isNotEmpty()) {
            activityStack.pop().finish()
        }
    }

    fun finishAllActivity() {
        for (activity in ArrayList(activityStack)) {
            activity.finish()
        }
        activityStack.clear()
    }

    /**
     * 退出应用; also called from screens outside the stack (WelcomeA), so the process is ended too.
     */
    fun AppExit() {
        finishAllActivity()
        Process.killProcess(Process.myPid())
    }
}
