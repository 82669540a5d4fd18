// Stand-in for the share library com.bilibili.socialize.share: the media that xcnet names.
package com.bilibili.socialize.share.core

enum class SocializeMedia {
    weixin
}
