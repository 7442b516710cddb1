package com.allalin.twixlreader;

public final class R {
    private R() {}
    public static final class color {
        public static int ic_launcher_background=0x7f060082;
        private color() {}
    }
    public static final class drawable {
        public static int exo_styled_controls_pause=0x7f0801ae;
        public static int exo_styled_controls_play=0x7f0801af;
        public static int ic_launcher=0x7f080200;
        public static int ic_launcher_foreground=0x7f080201;
        public static int ic_launcher_round=0x7f080202;
        public static int launch_image=0x7f080225;
        private drawable() {}
    }
    public static final class mipmap {
        public static int ic_launcher=0x7f100000;
        public static int ic_launcher_foreground=0x7f100001;
        public static int ic_launcher_round=0x7f100002;
        private mipmap() {}
    }
    public static final class string {
        public static int default_web_client_id = 0x7f130082;
        public static int firebase_database_url = 0x7f1300d9;
        public static int gcm_defaultSenderId = 0x7f13013d;
        public static int google_api_key = 0x7f130140;
        public static int google_app_id = 0x7f130141;
        public static int google_crash_reporting_api_key = 0x7f130142;
        public static int google_storage_bucket = 0x7f130143;
        public static int project_id = 0x7f1301f6;
        private string() {}
    }
}
