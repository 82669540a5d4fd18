// Stand-in for the share library com.bilibili.socialize.share: the image downloader that xcnet
// hands to the configuration. A web-page share to WeChat downloads no image.
package com.bilibili.socialize.share.download

class DefaultImageDownloader
