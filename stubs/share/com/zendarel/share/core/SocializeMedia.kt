// Stand-in for the share library com.zendarel.share: the media that xcnet names.
package com.zendarel.share.core

enum class SocializeMedia {
    weixin
}
