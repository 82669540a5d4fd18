/*
 * Receives WeChat payment callbacks: the launching Intent, first or repeated, is handed to the
 * SDK, and onResp forwards any PayResp to PayUtil.onWXResp or shows a failure toast for other
 * response types.
 */
package com.zennoren.apk.xcnet.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zennoren.apk.xcnet.util.IWXAPIUtil
import com.zennoren.apk.xcnet.util.PayUtil
import com.zennoren.apk.xcnet.warp.showToast
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private val mIWXAPIUtil by lazy { IWXAPIUtil.getIWXAPI(this) }

    /**
     * 真正自创建
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIWXAPIUtil.mWXAPI.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // setIntent first, so later getIntent calls see this relaunch's data.
        mIWXAPIUtil.mWXAPI.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {
    }

    override fun onResp(baseResp: BaseResp) {
        when (baseResp) {
            is PayResp -> PayUtil.onWXResp(baseResp)
            else -> showToast("微信支付失败")
        }
        // The activity closes after every response, whatever its type.
        finish()
    }

}
