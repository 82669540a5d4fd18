/*
 * Base class for the Robolectric tests. Before each test it resets shared state, and it starts
 * FuckWeChatActivity the way a calling app would. call puts the job type and the caller's package
 * and page into the intent, and lets the test add its own extras. It then runs the main looper, so
 * work the page queued is done before the test reads what WeChat received.
 */
package com.zennoren.apk.xcnet

import android.content.Intent
import android.os.Looper
import com.zennoren.apk.xcnet.activity.FuckWeChatActivity
import com.zennoren.apk.xcnet.util.FuckWeChatUtil
import com.zennoren.apk.xcnet.util.IWXAPIUtil
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What the tests share: the app as Robolectric starts it, and a calling app's start.
 */
abstract class XcnetTest {
    /**
     * The application is read on every use, because Robolectric builds a new application for each
     * test.
     */
    val app get() = RuntimeEnvironment.getApplication() as XcnetApplication

    @Before
    fun setUpXcnet() {
        // Android names its main thread "main", which showToast relies on; Robolectric does not
        Thread.currentThread().name = "main"
        // IWXAPIUtil keeps the SDK handle of the previous test's application
        IWXAPIUtil::class.java.getDeclaredField("mIWXAPIUtil").apply { isAccessible = true }.set(null, null)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun call(type: String, build: Intent.() -> Unit = {}): FuckWeChatActivity {
        val intent = Intent(app, FuckWeChatActivity::class.java).putExtra(FuckWeChatUtil.TYPE, type)
            .putExtra(FuckWeChatUtil.PACKAGE, CALLER).putExtra(FuckWeChatUtil.ACTIVITY, "$CALLER.MainActivity")
        // Extras from build are added after the defaults, so a test can override TYPE, PACKAGE or
        // ACTIVITY.
        intent.build()
        return Robolectric.buildActivity(FuckWeChatActivity::class.java, intent).setup().get().also { idle() }
    }

    companion object {
        const val CALLER = "com.example.caller"
        const val PAY_JSON = """{"appid":"wx1","partnerid":"p1","prepayid":"pre1","package":"Sign=WXPay","noncestr":"n1","timestamp":1700000000,"sign":"s1"}"""
    }
}
