/*
 * Runs a WeChat app payment and reports its lifecycle to a listener. pay stores the callback and
 * data in shared fields, then posts to the main thread. There payInMainThread checks WeChat and
 * sends the request. onWXResp later maps the SDK result code to a callback, calls onFinish and
 * clears the callback. A second pay before the response arrives replaces the stored callback and
 * data.
 */
package com.zennoren.apk.xcnet.util

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.zennoren.apk.xcnet.bean.PayData
import com.zennoren.apk.xcnet.warp.toJson
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.json.JSONObject

/**
 * 支付回调
 */

object PayUtil {
    private val mHandler = Handler(Looper.getMainLooper())
    private var mCallback: OnPayCallback? = null
    private var mData: PayData? = null

    fun pay(context: Activity?, data: PayData?, callback: OnPayCallback? = null) {
        mCallback = callback
        mData = data
        // Posting defers the work to the main looper, even when pay is already called on the main
        // thread.
        mHandler.post { payInMainThread(context) }
    }

    /**
     * 在主线程中发起支付
     * @param context
     */
    internal fun payInMainThread(context: Activity?) {
        // A null context skips everything, so no callback fires at all.
        context?.run {
            mCallback?.onStart(mData?.payType)
            val mWXApi = IWXAPIUtil.getIWXAPI(context)
            if (!mWXApi.checkWXAPI()) {
                mCallback?.onError(mData?.payType, "未安装微信")
                mCallback?.onFinish(mData?.payType)
            } else {
                try {
                     // When the request is sent, onFinish is not called here; it waits for
                     // onWXResp.
                     mWXApi.wxPay(mData?.redirectUrl ?: "")
                } catch (e: Exception) {
                    mCallback?.onError(mData?.payType, e.toString())
                    mCallback?.onFinish(mData?.payType)
                }
            }
        }
    }

    /**
     * 微信支付结果回调
     */
    fun onWXResp(baseResp: BaseResp) {
        try {
            // Example: ERR_USER_CANCEL gives onCancel, then onFinish. Unmatched codes report
            // onError with the stored pay type instead of WX_APP.
            when (baseResp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    mCallback?.onSuccess(PayData.WX_APP, mData?.orderNo ?: "", JSONObject(baseResp.toJson()))
                }
                BaseResp.ErrCode.ERR_COMM -> {
                    mCallback?.onError(PayData.WX_APP, baseResp.errStr ?: "支付失败")
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    mCallback?.onCancel(PayData.WX_APP)
                }
                else -> {
                    mCallback?.onError(mData?.payType, "未知错误")
                }
            }
        } catch (e: Exception) {
            mCallback?.onError(PayData.WX_APP, e.toString())
        } finally {
            mCallback?.onFinish(PayData.WX_APP)
        }
        // Cleared only after onFinish, so a repeated response reaches no listener.
        mCallback = null
    }


    interface OnPayCallback {
        fun onStart(type: String?)
        fun onFinish(type: String?)
        fun onSuccess(type: String?, id: String, json: JSONObject)
        fun onError(type: String?, errorMsg: String)
        fun onCancel(type: String?)
    }
}
