package za.co.pelvarel.clockitlite;

public final class R {
    public static final class array {
        public static final int ampm_array = 2131099648;
        public static final int days_array = 2131099649;
        public static final int months_array = 2131099650;
    }
    public static final class attr {
        public static final int backgroundColor = 2130771968;
        public static final int keywords = 2130771971;
        public static final int primaryTextColor = 2130771969;
        public static final int refreshInterval = 2130771972;
        public static final int secondaryTextColor = 2130771970;
    }
    public static final class drawable {
        public static final int color_picker_frame = 2130837504;
        public static final int def = 2130837505;
        public static final int icon = 2130837506;
        public static final int roll_list_item = 2130837507;
    }
    public static final class id {
        public static final int ad = 2131165205;
        public static final int alpha = 2131165188;
        public static final int animation_toggle = 2131165202;
        public static final int help = 2131165192;
        public static final int hue = 2131165185;
        public static final int move_toggle = 2131165203;
        public static final int ok_button = 2131165190;
        public static final int okbut = 2131165191;
        public static final int preview = 2131165184;
        public static final int reset_defaults = 2131165204;
        public static final int saturation = 2131165186;
        public static final int select_all_col = 2131165195;
        public static final int select_date_col = 2131165200;
        public static final int select_div_col = 2131165199;
        public static final int select_hrs_col = 2131165198;
        public static final int select_image = 2131165193;
        public static final int select_image_default = 2131165194;
        public static final int select_min_col = 2131165197;
        public static final int select_sec_col = 2131165196;
        public static final int size = 2131165207;
        public static final int size_text = 2131165206;
        public static final int text_size = 2131165201;
        public static final int value = 2131165187;
        public static final int webview = 2131165189;
    }
    public static final class layout {
        public static final int color_picker = 2130903040;
        public static final int help = 2130903041;
        public static final int not_paid_page = 2130903042;
        public static final int pop_up = 2130903043;
        public static final int settings_page = 2130903044;
        public static final int size_picker = 2130903045;
    }
    public static final class string {
        public static final int animation_set = 2131034124;
        public static final int app_name = 2131034112;
        public static final int color_a = 2131034139;
        public static final int color_b = 2131034138;
        public static final int color_dialog_title = 2131034135;
        public static final int color_g = 2131034137;
        public static final int color_r = 2131034136;
        public static final int description = 2131034113;
        public static final int height_text_a = 2131034133;
        public static final int height_text_b = 2131034134;
        public static final int help = 2131034132;
        public static final int not_paid_a = 2131034129;
        public static final int not_paid_b = 2131034130;
        public static final int ok_ = 2131034141;
        public static final int select_all = 2131034122;
        public static final int select_bg = 2131034115;
        public static final int select_bg_def = 2131034116;
        public static final int select_date = 2131034121;
        public static final int select_dividers = 2131034120;
        public static final int select_hours = 2131034119;
        public static final int select_minutes = 2131034118;
        public static final int select_seconds = 2131034117;
        public static final int settings_off = 2131034127;
        public static final int settings_on = 2131034126;
        public static final int settings_reset = 2131034128;
        public static final int settings_title = 2131034114;
        public static final int sizer = 2131034140;
        public static final int swipe_set = 2131034125;
        public static final int text_size = 2131034123;
        public static final int twelve_hour = 2131034131;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
    }
    public static final class xml {
        public static final int wallpaper = 2130968576;
    }
}
