package com.weldania.x7xj;

public final class R {

    public static final class attr {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2130968576;
        public static final int activity_vertical_margin = 2130968577;
    }

    public static final class drawable {
        public static final int common_loading = 2130837504;
        public static final int ic_launcher = 2130837505;
        public static final int loading_shape = 2130837506;
        public static final int sync_anima_progress_1 = 2130837507;
        public static final int sync_anima_progress_10 = 2130837508;
        public static final int sync_anima_progress_11 = 2130837509;
        public static final int sync_anima_progress_12 = 2130837510;
        public static final int sync_anima_progress_2 = 2130837511;
        public static final int sync_anima_progress_3 = 2130837512;
        public static final int sync_anima_progress_4 = 2130837513;
        public static final int sync_anima_progress_5 = 2130837514;
        public static final int sync_anima_progress_6 = 2130837515;
        public static final int sync_anima_progress_7 = 2130837516;
        public static final int sync_anima_progress_8 = 2130837517;
        public static final int sync_anima_progress_9 = 2130837518;
    }

    public static final class id {
        public static final int action_settings = 2131230723;
        public static final int iv_load = 2131230721;
        public static final int tips_loading_msg = 2131230722;
        public static final int weixin_pay_tv = 2131230720;
    }

    public static final class layout {
        public static final int act_weixin = 2130903040;
        public static final int activity_main = 2130903041;
        public static final int dialog_load = 2130903042;
    }

    public static final class menu {
        public static final int main = 2131165184;
    }

    public static final class string {
        public static final int action_settings = 2131034113;
        public static final int app_name = 2131034112;
        public static final int hello_world = 2131034114;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
        public static final int DialogLoad = 2131099651;
        public static final int MyTheme_touming = 2131099650;
    }
}
