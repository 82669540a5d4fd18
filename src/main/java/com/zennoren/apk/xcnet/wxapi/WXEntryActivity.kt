/*
 * Receives WeChat SDK callbacks: each launching Intent, whether on first creation or relaunch,
 * goes to the SDK's handleIntent, which calls back onResp. A successful auth response hands its
 * code to the Callback looked up through the application. Any other response may show a toast,
 * reports onCodeError and closes the activity.
 */
package com.zennoren.apk.xcnet.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zennoren.apk.xcnet.XcnetApplication
import com.zennoren.apk.xcnet.util.IWXAPIUtil
import com.zennoren.apk.xcnet.warp.showToast
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 微信 的 回调 会进入这个 Activity
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private val mIWXAPIUtil by lazy { IWXAPIUtil.getIWXAPI(this) }

    /**
     * Null when the application is not an XcnetApplication, and then no callback is notified.
     */
    private val mApplication by lazy { application as? XcnetApplication }

    /**
     * 真正自创建
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIWXAPIUtil.mWXAPI.handleIntent(intent, this)
    }

    /**
     * 二次启动会进入
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest launch before the SDK parses it.
        setIntent(intent)
        mIWXAPIUtil.mWXAPI.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    /**
     * 回调结果
     */
    override fun onResp(resp: BaseResp) {
        /**
         * 拿到目前的页面
         */
        val callback = mApplication?.getActivitySingle(IWXAPIUtil.Callback::class.java)
        when {
            // 如果 type 1 授权 0成功
            resp.type == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK -> {
                // The cast relies on COMMAND_SENDAUTH responses being SendAuth.Resp, and the
                // activity finishes right after handing over the code.
                callback?.onCodeSuccess((resp as SendAuth.Resp).code)
                finish()
            }
            else -> {
                val msg: String = when {
                    // The label only singles out share responses; every other type, including a
                    // failed auth, is reported as login.
                    resp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> "分享"
                    else -> "登录"
                }
                when (resp.errCode) {
                    // A successful share shows no toast but, like every branch here, still falls
                    // through to onCodeError.
                    BaseResp.ErrCode.ERR_OK -> if (resp.type != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) showToast("$msg 成功")
                    BaseResp.ErrCode.ERR_USER_CANCEL -> showToast("用户取消")
                    BaseResp.ErrCode.ERR_AUTH_DENIED -> showToast("用户授权失败")
                    BaseResp.ErrCode.ERR_SENT_FAILED -> showToast("发送出错")
                    BaseResp.ErrCode.ERR_UNSUPPORT -> showToast("微信版本太低,不支持分享")
                    else -> showToast("失败")
                }
                callback?.onCodeError()
                finish()
            }
        }
    }

}
