/*
 * Application subclass that keeps a static handle to itself, records the main thread id, and
 * tracks activities in a stack through lifecycle callbacks so they can be finished by class or all
 * at once. attachBaseContext runs before onCreate, so instance is set before the init service
 * starts and before the callbacks are registered. onActivityCreated pushes onto the stack and
 * onActivityDestroyed removes from it. finishActivity, finishAllActivity and AppExit act on that
 * stack.
 */
package com.application

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.multidex.MultiDex
import com.application.service.InitServciceTask
import java.util.Stack

open class BaseApplication : Application() {


    companion object {
        /**
         * Set in attachBaseContext; if it is read before then, Kotlin throws
         * UninitializedPropertyAccessException, and the same holds for context.
         */
        @JvmStatic
        lateinit var instance: BaseApplication

        @JvmStatic
        val context: Context get() = instance

        /**
         * Holds a thread id from myTid, not a process id, captured in onCreate; it stays 0 until
         * then.
         */
        @JvmStatic
        var mainThreadId = 0
            private set
    }

    /**
     * Holds activities in creation order, counting only those created after onCreate registered
     * the callback.
     */
    val task = Stack<Activity>()

    var callback: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            task.push(activity)
        }

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            // Stack.remove uses equals and drops only the first match.
            task.remove(activity)
        }
    }
    private var downloadReference:Long = 0L

    fun getDownloadReference(): Long {
        return downloadReference
    }

    fun setDownloadReference(reference:Long){
        downloadReference = reference
    }

    override fun onCreate() {
        super.onCreate()
        InitServciceTask.startInitService(this, false)
        mainThreadId = android.os.Process.myTid()
        registerActivityLifecycleCallbacks(callback)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
        instance = this
    }

    open fun finishActivity(cls: Class<*>) {
        // Matches the exact runtime class, so subclasses of cls are not finished; removal happens
        // later in onActivityDestroyed.
        for (activity in task) {
            if (activity.javaClass == cls) {
                activity.finish()
            }
        }
    }

    open fun finishAllActivity() {
        val size = task.size
        for (i in 0 until size) {
            if (null != task[i]) {
                task[i].finish()
            }
        }
        // Cleared at once, so the stack is empty before the destroy callbacks arrive; their later
        // remove calls then find nothing.
        task.clear()
    }

    open fun AppExit(context: Context) {
        try {
            finishAllActivity()
            val activityMgr = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityMgr.restartPackage(context.packageName)
            System.exit(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
