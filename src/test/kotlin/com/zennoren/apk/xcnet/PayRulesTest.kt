/*
 * Checks the order of PayUtil's callbacks. Each WeChat answer gives exactly one of success, error
 * or cancel, followed by finish, and an answer with no payment pending gives nothing. mCallback
 * records each call as a short string in mCalls, so a whole run is compared as one list. pay goes
 * through a real FuckWeChatActivity and runs the main looper, so callbacks that were queued have
 * arrived before the check.
 */
package com.zennoren.apk.xcnet

import com.tencent.mm.WeChat
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.zennoren.apk.xcnet.activity.FuckWeChatActivity
import com.zennoren.apk.xcnet.bean.PayData
import com.zennoren.apk.xcnet.util.IWXAPIUtil
import com.zennoren.apk.xcnet.util.PayUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PayRulesTest : XcnetTest() {
    private val mCalls = ArrayList<String>()

    private val mCallback = object : PayUtil.OnPayCallback {
        override fun onStart(type: String?) { mCalls.add("start") }
        override fun onFinish(type: String?) { mCalls.add("finish") }
        override fun onSuccess(type: String?, id: String, json: JSONObject) { mCalls.add("success $id") }
        // substringBefore(':') cuts a message such as "org.json.JSONException: ..." down to the
        // class name, and leaves a message with no colon unchanged.
        override fun onError(type: String?, errorMsg: String) { mCalls.add("error ${errorMsg.substringBefore(':')}") }
        override fun onCancel(type: String?) { mCalls.add("cancel") }
    }

    private fun pay(json: String?) {
        // redirectUrl carries the pay JSON, and a null or malformed value ends as a JSONException
        // error.
        val data = PayData().apply { redirectUrl = json; orderNo = "ORD1"; payType = PayData.WX_APP }
        PayUtil.pay(Robolectric.buildActivity(FuckWeChatActivity::class.java).setup().get(), data, mCallback)
        idle()
    }

    @Test
    fun eachAnswerReachesItsCallbackAndFinishesOnce() {
        // Codes 0, -1 and -2 give success, failure and cancel. Code -5 is none of these and gets
        // its own separate error text.
        for (code in listOf(0, -1, -2, -5)) {
            // A null context tracks the payment without sending it
            PayUtil.pay(null, PayData().apply { orderNo = "ORD1" }, mCallback)
            idle()
            // No "start" is recorded in this loop, because a payment begun with a null context
            // does not call onStart.
            PayUtil.onWXResp(PayResp().apply { errCode = code })
        }
        assertEquals(listOf("success ORD1", "finish", "error 支付失败", "finish", "cancel", "finish", "error 未知错误", "finish"), mCalls)
        // A further answer with nothing pending adds no calls, so the list stays at 8 entries.
        PayUtil.onWXResp(PayResp())
        assertEquals(8, mCalls.size)
    }

    @Test
    fun noWeChatOrTooOldOrBadJsonIsAnError() {
        pay(PAY_JSON)
        // At one below PAY_SUPPORTED_SDK_INT, WeChat counts as too old, and the error text is the
        // same as when WeChat is missing.
        WeChat.install(Build.PAY_SUPPORTED_SDK_INT - 1)
        pay(PAY_JSON)
        WeChat.install()
        pay("{")
        pay(null)
        assertEquals(listOf("start", "error 未安装微信", "finish", "start", "error 未安装微信", "finish",
            "start", "error org.json.JSONException", "finish", "start", "error org.json.JSONException", "finish"), mCalls)
    }

    @Test
    fun missingTimestampIsSentAsZero() {
        WeChat.install()
        // The replace removes the key together with its comma, so the JSON stays valid, and the
        // missing timestamp is sent as "0".
        IWXAPIUtil.getIWXAPI(app).wxPay(PAY_JSON.replace(""""timestamp":1700000000,""", ""))
        assertEquals("0", (WeChat.received() as PayReq).timeStamp)
    }
}
