// Stand-in for an app that calls xcnet: it starts FuckWeChatActivity for a result with the inputs
// given as -Dxcnet.* properties, lets the WeChat stand-in answer, and prints what comes back.
// Started by the README's command; the plain test command leaves it out.
package com.example.caller

import android.app.Activity
import com.tencent.mm.WeChat
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.bilibili.socialize.share.core.shareparam.BaseShareParam
import com.zennoren.apk.xcnet.XcnetTest
import com.zennoren.apk.xcnet.util.FuckWeChatUtil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CallerApp : XcnetTest() {

    @Test
    fun run() {
        if (System.getProperty("xcnet.wechat") != "absent") WeChat.install()
        val type = System.getProperty("xcnet.type")
        val activity = call(type) {
            when (type) {
                FuckWeChatUtil.PAY_TAG -> putExtra(FuckWeChatUtil.PARAMS, System.getProperty("xcnet.params"))
                    .putExtra(FuckWeChatUtil.ORDER, System.getProperty("xcnet.order"))
                FuckWeChatUtil.SHARE_TAG -> putExtra(FuckWeChatUtil.NAME, System.getProperty("xcnet.name"))
                    .putExtra(FuckWeChatUtil.PARAMS, BaseShareParam(System.getProperty("xcnet.title"),
                        System.getProperty("xcnet.content"), System.getProperty("xcnet.url")))
            }
        }

        val req = WeChat.received()
        if (req == null) {
            println("WeChat received nothing")
        } else {
            println("WeChat received ${req.javaClass.name}: ${fields(req)}")
            if (req is SendMessageToWX.Req) {
                println("  message: ${fields(req.message)}, page: ${fields(req.message.mediaObject as WXWebpageObject)}")
            }
            WeChat.answer(req, System.getProperty("xcnet.answer", "0").toInt())
            idle()
        }
        if (ShadowToast.shownToastCount() > 0) {
            println("toasts: ${ShadowToast.shownToastCount()}, the last: ${ShadowToast.getTextOfLatestToast()}")
        }
        if (!activity.isFinishing) {
            println("FuckWeChatActivity is still open")
            return
        }
        val result = shadowOf(activity)
        val code = when (result.resultCode) {
            Activity.RESULT_OK -> "RESULT_OK"
            Activity.RESULT_CANCELED -> "RESULT_CANCELED"
            else -> result.resultCode.toString()
        }
        println("FuckWeChatActivity finished; result code: $code")
        result.resultIntent?.let { data ->
            println("  component: ${data.component?.flattenToString()}")
            data.extras?.keySet()?.forEach { println("  extra $it = ${data.extras?.get(it)}") }
        } ?: println("  no data")
    }

    private fun fields(any: Any) = any.javaClass.fields
        .filter { !java.lang.reflect.Modifier.isStatic(it.modifiers) && it.type != Any::class.java }
        .joinToString { "${it.name}=${it.get(any)}" }
}
