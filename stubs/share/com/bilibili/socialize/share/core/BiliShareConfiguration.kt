// Stand-in for the share library com.bilibili.socialize.share: the configuration that xcnet builds.
package com.bilibili.socialize.share.core

import android.content.Context
import com.bilibili.socialize.share.download.DefaultImageDownloader

class BiliShareConfiguration private constructor(val mWeixinAppId: String?, val mImageDownloader: DefaultImageDownloader?) {

    class Builder(context: Context) {
        private var mWeixinAppId: String? = null
        private var mImageDownloader: DefaultImageDownloader? = null

        fun weixin(appId: String) = apply { mWeixinAppId = appId }

        fun imageDownloader(downloader: DefaultImageDownloader) = apply { mImageDownloader = downloader }

        fun build() = BiliShareConfiguration(mWeixinAppId, mImageDownloader)
    }
}
