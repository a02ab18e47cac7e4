package com.example.yugong;

public final class R {
	public static final class attr {
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f050000;
		public static final int activity_vertical_margin = 0x7f050001;
	}

	public static final class drawable {
		public static final int bgd_relatly_line = 0x7f020000;
		public static final int br_prev = 0x7f020001;
		public static final int br_prev_bak1 = 0x7f020002;
		public static final int btn_down_icon = 0x7f020003;
		public static final int ic_launcher = 0x7f020004;
		public static final int icon_addpic_unfocused = 0x7f020005;
		public static final int icon_data_select = 0x7f020006;
		public static final int msp_demo_title = 0x7f020007;
		public static final int msp_demo_title_bg = 0x7f020008;
		public static final int msp_icon = 0x7f020009;
		public static final int msp_submit_normal = 0x7f02000a;
		public static final int msp_submit_selected = 0x7f02000b;
		public static final int titleback = 0x7f02000c;
		public static final int xldph = 0x7f02000d;
	}

	public static final class id {
		public static final int WebViewId = 0x7f09000a;
		public static final int action_settings = 0x7f090017;
		public static final int btnCancel = 0x7f090004;
		public static final int btnOK = 0x7f090005;
		public static final int btnTitle_Back = 0x7f090007;
		public static final int check = 0x7f090014;
		public static final int count = 0x7f09000e;
		public static final int fragment = 0x7f090015;
		public static final int gridview = 0x7f090006;
		public static final int image = 0x7f09000b;
		public static final int isselected = 0x7f09000c;
		public static final int item_image_grid_text = 0x7f09000f;
		public static final int ivLogo = 0x7f090000;
		public static final int name = 0x7f09000d;
		public static final int pay = 0x7f090013;
		public static final int payWeb = 0x7f090016;
		public static final int pbDownload = 0x7f090002;
		public static final int product_body = 0x7f090011;
		public static final int product_price = 0x7f090012;
		public static final int product_subject = 0x7f090010;
		public static final int tvAppName = 0x7f090001;
		public static final int tvProcess = 0x7f090003;
		public static final int tv_Progress = 0x7f090009;
		public static final int tv_Title = 0x7f090008;
	}

	public static final class layout {
		public static final int activity_download = 0x7f030000;
		public static final int activity_image_grid = 0x7f030001;
		public static final int activity_main = 0x7f030002;
		public static final int activity_titlebar = 0x7f030003;
		public static final int activity_webview = 0x7f030004;
		public static final int album_main = 0x7f030005;
		public static final int item_image_bucket = 0x7f030006;
		public static final int item_image_grid = 0x7f030007;
		public static final int pay_external = 0x7f030008;
		public static final int pay_main = 0x7f030009;
		public static final int pay_web = 0x7f03000a;
	}

	public static final class menu {
		public static final int main = 0x7f080000;
	}

	public static final class string {
		public static final int StrSure = 0x7f06000c;
		public static final int action_settings = 0x7f060001;
		public static final int app_name = 0x7f060000;
		public static final int btnText_back = 0x7f060008;
		public static final int business_version = 0x7f060007;
		public static final int hello_world = 0x7f060002;
		public static final int strAlbum = 0x7f06000a;
		public static final int strCancel = 0x7f06000b;
		public static final int tvText_Title = 0x7f060009;
		public static final int update_local_appname = 0x7f060006;
		public static final int update_server_appname = 0x7f060004;
		public static final int update_server_folder = 0x7f060003;
		public static final int update_server_version_txt = 0x7f060005;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f070002;
		public static final int AppTheme = 0x7f070003;
		public static final int CustomWindowTitleBackground = 0x7f070000;
		public static final int webView = 0x7f070001;
	}

	public static final class xml {
		public static final int config = 0x7f040000;
	}
}
