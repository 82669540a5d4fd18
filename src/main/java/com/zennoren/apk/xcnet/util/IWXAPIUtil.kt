/*
 * Wraps one shared WeChat SDK API object, built lazily on the application context and registered
 * with APP_ID once. Callers get the instance from getIWXAPI and check checkWXAPI before paying.
 * They then call wxPay with a JSON string, or wxAccessCode to ask for login authorisation. Results
 * come back through the SDK's response path, not as return values.
 */
package com.zennoren.apk.xcnet.util

import android.annotation.SuppressLint
import android.content.Context
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

class IWXAPIUtil private constructor(context: Context) {
    var mWXAPI: IWXAPI

    companion object {
        const val APP_ID = "YOUR_WECHAT_APP_ID"

        @SuppressLint("StaticFieldLeak")
        private var mIWXAPIUtil: IWXAPIUtil? = null

        /**
         * Double-checked creation: the outer check skips the lock once the instance exists, and
         * the inner check stops two threads from each building one.
         */
        fun getIWXAPI(context: Context): IWXAPIUtil {
            if (mIWXAPIUtil == null) {
                synchronized(IWXAPIUtil::class.java) {
                    if (mIWXAPIUtil == null) {
                        // Passes the application context, so the static field does not keep an
                        // Activity alive.
                        mIWXAPIUtil = IWXAPIUtil(context.applicationContext)
                    }
                }
            }
            return mIWXAPIUtil ?: throw NullPointerException()
        }
    }

    init {
        val context = context.applicationContext
        mWXAPI = WXAPIFactory.createWXAPI(context, null)
        mWXAPI.registerApp(APP_ID)
    }


    /**
     * 获取微信授权码
     */
    fun wxAccessCode() {
        val req = SendAuth.Req()
        //授权读取用户信息
        req.scope = "snsapi_userinfo"
        //自定义信息
        req.state = "xc_sdk_login"
        //向微信发起请求
        mWXAPI.sendReq(req)
    }

    /**
     * 微信支付
     * params 支付参数
     */
    fun wxPay(params: String) {
        // Malformed input throws JSONException; missing keys become empty strings, and a missing
        // timestamp becomes "0".
        val param = JSONObject(params)
        val req = PayReq()
        req.appId = param.optString("appid")
        req.partnerId = param.optString("partnerid")
        req.prepayId = param.optString("prepayid")
        req.packageValue = param.optString("package")
        req.nonceStr = param.optString("noncestr")
        req.timeStamp = param.optLong("timestamp").toString()
        req.sign = param.optString("sign")
        //发起支付请求
        mWXAPI.sendReq(req)
    }

    /**
     * 微信可用
     * @return 返回是否可用
     */
    fun checkWXAPI(): Boolean {
        // True only when WeChat is installed and its supported API level reaches the payment
        // minimum.
        return mWXAPI.isWXAppInstalled && mWXAPI.wxAppSupportAPI >= Build.PAY_SUPPORTED_SDK_INT
    }

    interface Callback {
        fun onCodeSuccess(code: String?)
        fun onCodeError()
    }
}
