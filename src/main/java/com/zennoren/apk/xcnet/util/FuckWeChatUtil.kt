package com.zennoren.apk.xcnet.util

import android.app.Activity
import android.content.ComponentName
import android.content.Intent

object FuckWeChatUtil {
    val TYPE = "type"
    val PARAMS = "params"
    val NAME = "name"
    val ORDER = "order_id"
    val PACKAGE = "package"
    val ACTIVITY = "activity"
    val PAY_TAG = "pay"
    val LOGIN_TAG = "login"
    val SHARE_TAG = "share"

    /**
     * 支付成功回调
     * @param context 微信的 Activity
     * @param pkg 主app包名
     * @param cls 主app的IFWXEntryActivity
     * @param params 附加参数
     */
    fun paySuccess(context: Activity, pkg: String, cls: String, params: String) {
        // finish() runs in finally, so the activity closes even if building the result intent
        // throws. That error is dropped.
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.component = ComponentName(pkg, cls)
            // Pay results are sent under ORDER and login results under PARAMS, so the receiver
            // must read the matching key.
            intent.putExtra(ORDER, params)
            context.setResult(Activity.RESULT_OK, intent)
        } catch (e: Throwable) {
        } finally {
            context.finish()
        }
    }

    /**
     * 微信登录成功回调
     *
     * @param context 微信的 Activity
     * @param pkg 主app包名
     * @param cls 主app的IFWXEntryActivity
     * @param params 附加参数
     */
    fun loginSuccess(context: Activity, pkg: String, cls: String, params: String) {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.component = ComponentName(pkg, cls)
            intent.putExtra(PARAMS, params)
            context.setResult(Activity.RESULT_OK, intent)
        } catch (e: Throwable) {
        } finally {
            context.finish()
        }
    }
}
