// Stand-in for the share library com.bilibili.socialize.share: the listener that xcnet implements.
package com.bilibili.socialize.share.core

object SocializeListeners {
    interface ShareListener {
        fun onStart(type: SocializeMedia?)
        fun onProgress(type: SocializeMedia?, progressDesc: String?)
        fun onSuccess(type: SocializeMedia?, code: Int)
        fun onError(type: SocializeMedia?, code: Int, error: Throwable?)
        fun onCancel(type: SocializeMedia?)
    }
}
