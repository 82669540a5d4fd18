/*
 * Receives a launch intent whose TYPE extra picks one of three WeChat flows: asking for a login
 * code, starting an app payment built from the PARAMS and ORDER extras, or sharing a parcelled
 * share parameter to the media named by NAME. onCreate and onNewIntent dispatch the same way, so a
 * relaunch with new extras starts that flow again in the same instance. The activity implements
 * the login, pay and share callback interfaces itself. On login or pay success it passes the code
 * or order id to FuckWeChatUtil, along with the PACKAGE and ACTIVITY extras of the current intent.
 * Share outcomes, pay cancel and login errors just finish it.
 */
package com.zennoren.apk.xcnet.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zennoren.apk.xcnet.bean.PayData
import com.zennoren.apk.xcnet.util.FuckWeChatUtil
import com.zennoren.apk.xcnet.util.IWXAPIUtil
import com.zennoren.apk.xcnet.util.PayUtil
import com.bilibili.socialize.share.core.BiliShare
import com.bilibili.socialize.share.core.BiliShareConfiguration
import com.bilibili.socialize.share.core.SocializeListeners
import com.bilibili.socialize.share.core.SocializeMedia
import com.bilibili.socialize.share.core.shareparam.BaseShareParam
import com.bilibili.socialize.share.download.DefaultImageDownloader
import org.json.JSONObject

class FuckWeChatActivity : Activity(), IWXAPIUtil.Callback, PayUtil.OnPayCallback, SocializeListeners.ShareListener {

    /**
     * Built lazily, so the builder gets the activity context only on first use, and only the share
     * branch reaches it, through shareClient.
     */
    private val configuration: BiliShareConfiguration by lazy { BiliShareConfiguration.Builder(this)
        .weixin("WX_APP_ID_PLACEHOLDER").imageDownloader(DefaultImageDownloader())
        .build() }
    /**
     * Configures the process-wide BiliShare instance on first access; later accesses reuse it
     * without configuring it again.
     */
    private val shareClient: BiliShare by lazy {
        BiliShare.global().apply {
            config(configuration)
        }
    }

    /**
     * Because super is not called, the activity stays open until one of the callbacks below calls
     * finish.
     */
    override fun onBackPressed() {
        // Back is ignored while the WeChat flow is running
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or unknown TYPE matches no branch, so the activity stays open with no flow
        // started and nothing that will finish it.
        val type = intent?.getStringExtra(FuckWeChatUtil.TYPE)
        if (type == FuckWeChatUtil.LOGIN_TAG) {
            IWXAPIUtil.getIWXAPI(this).wxAccessCode()
        } else if (type == FuckWeChatUtil.PAY_TAG) {
            val params = intent.getStringExtra(FuckWeChatUtil.PARAMS)
            val order = intent.getStringExtra(FuckWeChatUtil.ORDER)
            val payData = PayData()
            payData.redirectUrl = params
            payData.orderNo = order
            // payType is always WX_APP here, and redirectUrl carries the PARAMS string unchanged.
            payData.payType = PayData.WX_APP
            PayUtil.pay(this, payData, this)
        } else if (type == FuckWeChatUtil.SHARE_TAG) {
            val params = intent?.getParcelableExtra<BaseShareParam?>(FuckWeChatUtil.PARAMS)
            val name = intent?.getStringExtra(FuckWeChatUtil.NAME) ?: "weixin"
            // valueOf throws IllegalArgumentException unless the name matches a SocializeMedia
            // constant exactly; a missing NAME falls back to "weixin".
            val media = SocializeMedia.valueOf(name)
            shareClient.share(this, media, params, this)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The success callbacks read package, activity and order from this launch
        setIntent(intent)
        // This dispatch mirrors onCreate, so a change to one branch must be made in both places.
        val type = intent?.getStringExtra(FuckWeChatUtil.TYPE)
        if (type == FuckWeChatUtil.LOGIN_TAG) {
            IWXAPIUtil.getIWXAPI(this).wxAccessCode()
        } else if (type == FuckWeChatUtil.PAY_TAG) {
            val params = intent?.getStringExtra(FuckWeChatUtil.PARAMS)
            val order = intent?.getStringExtra(FuckWeChatUtil.ORDER)
            val payData = PayData()
            payData.redirectUrl = params
            payData.orderNo = order
            payData.payType = PayData.WX_APP
            PayUtil.pay(this, payData, this)
        } else if (type == FuckWeChatUtil.SHARE_TAG) {
            val params = intent?.getParcelableExtra<BaseShareParam?>(FuckWeChatUtil.PARAMS)
            val name = intent?.getStringExtra(FuckWeChatUtil.NAME) ?: "weixin"
            val media = SocializeMedia.valueOf(name)
            shareClient.share(this, media, params, this)
        }
    }

    /**
     * A missing PACKAGE or ACTIVITY, or a null code, becomes an empty string before loginSuccess.
     * This method does not finish the activity itself.
     */
    override fun onCodeSuccess(code: String?) {
        val packageName = intent?.getStringExtra(FuckWeChatUtil.PACKAGE) ?: ""
        val activityName = intent?.getStringExtra(FuckWeChatUtil.ACTIVITY) ?: ""
        FuckWeChatUtil.loginSuccess(this, packageName, activityName, code ?: "")
    }

    override fun onCodeError() {
        // A failed login is cancelled; share answers end here too and stay RESULT_OK
        setResult(if (intent?.getStringExtra(FuckWeChatUtil.TYPE) == FuckWeChatUtil.LOGIN_TAG) Activity.RESULT_CANCELED else Activity.RESULT_OK)
        finish()
    }

    /**
     * 支付开始
     * @param type 支付方式
     */
    override fun onStart(type: String?) {

    }

    /**
     * 支付成功
     *
     * @param type 支付方式
     * @param id 订单号
     * @param json 订单详情
     */
    override fun onSuccess(type: String?, id: String, json: JSONObject) {
        // The target package and activity come from the latest intent set in onNewIntent, so a
        // relaunch redirects the result.
        val packageName = intent?.getStringExtra(FuckWeChatUtil.PACKAGE) ?: ""
        val activityName = intent?.getStringExtra(FuckWeChatUtil.ACTIVITY) ?: ""
        FuckWeChatUtil.paySuccess(this, packageName, activityName, id)
    }

    /**
     * 支付错误
     *
     * @param type 支付方式
     * @param errorMsg 错误数据
     */
    override fun onError(type: String?, errorMsg: String) {

    }

    /**
     * 支付取消
     *
     * @param type 支付方式
     */
    override fun onCancel(type: String?) {
        // Of the pay callbacks, only cancel finishes the activity here.
        finish()
    }

    /**
     * 支付完成
     * @param type 支付方式
     */
    override fun onFinish(type: String?) {

    }

    override fun onStart(type: SocializeMedia?) {

    }

    /**
     * Every ending share callback finishes with no result of its own, so the caller gets the
     * default result unless one was set earlier.
     */
    override fun onSuccess(type: SocializeMedia?, code: Int) {
        finish()
    }

    override fun onCancel(type: SocializeMedia?) {
        finish()
    }

    override fun onError(type: SocializeMedia?, code: Int, error: Throwable?) {
        finish()
    }

    override fun onProgress(type: SocializeMedia?, progressDesc: String?) {

    }

}
