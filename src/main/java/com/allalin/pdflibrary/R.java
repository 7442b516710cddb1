package com.allalin.pdflibrary;

public final class R {

    public static final class color {
        public static int background = 2131099677;
        public static int black = 2131099682;
        public static int dark_gray = 2131099711;
        public static int focusColor = 2131099767;
        public static int gray = 2131099770;
        public static int highlightColor = 2131099771;
        public static int light_gray = 2131099779;
        public static int textToolbar = 2131100441;
        public static int toolbarColor = 2131100442;
        public static int white = 2131100493;

        private color() {
        }
    }

    public static final class dimen {
        public static int max_width_toc_item = 2131165799;
        public static int text_margin = 2131166022;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bubble_animation = 2131231013;
        public static int ic_arrow_back = 2131231208;
        public static int ic_close = 2131231222;
        public static int ic_menu_share = 2131231239;
        public static int ic_overview = 2131231244;
        public static int ic_pause = 2131231245;
        public static int ic_play = 2131231247;
        public static int ic_search = 2131231249;
        public static int ic_toc_2 = 2131231256;
        public static int roundedcornertoc = 2131231612;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_cancel = 2131361851;
        public static int action_overview = 2131361861;
        public static int action_search = 2131361862;
        public static int action_share = 2131361863;
        public static int action_toc = 2131361865;
        public static int container = 2131361974;
        public static int fragment_manager = 2131362129;
        public static int imageView = 2131362164;
        public static int img_container = 2131362168;
        public static int img_page = 2131362171;
        public static int list = 2131362205;
        public static int nothing_found_text = 2131362437;
        public static int page_number = 2131362465;
        public static int page_numbering = 2131362466;
        public static int page_text = 2131362467;
        public static int pdfviewer = 2131362561;
        public static int progressBar = 2131362572;
        public static int tocView = 2131362968;
        public static int txt_page = 2131362996;
        public static int txt_title = 2131362997;

        private id() {
        }
    }

    public static final class layout {
        public static int fragment_page_item_center = 2131558473;
        public static int fragment_page_item_left = 2131558474;
        public static int fragment_page_item_right = 2131558475;
        public static int fragment_page_list = 2131558476;
        public static int fragment_pdf_reader = 2131558477;
        public static int fragment_pdf_search = 2131558478;
        public static int toc_item = 2131558655;

        private layout() {
        }
    }

    public static final class menu {
        public static int pdfview = 2131689472;

        private menu() {
        }
    }

    public static final class string {
        public static int action_downloads = 2131951646;
        public static int action_library = 2131951647;
        public static int action_overview_string = 2131951648;
        public static int action_play = 2131951649;
        public static int action_search = 2131951650;
        public static int action_share_string = 2131951651;
        public static int action_stoc_string = 2131951652;
        public static int close_button = 2131951712;
        public static int default_app_icon = 2131951744;
        public static int default_page_number = 2131951745;
        public static int image_selected = 2131951947;
        public static int info_button = 2131951951;
        public static int language_speech_not_suported = 2131951954;
        public static int menu_more_item_cert = 2131951999;
        public static int pdf_cancel = 2131952110;
        public static int pdf_error = 2131952112;
        public static int pdf_your_search_result_n_was_empty = 2131952113;
        public static int search_button = 2131952302;
        public static int the_sdcard_not_exist_toast = 2131952340;
        public static int the_user_refuse_the_permission_toast = 2131952342;
        public static int txt_page = 2131952344;
        public static int viewer_thumbnail = 2131952351;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme_Button = 2132017165;
        public static int AppTheme_Description = 2132017166;
        public static int AppTheme_MainTitle = 2132017167;
        public static int AppTheme_Title = 2132017173;

        private style() {
        }
    }

    private R() {
    }
}
