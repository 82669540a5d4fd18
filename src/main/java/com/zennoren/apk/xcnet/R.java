package com.zennoren.apk.xcnet;

public final class R {
	public static final class color {
		public static final int colorAccent=2130771968;
		public static final int colorPrimary=2130771969;
		public static final int colorPrimaryDark=2130771970;
	}
	public static final class style {
		public static final int AppTheme = 2131034112;
	}

	public static final class string {
		public static final int app_name = 2130968576;
		public static final int bili_share_sdk_compress_image_failed=2130968577;
		public static final int bili_share_sdk_not_install_qq=2130968578;
		public static final int bili_share_sdk_not_install_wechat=2130968579;
		public static final int bili_share_sdk_progress_compress_image=2130968580;
		public static final int bili_share_sdk_share_copy=2130968581;
	}
	public static final class mipmap {
		public static final int ic_launcher = 2130903040;
	}
	public static final class drawable {
		public static final int default_share_image = 2130837504;
	}
}
