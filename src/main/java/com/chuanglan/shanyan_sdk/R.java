package com.chuanglan.shanyan_sdk;

public final class R {

    public static final class anim {
        public static final int umcsdk_anim_loading = 2130772004;

        private anim() {
        }
    }

    public static final class drawable {
        public static final int umcsdk_check_image = 2131231050;
        public static final int umcsdk_load_dot_white = 2131231051;
        public static final int umcsdk_login_btn_bg = 2131231052;
        public static final int umcsdk_mobile_logo = 2131231053;
        public static final int umcsdk_return_bg = 2131231054;
        public static final int umcsdk_shanyan_authbackground = 2131231055;
        public static final int umcsdk_shanyan_btn_normal = 2131231056;
        public static final int umcsdk_shanyan_btn_press = 2131231057;
        public static final int umcsdk_shanyan_loading_bg = 2131231058;
        public static final int umcsdk_shanyan_progress_anim = 2131231059;
        public static final int umcsdk_shanyan_progress_bar_states = 2131231060;
        public static final int umcsdk_uncheck_image = 2131231061;

        private drawable() {
        }
    }

    public static final class id {
        public static final int shanyan_view_authority_finish = 2131296746;
        public static final int shanyan_view_baseweb_webview = 2131296747;
        public static final int shanyan_view_bt_one_key_login = 2131296748;
        public static final int shanyan_view_identify_tv = 2131296749;
        public static final int shanyan_view_loading = 2131296750;
        public static final int shanyan_view_loading_parent = 2131296751;
        public static final int shanyan_view_log_image = 2131296752;
        public static final int shanyan_view_login_boby = 2131296753;
        public static final int shanyan_view_login_layout = 2131296754;
        public static final int shanyan_view_navigationbar_back = 2131296755;
        public static final int shanyan_view_navigationbar_back_root = 2131296756;
        public static final int shanyan_view_navigationbar_include = 2131296757;
        public static final int shanyan_view_navigationbar_title = 2131296758;
        public static final int shanyan_view_onkeylogin_loading = 2131296759;
        public static final int shanyan_view_privacy_checkbox = 2131296760;
        public static final int shanyan_view_privacy_checkbox_rootlayout = 2131296761;
        public static final int shanyan_view_privacy_include = 2131296762;
        public static final int shanyan_view_privacy_layout = 2131296763;
        public static final int shanyan_view_privacy_text = 2131296764;
        public static final int shanyan_view_shanyan_navigationbar_root = 2131296765;
        public static final int shanyan_view_shanyan_privacy_rootlayout = 2131296766;
        public static final int shanyan_view_slogan = 2131296767;
        public static final int shanyan_view_tv_per_code = 2131296768;

        private id() {
        }
    }

    public static final class layout {
        public static final int layout_shanyan_loading_item = 2131492972;
        public static final int layout_shanyan_login = 2131492973;
        public static final int layout_shanyan_navigationbar_item = 2131492974;
        public static final int layout_shanyan_privacy = 2131492975;
        public static final int layout_shanyan_privacy_item = 2131492976;

        private layout() {
        }
    }

    private R() {
    }
}
