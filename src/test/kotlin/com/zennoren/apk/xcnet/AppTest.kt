/*
 * Checks the application object that Robolectric builds from the manifest. Every resource id in
 * the app's R class and in the share library's R class must map back to its own name. The app's
 * list of open activities must find pages, drop destroyed ones and finish pages on request. Starts
 * made through the application must add FLAG_ACTIVITY_NEW_TASK, and a receiver registered through
 * it must come back null.
 */
package com.zennoren.apk.xcnet

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.zennoren.apk.xcnet.activity.FuckWeChatActivity
import com.zennoren.apk.xcnet.util.IWXAPIUtil
import com.zennoren.apk.xcnet.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest : XcnetTest() {

    @Test
    fun theManifestsApplicationHoldsEachResourceId() {
        assertEquals(XcnetApplication::class.java, app.javaClass)
        for (r in listOf(R::class.java, com.bilibili.socialize.share.R::class.java)) {
            for (type in r.declaredClasses) {
                for (field in type.fields) {
                    // field.getInt(null) reads each static id constant, and getResourceEntryName
                    // throws for an id the resources do not hold, so a stale or clashing id fails
                    // the test here.
                    assertEquals(field.name, app.resources.getResourceEntryName(field.getInt(null)))
                }
            }
        }
    }

    @Test
    fun theActivityListFindsAndFinishes() {
        val first = Robolectric.buildActivity(FuckWeChatActivity::class.java).setup()
        val second = Robolectric.buildActivity(FuckWeChatActivity::class.java).setup().get()
        val page = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        // Of the two FuckWeChatActivity pages, the later one is expected for IWXAPIUtil.Callback,
        // and the WXEntryActivity page, opened last, is expected as the top activity.
        assertSame(second, app.getActivitySingle(IWXAPIUtil.Callback::class.java))
        assertSame(page, app.getTopActivity())
        assertEquals(listOf(first.get(), second), app.getActivity(FuckWeChatActivity::class.java))
        // Destroying the first page removes it from mActivitys, and the pages that remain keep the
        // order in which they opened.
        first.destroy()
        assertEquals(listOf(second, page), app.mActivitys)

        // finishActivity is expected to finish every page except those of the named class, and
        // then start the given intent.
        app.finishActivity(FuckWeChatActivity::class.java, Intent(Intent.ACTION_VIEW))
        assertFalse(second.isFinishing)
        assertTrue(page.isFinishing)
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun startsGetANewTaskAndFailuresAnswerNull() {
        app.startActivity(Intent(Intent.ACTION_VIEW))
        app.startActivities(arrayOf(Intent(Intent.ACTION_VIEW)), null)
        // Both starts, the single one and the batch, must carry FLAG_ACTIVITY_NEW_TASK, which
        // Android requires when a context that is not an activity starts an activity.
        repeat(2) { assertTrue(shadowOf(app).nextStartedActivity.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0) }
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {}
        }
        // Android 14 and later refuse a receiver registered without RECEIVER_EXPORTED or NOT_EXPORTED
        assertNull(app.registerReceiver(receiver, IntentFilter("x")))
    }
}
