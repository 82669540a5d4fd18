/*
 * Carries one payment's order number, type and WeChat pay parameters JSON.
 */
package com.zennoren.apk.xcnet.bean

class PayData {
    var orderNo: String? = null
    var payType: String? = null
    var redirectUrl: String? = null

    companion object {
        const val WX_APP = "WX_APP"
    }
}
