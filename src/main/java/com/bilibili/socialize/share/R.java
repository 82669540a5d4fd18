package com.bilibili.socialize.share;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int bili_share_sdk_compress_image_failed;
        public static final int bili_share_sdk_not_install_qq;
        public static final int bili_share_sdk_not_install_wechat;
        public static final int bili_share_sdk_progress_compress_image;
        public static final int bili_share_sdk_share_copy;

        // Assigned at class init so the ids are not inlined into callers
        static {
            bili_share_sdk_compress_image_failed = 2130968577;
            bili_share_sdk_not_install_qq = 2130968578;
            bili_share_sdk_not_install_wechat = 2130968579;
            bili_share_sdk_progress_compress_image = 2130968580;
            bili_share_sdk_share_copy = 2130968581;
        }
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int default_share_image;

        static {
            default_share_image = 2130837504;
        }

    }
}
