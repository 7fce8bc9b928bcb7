package app.torvebex.com;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 0x7f050021;
        public static int dark_blue = 0x7f050037;
        public static int gray_dark = 0x7f050040;
        public static int gray_light = 0x7f050041;
        public static int ic_launcher_background = 0x7f050044;
        public static int primary_blue = 0x7f050053;
        public static int primary_blue_dark = 0x7f050054;
        public static int primary_yellow = 0x7f05005d;
        public static int primary_yellow_light = 0x7f05005e;
        public static int white = 0x7f05006f;

        private color() {}
    }

    public static final class drawable {
        public static int app_icon_background = 0x7f070057;
        public static int ic_about = 0x7f070075;
        public static int ic_courses = 0x7f07007c;
        public static int ic_launcher_background = 0x7f07007d;
        public static int ic_launcher_foreground = 0x7f07007e;
        public static int ic_search = 0x7f07007f;
        public static int ic_share = 0x7f070080;
        public static int splash_background = 0x7f07008e;

        private drawable() {}
    }

    public static final class id {
        public static int btn_about_container = 0x7f080062;
        public static int btn_my_courses_container = 0x7f080063;
        public static int btn_search_container = 0x7f080064;
        public static int btn_share_container = 0x7f080065;

        private id() {}
    }

    public static final class layout {
        public static int bottom_navigation_bar = 0x7f0b001c;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_foreground = 0x7f0c0001;
        public static int ic_launcher_round = 0x7f0c0002;

        private mipmap() {}
    }

    public static final class string {
        public static int app_description = 0x7f0e001c;
        public static int app_info_title = 0x7f0e001d;
        public static int app_name = 0x7f0e001e;
        public static int btn_about = 0x7f0e0020;
        public static int btn_my_courses = 0x7f0e0021;
        public static int btn_search = 0x7f0e0022;
        public static int btn_share = 0x7f0e0023;
        public static int gcm_defaultSenderId = 0x7f0e0043;
        public static int google_api_key = 0x7f0e0044;
        public static int google_app_id = 0x7f0e0045;
        public static int google_crash_reporting_api_key = 0x7f0e0046;
        public static int google_storage_bucket = 0x7f0e0047;
        public static int privacy_policy_content = 0x7f0e0085;
        public static int privacy_policy_title = 0x7f0e0086;
        public static int project_id = 0x7f0e0087;

        private string() {}
    }

    public static final class style {
        public static int Theme_TorveBex = 0x7f0f010e;
        public static int Theme_TorveBex_Splash = 0x7f0f010f;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f110000;
        public static int data_extraction_rules = 0x7f110001;

        private xml() {}
    }
}
