package com.alibaba.verificationsdk;

public final class R {

	public static final class styleable {
		public static final int[] ALiLoaddingView = { R.attr.ali_vsdk_loading_type };
		public static final int ALiLoaddingView_ali_vsdk_loading_type = 0;
	}

	public static final class string {
		public static final int ali_vsdk_network_error = 2131230773;
		public static final int ali_vsdk_refresh = 2131230774;
		public static final int ali_vsdk_tips = 2131230775;
		public static final int ali_vsdk_tips_finish = 2131230776;
		public static final int ali_vsdk_tips_sub = 2131230777;
		public static final int ali_vsdk_titlebar_back = 2131230778;
		public static final int ali_vsdk_titlebar_name = 2131230779;
		public static final int ali_vsdk_verify_call_calling = 2131230780;
		public static final int ali_vsdk_verify_call_dialog_cancel = 2131230781;
		public static final int ali_vsdk_verify_call_dialog_ok = 2131230782;
		public static final int ali_vsdk_verify_call_goto_tips = 2131230783;
		public static final int ali_vsdk_verify_call_recall = 2131230784;
		public static final int ali_vsdk_verify_call_title = 2131230785;
		public static final int ali_vsdk_verify_code = 2131230786;
		public static final int ali_vsdk_verify_error = 2131230787;
		public static final int ali_vsdk_verify_error_call = 2131230788;
		public static final int ali_vsdk_verify_in_progress = 2131230789;
		public static final int ali_vsdk_verify_no_code = 2131230790;
		public static final int ali_vsdk_verify_number = 2131230791;
		public static final int ali_vsdk_verify_sms_send_code = 2131230792;
		public static final int ali_vsdk_verify_sms_subtitle = 2131230793;
		public static final int ali_vsdk_verify_sms_timeout = 2131230794;
		public static final int ali_vsdk_verify_sms_title = 2131230795;
		public static final int ali_vsdk_verify_sms_use_call = 2131230796;
		public static final int ali_vsdk_verify_submit = 2131230797;
	}

	public static final class raw {
		public static final int keep = 2131165199;
	}

	public static final class layout {
		public static final int ali_vsdk_activity_verify = 2130903191;
		public static final int ali_vsdk_activity_verify_call = 2130903192;
		public static final int ali_vsdk_activity_verify_nocaptcha = 2130903193;
		public static final int ali_vsdk_activity_verify_sms = 2130903194;
		public static final int ali_vsdk_call_tips = 2130903195;
	}

	public static final class id {

		public static final int btn_call = 2131755984;
		public static final int btn_submit = 2131755979;
		public static final int cancel = 2131755025;
		public static final int check_login_loading = 2131755965;
		public static final int code = 2131755974;
		public static final int code_et = 2131755976;
		public static final int code_layout = 2131755599;
		public static final int content = 2131755480;
		public static final int left_top_image = 2131755967;
		public static final int left_top_layout = 2131755966;
		public static final int left_top_text = 2131755968;
		public static final int logo = 2131755982;
		public static final int message = 2131755276;
		public static final int number = 2131755972;
		public static final int number_et = 2131755973;
		public static final int number_layout = 2131755971;
		public static final int ok = 2131755452;
		public static final int root = 2131755629;
		public static final int submit = 2131755977;
		public static final int submit_loading = 2131755981;
		public static final int submit_tx = 2131755980;
		public static final int subtitle = 2131755983;
		public static final int tips = 2131755970;
		public static final int tips_sub = 2131755978;
		public static final int title = 2131755087;
		public static final int title_layout = 2131755353;
		public static final int title_text = 2131755969;
		public static final int verify_send_code = 2131755975;
	}

	public static final class drawable {
		public static final int ali_vsdk_back = 2130837591;
		public static final int ali_vsdk_background = 2130837592;
		public static final int ali_vsdk_ball = 2130837593;
		public static final int ali_vsdk_ball_pressed = 2130837594;
		public static final int ali_vsdk_button = 2130837595;
		public static final int ali_vsdk_button_icon_dengdai = 2130837596;
		public static final int ali_vsdk_frame = 2130837597;
		public static final int ali_vsdk_frame1 = 2130837598;
		public static final int ali_vsdk_ic_back = 2130837599;
		public static final int ali_vsdk_ic_back_selected = 2130837600;
		public static final int ali_vsdk_lock_default = 2130837601;
		public static final int ali_vsdk_lock_success = 2130837602;
		public static final int ali_vsdk_logo = 2130837603;
		public static final int ali_vsdk_rect_blue = 2130837604;
		public static final int ali_vsdk_rect_gray = 2130837605;
		public static final int ali_vsdk_shadu_icon_dengdai = 2130837606;
		public static final int ali_vsdk_shadu_icon_dengdai_center = 2130837607;
	}

	public static final class attr {
		public static final int ali_vsdk_loading_type = 2130772062;
	}
}
