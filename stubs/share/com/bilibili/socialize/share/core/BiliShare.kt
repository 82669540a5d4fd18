// Stand-in for the share library com.bilibili.socialize.share, which no registry serves: the
// members that xcnet calls, sharing a web page to a WeChat chat through the real WeChat OpenSDK.
package com.bilibili.socialize.share.core

import android.app.Activity
import android.widget.Toast
import com.bilibili.socialize.share.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.bilibili.socialize.share.core.shareparam.BaseShareParam

class BiliShare private constructor() {
    private var mConfig: BiliShareConfiguration? = null

    companion object {
        private const val ST_CODE_ERROR = -1
        private const val ST_CODE_NOT_INSTALL = -2

        private val sGlobal = BiliShare()

        fun global(): BiliShare = sGlobal
    }

    fun config(configuration: BiliShareConfiguration) {
        mConfig = configuration
    }

    /**
     * Sends the share to WeChat; WeChat's answer arrives in the app's wxapi.WXEntryActivity.
     */
    fun share(activity: Activity, type: SocializeMedia, params: BaseShareParam?, listener: SocializeListeners.ShareListener?) {
        listener?.onStart(type)
        val appId = mConfig?.mWeixinAppId
        val api = WXAPIFactory.createWXAPI(activity, appId)
        api.registerApp(appId)
        if (!api.isWXAppInstalled) {
            Toast.makeText(activity, R.string.bili_share_sdk_not_install_wechat, Toast.LENGTH_SHORT).show()
            listener?.onError(type, ST_CODE_NOT_INSTALL, IllegalStateException("WeChat is not installed"))
            return
        }
        val message = WXMediaMessage(WXWebpageObject().apply { webpageUrl = params?.targetUrl })
        message.title = params?.title
        message.description = params?.content
        val req = SendMessageToWX.Req()
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = message
        req.scene = SendMessageToWX.Req.WXSceneSession
        // The SDK refuses a request that fails its own checks, such as one with no targetUrl
        if (!api.sendReq(req)) {
            listener?.onError(type, ST_CODE_ERROR, IllegalArgumentException("WeChat refused the share"))
        }
    }
}
