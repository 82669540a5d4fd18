// Stand-in for the WeChat app (com.tencent.mm) under Robolectric, built on the WeChat OpenSDK's own
// classes: it is installed as the SDK checks it, reads the request that the SDK sent, and answers
// it the way WeChat does, into the calling app's wxapi entry page.
package com.tencent.mm

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

object WeChat {
    const val PACKAGE = "com.tencent.mm"

    /**
     * The package of the app whose request was read last; the answer goes back to it.
     */
    private var mCaller: String? = null

    /**
     * Installs WeChat in Robolectric's package manager, at the given OpenSDK level.
     */
    fun install(sdkInt: Int = Build.SDK_INT) {
        val field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
        field.isAccessible = true
        val info = PackageInfo()
        info.packageName = PACKAGE
        info.signatures = arrayOf(Signature(field.get(null) as String))
        info.applicationInfo = ApplicationInfo().apply {
            packageName = PACKAGE
            metaData = Bundle().apply {
                putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", sdkInt)
                putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI")
            }
        }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(info)
    }

    /**
     * The request that the SDK sent to WeChat, parsed back by its own class; null when none came.
     */
    fun received(): BaseReq? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedActivity ?: return null
            if (intent.component?.packageName != PACKAGE) continue
            mCaller = intent.getStringExtra("_mmessage_appPackage")
            val extras = intent.extras ?: Bundle()
            val req = when (extras.getInt("_wxapi_command_type")) {
                1 -> SendAuth.Req()
                5 -> PayReq()
                else -> SendMessageToWX.Req()
            }
            req.fromBundle(extras)
            return req
        }
    }

    /**
     * Answers the request with the given error code, and opens the entry page that WeChat starts.
     */
    fun answer(req: BaseReq, errCode: Int): Activity {
        // Unlike the WeChat app, which asks its user to confirm a login, share or payment, this
        // stub answers at once with the code the test passes. For a successful login it makes up a
        // random code.
        val resp = when (req) {
            is SendAuth.Req -> SendAuth.Resp().apply {
                state = req.state
                if (errCode == 0) code = UUID.randomUUID().toString().replace("-", "")
            }
            is PayReq -> PayResp().apply { prepayId = req.prepayId }
            else -> SendMessageToWX.Resp()
        }
        resp.errCode = errCode
        resp.transaction = req.transaction
        val caller = mCaller ?: RuntimeEnvironment.getApplication().packageName
        val args = MMessageActV2.Args()
        args.targetPkgName = caller
        args.targetClassName = caller + if (req is PayReq) ".wxapi.WXPayEntryActivity" else ".wxapi.WXEntryActivity"
        args.content = "weixin://sendresp"
        args.launchMode = 1
        args.bundle = Bundle().apply {
            resp.toBundle(this)
            putString("wx_token_key", "com.tencent.mm.openapi.token")
        }
        MMessageActV2.send(context(), args)
        // Robolectric records the started intent; the page opens as Android would open it
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val clazz = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(clazz, intent).setup().get()
    }

    private fun context(): Context = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
        override fun getPackageName() = PACKAGE
    }
}
