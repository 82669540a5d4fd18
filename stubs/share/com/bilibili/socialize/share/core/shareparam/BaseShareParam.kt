// Stand-in for the share library com.bilibili.socialize.share: what a calling app asks to share.
package com.bilibili.socialize.share.core.shareparam

import android.os.Parcel
import android.os.Parcelable

open class BaseShareParam(var title: String? = null, var content: String? = null, var targetUrl: String? = null) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(content)
        dest.writeString(targetUrl)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BaseShareParam> {
            override fun createFromParcel(source: Parcel) = BaseShareParam(source.readString(), source.readString(), source.readString())

            override fun newArray(size: Int) = arrayOfNulls<BaseShareParam>(size)
        }
    }
}
