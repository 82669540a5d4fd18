/*
 * Checks the warp extension functions. These start activities and services by class with a single
 * extra or with a Bundle, bind a service, show toasts from any thread, and convert objects to and
 * from JSON. Every start is read back from Robolectric's record of started intents.
 */
package com.zennoren.apk.xcnet

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import com.bilibili.socialize.share.core.shareparam.BaseShareParam
import com.zennoren.apk.xcnet.activity.FuckWeChatActivity
import com.zennoren.apk.xcnet.bean.PayData
import com.zennoren.apk.xcnet.warp.bindService
import com.zennoren.apk.xcnet.warp.fromJson
import com.zennoren.apk.xcnet.warp.showToast
import com.zennoren.apk.xcnet.warp.startActivity
import com.zennoren.apk.xcnet.warp.startService
import com.zennoren.apk.xcnet.warp.toJson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WarpTest : XcnetTest() {
    private val mClass = FuckWeChatActivity::class.java

    /**
     * nextStartedActivity removes the intent it returns, so each call reads the next start in
     * order.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun startActivityAddsExtrasByItsRules() {
        app.startActivity(mClass, Bundle().apply { putString("k", "v") })
        assertEquals("v", started().getStringExtra("k"))
        // A null String value adds no extra under its key.
        app.startActivity(mClass, "k", null as String?)
        assertFalse(started().hasExtra("k"))
        // With a null key the value is dropped, and the intent has no extras at all, not even an
        // empty Bundle.
        app.startActivity(mClass, null, BaseShareParam("t"))
        assertNull(started().extras)
        // An Int 0 and a Long 7 keep their own types, so getIntExtra and getLongExtra return them
        // instead of their defaults.
        app.startActivity(mClass, "k", 0)
        assertEquals(0, started().getIntExtra("k", -1))
        app.startActivity(mClass, "k", 7L)
        assertEquals(7L, started().getLongExtra("k", 0L))
    }

    @Test
    fun onlyANonActivityStartsANewTask() {
        app.startActivity(mClass, "k", "v")
        // A start from the application context gets FLAG_ACTIVITY_NEW_TASK, while the same start
        // from an activity does not.
        assertTrue(started().flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val activity = Robolectric.buildActivity(mClass).setup().get()
        activity.startActivity(mClass, "k", "v")
        assertEquals(0, shadowOf(activity).nextStartedActivity.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    @Test
    fun servicesStartAndBindByClass() {
        // The entries of the Bundle arrive as extras of the service intent.
        app.startService(mClass, Bundle().apply { putString("k", "v") })
        assertEquals("v", shadowOf(app).nextStartedService.getStringExtra("k"))
        val activity = Robolectric.buildActivity(mClass).setup().get()
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}
            override fun onServiceDisconnected(name: ComponentName?) {}
        }
        // Although bindService is called on an activity, the bind shows up in the application's
        // record, with the class name as its component.
        activity.bindService(mClass, connection)
        assertEquals(mClass.name, shadowOf(app).nextStartedService.component?.className)
        assertEquals(listOf(connection), shadowOf(app).boundServiceConnections)
    }

    @Test
    fun offTheMainThreadOnlyAnActivityShowsTheToast() {
        val activity = Robolectric.buildActivity(mClass).setup().get()
        // The test thread is named "main", so this worker thread is not. Only the activity's toast
        // has been shown once idle has run the main looper.
        Thread { app.showToast("dropped"); activity.showToast("shown") }.apply { start(); join() }
        idle()
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("shown", ShadowToast.getTextOfLatestToast())
        // A string resource id is shown as its text.
        activity.showToast(R.string.app_name)
        assertEquals("xcnet", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fromJsonParsesIntoTheReceiversClass() {
        val json = PayData().apply { orderNo = "ORD1" }.toJson()
        // The value of the receiver is not used; the class argument or the type parameter decides
        // what fromJson builds.
        assertEquals("ORD1", "".fromJson(json, PayData::class.java).orderNo)
        assertEquals("ORD1", PayData().fromJson<PayData>(json).orderNo)
    }
}
