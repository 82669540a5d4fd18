/*
 * Runs each job from start to finish. call starts FuckWeChatActivity as the calling app would,
 * WeChat.received reads the request the SDK sent, and WeChat.answer opens the entry page with the
 * response. After that, FuckWeChatActivity must have finished with the result the caller reads.
 * Login and pay return data on success, denial and cancel end with RESULT_CANCELED, and a share
 * without WeChat or without a URL sends nothing.
 */
package com.zennoren.apk.xcnet

import android.app.Activity
import android.content.ComponentName
import com.tencent.mm.WeChat
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.bilibili.socialize.share.core.shareparam.BaseShareParam
import com.zennoren.apk.xcnet.util.FuckWeChatUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Login, pay and share, from the calling app's start to WeChat and back.
 */
@RunWith(RobolectricTestRunner::class)
class JobsTest : XcnetTest() {

    @Test
    fun loginHandsWeChatsCodeToTheCaller() {
        // WeChat must be installed before call. Without it, the job stops at the not-installed
        // toast, as the last test shows.
        WeChat.install()
        val activity = call(FuckWeChatUtil.LOGIN_TAG)
        val req = WeChat.received() as SendAuth.Req
        assertEquals("snsapi_userinfo", req.scope)
        assertEquals("xc_sdk_login", req.state)
        WeChat.answer(req, 0)
        val result = shadowOf(activity)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The result intent is addressed to the caller page named by the PACKAGE and ACTIVITY
        // extras that call sets.
        assertEquals(ComponentName(CALLER, "$CALLER.MainActivity"), result.resultIntent.component)
        // Only the presence of the PARAMS string is checked, because the WeChat stub makes up a
        // random login code on each run.
        assertTrue(result.resultIntent.getStringExtra(FuckWeChatUtil.PARAMS)!!.isNotEmpty())
    }

    @Test
    fun deniedLoginShowsAToastAndReturnsNoData() {
        WeChat.install()
        val activity = call(FuckWeChatUtil.LOGIN_TAG)
        WeChat.answer(WeChat.received()!!, -4)
        assertEquals("用户授权失败", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        // RESULT_CANCELED is also what an activity reports when it finishes without setting any
        // result, so this check would pass either way.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertNull(shadowOf(activity).resultIntent)
    }

    @Test
    fun payReturnsTheOrder() {
        WeChat.install()
        val activity = call(FuckWeChatUtil.PAY_TAG) {
            putExtra(FuckWeChatUtil.PARAMS, PAY_JSON)
            putExtra(FuckWeChatUtil.ORDER, "ORD1")
        }
        val req = WeChat.received() as PayReq
        // The keys of PAY_JSON map one to one onto PayReq fields, and the numeric timestamp
        // 1700000000 arrives as the string "1700000000".
        assertEquals(listOf("wx1", "p1", "pre1", "Sign=WXPay", "n1", "1700000000", "s1"),
            listOf(req.appId, req.partnerId, req.prepayId, req.packageValue, req.nonceStr, req.timeStamp, req.sign))
        WeChat.answer(req, 0)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The stub's PayResp carries only prepayId, so "ORD1" in the result can only come from the
        // ORDER extra passed in at the start.
        assertEquals("ORD1", shadowOf(activity).resultIntent.getStringExtra(FuckWeChatUtil.ORDER))
    }

    @Test
    fun cancelledPayFinishesWithoutResult() {
        WeChat.install()
        // No ORDER extra is given here; only the cancel code is under test.
        val activity = call(FuckWeChatUtil.PAY_TAG) { putExtra(FuckWeChatUtil.PARAMS, PAY_JSON) }
        WeChat.answer(WeChat.received()!!, -2)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun shareSendsTheWebPage() {
        WeChat.install()
        val activity = call(FuckWeChatUtil.SHARE_TAG) {
            putExtra(FuckWeChatUtil.PARAMS, BaseShareParam("Hello", "World", "https://example.com/a"))
        }
        val req = WeChat.received() as SendMessageToWX.Req
        // Shares always go to a chat (WXSceneSession). The title, content and targetUrl of
        // BaseShareParam become the message title, its description and the web page URL.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertEquals(listOf("Hello", "World"), listOf(req.message.title, req.message.description))
        assertEquals("https://example.com/a", (req.message.mediaObject as WXWebpageObject).webpageUrl)
        WeChat.answer(req, 0)
        // A successful share shows no toast at all.
        assertEquals(0, ShadowToast.shownToastCount())
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun shareWithoutWeChatOrUrlFinishesUnsent() {
        // No WeChat is installed here, so the share stops at the not-installed toast and the page
        // still finishes.
        val activity = call(FuckWeChatUtil.SHARE_TAG) { putExtra(FuckWeChatUtil.PARAMS, BaseShareParam("Hello")) }
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        WeChat.install()
        // With WeChat present but no targetUrl, sendReq refuses the request. Nothing reaches
        // WeChat, and the page finishes anyway.
        assertTrue(call(FuckWeChatUtil.SHARE_TAG) { putExtra(FuckWeChatUtil.PARAMS, BaseShareParam("Hello")) }.isFinishing)
        assertNull(WeChat.received())
    }
}
