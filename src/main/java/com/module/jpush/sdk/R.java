package com.module.jpush.sdk;

public final class R {

    private R() {
    }

    public static final class style {
        private style(){}
        public static final int pbDialog = 2131493212;
        public static final int MyDialogStyle = 2131493022;
    }

    public static final class anim {
        private anim(){}
        public static final int umcsdk_anim_loading = 2130771982;
    }
    public static final class drawable {
        private drawable(){}
        public static final int jg_login_bg = 2131099733;
        public static final int jg_login_btn_bg = 2131099734;
        public static final int jg_login_btn_normal = 2131099735;
        public static final int umcsdk_get_smscode_btn_bg = 2131099908;
        public static final int umcsdk_sms_press = 2131099919;
        public static final int umcsdk_login_btn_press = 2131099913;
        public static final int umcsdk_exception_bg = 2131099906;
        public static final int umcsdk_load_dot_white = 2131099910;
        public static final int umcsdk_uncheck_image = 2131099922;
        public static final int umcsdk_shape_input = 2131099917;
        public static final int umcsdk_login_btn_bg = 2131099911;
        public static final int umcsdk_return_bg = 2131099916;
        public static final int umcsdk_exception_icon = 2131099907;
        public static final int umcsdk_login_btn_unable = 2131099914;
        public static final int umcsdk_sms_normal = 2131099918;
        public static final int umcsdk_sms_unable = 2131099920;
        public static final int umcsdk_toast_bg = 2131099921;
        public static final int umcsdk_login_btn_normal = 2131099912;
        public static final int umcsdk_mobile_logo = 2131099915;
        public static final int umcsdk_load_complete_w = 2131099909;
        public static final int umcsdk_check_image = 2131099905;
    }
}
