// Stand-in for the share library com.zendarel.share: the image downloader that xcnet hands to
// the configuration. A web-page share to WeChat downloads no image.
package com.zendarel.share.download

class DefaultImageDownloader
