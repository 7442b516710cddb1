package com.allalin.pageslibrary;

public final class R {

    public static final class color {
        public static int exo_edit_mode_background_color = 2131099762;
        public static int exo_error_message_background_color = 2131099763;
        public static int video_control_color = 2131100492;

        private color() {
        }
    }

    public static final class dimen {
        public static int dot_diameter = 2131165331;
        public static int indicator_height = 2131165377;
        public static int padding_indicator = 2131166012;
        public static int render_space_low_memory = 2131166021;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int close_button = 2131231020;
        public static int empty_drawable = 2131231083;
        public static int exo_player_bar = 2131231140;
        public static int ic_aspect_ratio = 2131231212;
        public static int ic_close = 2131231222;
        public static int ic_fill_screen = 2131231228;
        public static int ic_fullscreen = 2131231229;
        public static int ic_fullscreen_exit = 2131231230;
        public static int left_drawable = 2131231270;
        public static int line_drawable = 2131231271;
        public static int right_drawable = 2131231609;

        private drawable() {
        }
    }

    public static final class id {
        public static int exo_fullscreen_mode = 2131362062;
        public static int exo_position = 2131362075;
        public static int img_close = 2131362167;
        public static int img_fill_size = 2131362169;
        public static int img_fit_size = 2131362170;
        public static int txt_debug_info = 2131362994;
        public static int video_player_view = 2131363005;
        public static int view_close = 2131363007;
        public static int view_fit = 2131363008;

        private id() {
        }
    }

    public static final class layout {
        public static int layout_exoplayer_control_views = 2131558490;
        public static int layout_video_loading_progess = 2131558501;
        public static int simple_exo_player = 2131558652;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 2131951683;
        public static int close_button = 2131951712;
        public static int error_download_not_available = 2131951762;
        public static int img_fill_size_icon = 2131951948;
        public static int img_fit_size_icon = 2131951949;
        public static int items_pager = 2131951953;
        public static int menu_more_item_cert = 2131951999;
        public static int pause_icon = 2131952096;
        public static int play_icon = 2131952114;
        public static int the_sdcard_not_exist_toast = 2131952340;
        public static int the_user_refuse_the_permission_toast = 2131952342;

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

    public static final class styleable {
        public static int PlayerView_ad_marker_color = 0;
        public static int PlayerView_ad_marker_width = 1;
        public static int PlayerView_auto_show = 2;
        public static int PlayerView_bar_height = 3;
        public static int PlayerView_buffered_color = 4;
        public static int PlayerView_controller_layout_id = 5;
        public static int PlayerView_default_artwork = 6;
        public static int PlayerView_hide_during_ads = 7;
        public static int PlayerView_hide_on_touch = 8;
        public static int PlayerView_keep_content_on_player_reset = 9;
        public static int PlayerView_played_ad_marker_color = 10;
        public static int PlayerView_played_color = 11;
        public static int PlayerView_player_layout_id = 12;
        public static int PlayerView_repeat_toggle_modes = 13;
        public static int PlayerView_resize_mode = 14;
        public static int PlayerView_scrubber_color = 15;
        public static int PlayerView_scrubber_disabled_size = 16;
        public static int PlayerView_scrubber_dragged_size = 17;
        public static int PlayerView_scrubber_drawable = 18;
        public static int PlayerView_scrubber_enabled_size = 19;
        public static int PlayerView_show_buffering = 20;
        public static int PlayerView_show_shuffle_button = 21;
        public static int PlayerView_show_timeout = 22;
        public static int PlayerView_shutter_background_color = 23;
        public static int PlayerView_surface_type = 24;
        public static int PlayerView_time_bar_min_update_interval = 25;
        public static int PlayerView_touch_target_height = 26;
        public static int PlayerView_unplayed_color = 27;
        public static int PlayerView_use_artwork = 28;
        public static int PlayerView_use_controller = 29;
        public static int[] PlayerView = {2130968618, 2130968619, 2130968657, 2130968689, 2130968730, 2130968927, 2130968973, 2130969157, 2130969158, 2130969232, 2130969533, 2130969534, 2130969535, 2130969581, 2130969582, 2130969594, 2130969595, 2130969596, 2130969597, 2130969598, 2130969657, 2130969662, 2130969664, 2130969667, 2130969739, 2130969869, 2130969901, 2130969924, 2130969931, 2130969932};

        private styleable() {
        }
    }

    private R() {
    }
}
