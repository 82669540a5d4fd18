// Stand-in for the share library com.zendarel.share: the listener that xcnet implements.
package com.zendarel.share.core

object SocializeListeners {
    interface ShareListener {
        fun onStart(type: SocializeMedia?)
        fun onProgress(type: SocializeMedia?, progressDesc: String?)
        fun onSuccess(type: SocializeMedia?, code: Int)
        fun onError(type: SocializeMedia?, code: Int, error: Throwable?)
        fun onCancel(type: SocializeMedia?)
    }
}
