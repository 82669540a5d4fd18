/*
 * Drives WXEntryActivity and WXPayEntryActivity with WeChat responses and reads the toast each one
 * shows. answer opens an entry page, hands it a response directly through onResp, and expects the
 * page to finish. The second test instead lets the WeChat stub deliver a real response intent,
 * then replays that same intent to both pages through onNewIntent.
 */
package com.zennoren.apk.xcnet

import com.tencent.mm.WeChat
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayResp
import com.zennoren.apk.xcnet.util.FuckWeChatUtil
import com.zennoren.apk.xcnet.wxapi.WXEntryActivity
import com.zennoren.apk.xcnet.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * WeChat's answers as the two wxapi pages show them.
 */
@RunWith(RobolectricTestRunner::class)
class EntryPagesTest : XcnetTest() {

    private fun answer(resp: BaseResp): WXEntryActivity {
        // Opened without WeChat's extras, the page handles nothing until onResp
        val page = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        page.onResp(resp)
        assertTrue(page.isFinishing)
        return page
    }

    @Test
    fun eachErrorCodeHasItsToast() {
        // Each SendAuth error code maps to one toast, and -1 and -6 share the same generic text.
        val toasts = mapOf(-2 to "用户取消", -4 to "用户授权失败", -3 to "发送出错", -5 to "微信版本太低,不支持分享", -1 to "失败", -6 to "失败")
        for ((code, text) in toasts) {
            answer(SendAuth.Resp().apply { errCode = code })
            assertEquals(text, ShadowToast.getTextOfLatestToast())
        }
        // A PayResp keeps the default errCode of 0, and it shows the success toast even on
        // WXEntryActivity.
        answer(PayResp())
        assertEquals("登录 成功", ShadowToast.getTextOfLatestToast())
        // A successful SendMessageToWX.Resp shows nothing, so the count is one toast per error
        // code plus the one from the PayResp.
        answer(SendMessageToWX.Resp())
        assertEquals(toasts.size + 1, ShadowToast.shownToastCount())
    }

    @Test
    fun anAnswerAgainArrivesThroughOnNewIntent() {
        WeChat.install()
        val activity = call(FuckWeChatUtil.LOGIN_TAG)
        // answer also opens the entry page itself, and that page passes the result on, which is
        // why the calling FuckWeChatActivity has already finished.
        val intent = WeChat.answer(WeChat.received()!!, -2).intent
        assertTrue(activity.isFinishing)
        // The same cancel intent gives different toasts: the pay-failure text on
        // WXPayEntryActivity and the cancel text on WXEntryActivity. The toast therefore depends
        // on which page receives the intent, not only on its code.
        Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().newIntent(intent)
        assertEquals("微信支付失败", ShadowToast.getTextOfLatestToast())
        val page = Robolectric.buildActivity(WXEntryActivity::class.java).setup().newIntent(intent).get()
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast())
        assertTrue(page.isFinishing)
    }
}
