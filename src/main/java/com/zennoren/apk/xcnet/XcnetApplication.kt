/*
 * Keeps an ordered list of the app's live activities and a process-wide reference to itself, so
 * other code can find, finish or exit activities from one place. The list is filled by the
 * activity lifecycle callbacks registered in onCreate, from creation until destruction. The
 * context overrides add FLAG_ACTIVITY_NEW_TASK to activity launches, and they catch and print
 * exceptions from starting services, activities and receivers, returning null where a value is
 * expected.
 */
package com.zennoren.apk.xcnet

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Process

class XcnetApplication:Application(),Application.ActivityLifecycleCallbacks {
    /**
     * Holds activities in creation order, so the last entry is the most recently created one still
     * alive.
     */
    val mActivitys by lazy { ArrayList<Activity?>() }

    companion object{
        /**
         * Set in onCreate; it stays null until the application object has been created.
         */
        var instance: XcnetApplication? = null
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(this)
    }

    /**
     * Each call applies a fresh default Configuration to the resources before returning them, so
     * any other configuration values are replaced by defaults.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        val config = Configuration()
        config.setToDefaults() //设置默认
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }

    fun finishActivity(clazz: Class<*>? = null, intent: Intent? = null){
        // Copies every tracked activity whose class differs from clazz. With clazz null, every
        // non-null activity is kept.
        val list = mActivitys.filter { clazz != it?.javaClass }
        // The new activity is started before the others are finished.
        intent?.let { startActivity(it) }
        // Finishing triggers onActivityDestroyed, which removes entries from mActivitys; iterating
        // the copy keeps those removals out of this loop.
        list.forEach { it?.finish() }
    }

    private fun removeActivity(activity: Activity?){
        mActivitys.remove(activity)
    }

    private fun addActivity(activity: Activity?){
        mActivitys.add(activity)
    }

    fun getTopActivity():Activity?{
        // Returns null when no activity is tracked.
        return if(mActivitys.size >= 1) mActivitys[mActivitys.size - 1] else null
    }

    fun getActivity(clazz:Class<*>):List<Activity?>{
        return mActivitys.filter { it?.javaClass == clazz }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getActivitySingle(clazz:Class<T>):T?{
        // Reverses a copy so the newest match wins; isInstance also matches subclasses of clazz.
        return mActivitys.toMutableList().apply { reverse() }.filter { clazz.isInstance(it) }.getOrNull(0) as? T
    }

    /**
     * Finishes every tracked activity, then ends the process; code is passed to System.exit.
     */
    fun exit(code:Int = 0){
        // The list shrinks with each removal, so always take the first entry
        for (i in 0 until mActivitys.size) {
            mActivitys.removeAt(0)?.finish()
        }
        Process.killProcess(Process.myPid())
        System.exit(code)
    }

    /**
     * Lifecycle callbacks from registerActivityLifecycleCallbacks in onCreate add each created
     * activity here.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        addActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    /**
     * Removes the activity, keeping the list limited to activities not yet destroyed.
     */
    override fun onActivityDestroyed(activity: Activity) {
        removeActivity(activity)
    }

    /**下面是Hook**/

    override fun startService(service: Intent): ComponentName? {
        // Returns null when starting the service throws, so callers cannot tell a failure from a
        // null result.
        return try {
            super.startService(service)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun startActivity(intent: Intent) {
        try {
            // The flag is needed because the application context is not an activity, and launching
            // from it needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            super.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun startActivities(intents: Array<out Intent>) {
        try {
            // Flags every intent in place, so the caller's Intent objects are changed.
            intents.forEach { it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            super.startActivities(intents)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun startActivities(intents: Array<out Intent>, options: Bundle?) {
        try {
            intents.forEach { it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            super.startActivities(intents,options)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun startActivity(intent: Intent, options: Bundle?) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            super.startActivity(intent,options)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun registerReceiver(receiver: BroadcastReceiver?, filter: IntentFilter): Intent? {
        // A null result means either that no sticky intent matched or that registration threw.
        return try {
            super.registerReceiver(receiver, filter)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun registerReceiver(receiver: BroadcastReceiver?, filter: IntentFilter?, flags: Int): Intent? {
        return try {
            super.registerReceiver(receiver, filter, flags)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun registerReceiver(receiver: BroadcastReceiver?, filter: IntentFilter?, broadcastPermission: String?, scheduler: Handler?): Intent? {
        return try {
            super.registerReceiver(receiver, filter, broadcastPermission,scheduler)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun registerReceiver(receiver: BroadcastReceiver?, filter: IntentFilter?, broadcastPermission: String?, scheduler: Handler?, flags: Int): Intent? {
        return try {
            super.registerReceiver(receiver, filter, broadcastPermission,scheduler, flags)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
