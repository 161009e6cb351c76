package com.galdaro.library.ad;

public final class R {

    public static final class attr {
        public static final int adHeight = 2130772062;
        public static final int adWidth = 2130772061;
        public static final int auto_refresh = 2130772065;
        public static final int auto_refresh_interval = 2130772064;
        public static final int expands_to_fit_screen_width = 2130772067;
        public static final int load_landing_page_in_background = 2130772009;
        public static final int opens_native_browser = 2130772066;
        public static final int placement_id = 2130772010;
        public static final int should_reload_on_resume = 2130772063;
        public static final int show_loading_indicator = 2130772023;
        public static final int test = 2130772026;
        public static final int transition_direction = 2130772069;
        public static final int transition_duration = 2130772070;
        public static final int transition_type = 2130772068;
    }

    public static final class drawable {
        public static final int progress = 2130837609;
    }

    public static final class id {
        public static final int bar = 2131230797;
        public static final int browser_back = 2131230800;
        public static final int browser_forward = 2131230801;
        public static final int browser_refresh = 2131230802;
        public static final int down = 2131230736;
        public static final int fade = 2131230731;
        public static final int left = 2131230738;
        public static final int ll = 2131230798;
        public static final int movein = 2131230733;
        public static final int none = 2131230729;
        public static final int open_browser = 2131230799;
        public static final int progress_bar = 2131230795;
        public static final int push = 2131230732;
        public static final int random = 2131230730;
        public static final int reveal = 2131230734;
        public static final int right = 2131230737;
        public static final int up = 2131230735;
        public static final int web_view = 2131230796;
    }

    public static final class layout {
        public static final int activity_in_app_browser = 2130903064;
    }

    public static final class raw {
        public static final int anjam = 2131034112;
        public static final int mraid = 2131034114;
        public static final int sdkjs = 2131034115;
    }

    public static final class string {
        public static final int License = 2131427328;
        public static final int action_cant_be_completed = 2131427342;
        public static final int adactivity_missing = 2131427344;
        public static final int adactivity_no_type = 2131427345;
        public static final int adsize_too_big = 2131427346;
        public static final int allow = 2131427347;
        public static final int already_expanded = 2131427348;
        public static final int app_name = 2131427349;
        public static final int appid = 2131427351;
        public static final int back = 2131427352;
        public static final int blank_ad = 2131427353;
        public static final int cancel_request = 2131427354;
        public static final int console_message = 2131427355;
        public static final int conversion_pixel = 2131427356;
        public static final int conversion_pixel_delay = 2131427357;
        public static final int conversion_pixel_fail = 2131427358;
        public static final int conversion_pixel_success = 2131427359;
        public static final int create_calendar_event = 2131427360;
        public static final int deny = 2131427361;
        public static final int destroy_int = 2131427362;
        public static final int empty_queue = 2131427363;
        public static final int fetch_url = 2131427364;
        public static final int fetcher_start_auto = 2131427365;
        public static final int fetcher_start_single = 2131427366;
        public static final int fire_cb_requester_null = 2131427367;
        public static final int fire_cb_result_null = 2131427368;
        public static final int first_opensdk_launch = 2131427369;
        public static final int forward = 2131427370;
        public static final int found_n_in_xml = 2131427371;
        public static final int fullscreen_video_hide_error = 2131427372;
        public static final int fullscreen_video_show_error = 2131427373;
        public static final int get_ad_listener = 2131427374;
        public static final int get_allowed_sizes = 2131427375;
        public static final int get_auto_refresh = 2131427376;
        public static final int get_bg = 2131427377;
        public static final int get_height = 2131427378;
        public static final int get_max_height = 2131427379;
        public static final int get_max_width = 2131427380;
        public static final int get_opens_native_browser = 2131427381;
        public static final int get_override_max_size = 2131427382;
        public static final int get_period = 2131427383;
        public static final int get_placement_id = 2131427384;
        public static final int get_should_resume = 2131427385;
        public static final int get_width = 2131427386;
        public static final int handler_message_pass = 2131427387;
        public static final int hidden = 2131427388;
        public static final int html5_geo_permission_prompt = 2131427389;
        public static final int html5_geo_permission_prompt_title = 2131427390;
        public static final int http_bad_status = 2131427391;
        public static final int http_io = 2131427392;
        public static final int http_timeout = 2131427393;
        public static final int http_unknown = 2131427394;
        public static final int http_unreachable = 2131427395;
        public static final int ignoring_url = 2131427396;
        public static final int init = 2131427397;
        public static final int instance_exception = 2131427398;
        public static final int instantiating_class = 2131427399;
        public static final int js_alert = 2131427400;
        public static final int load_ad_int = 2131427401;
        public static final int loading = 2131427402;
        public static final int making_adman = 2131427403;
        public static final int max_size_not_set = 2131427404;
        public static final int mediated_no_ads = 2131427405;
        public static final int mediated_request = 2131427406;
        public static final int mediated_request_error = 2131427407;
        public static final int mediated_request_exception = 2131427408;
        public static final int mediated_request_null_activity = 2131427409;
        public static final int mediated_view_null = 2131427410;
        public static final int mediation_adding_invalid = 2131427411;
        public static final int mediation_finish = 2131427412;
        public static final int mediation_instantiation_failure = 2131427413;
        public static final int mediation_timeout = 2131427414;
        public static final int moot_restart = 2131427419;
        public static final int native_tag = 2131427420;
        public static final int new_ad_since = 2131427421;
        public static final int new_adview = 2131427422;
        public static final int no_connectivity = 2131427423;
        public static final int no_placement_id = 2131427424;
        public static final int no_response = 2131427425;
        public static final int no_size_info = 2131427426;
        public static final int not_first_opensdk_launch = 2131427427;
        public static final int number_format = 2131427429;
        public static final int open_browser = 2131427430;
        public static final int opening_app_store = 2131427431;
        public static final int opening_inapp = 2131427432;
        public static final int opening_native = 2131427433;
        public static final int opening_native_current = 2131427434;
        public static final int opening_url = 2131427435;
        public static final int opening_url_failed = 2131427436;
        public static final int permissions_internet = 2131427437;
        public static final int permissions_missing_location = 2131427438;
        public static final int permissions_missing_network_state = 2131427439;
        public static final int placement_id = 2131427440;
        public static final int play_vide_no_uri = 2131427441;
        public static final int refresh = 2131427442;
        public static final int request_delayed_by_x_ms = 2131427443;
        public static final int request_parameter_override_attempt = 2131427444;
        public static final int resize = 2131427445;
        public static final int response_blank = 2131427446;
        public static final int response_body = 2131427447;
        public static final int response_error = 2131427448;
        public static final int response_header = 2131427449;
        public static final int response_json_error = 2131427450;
        public static final int response_no_ads = 2131427451;
        public static final int result_cb_bad_response = 2131427452;
        public static final int result_cb_ignored = 2131427453;
        public static final int screen_off_stop = 2131427454;
        public static final int screen_on_start = 2131427455;
        public static final int set_ad_listener = 2131427457;
        public static final int set_allowed_sizes = 2131427458;
        public static final int set_auto_refresh = 2131427459;
        public static final int set_bg = 2131427460;
        public static final int set_height = 2131427461;
        public static final int set_max_size = 2131427462;
        public static final int set_opens_native_browser = 2131427463;
        public static final int set_orientation_properties = 2131427464;
        public static final int set_override_max_size = 2131427465;
        public static final int set_period = 2131427466;
        public static final int set_placement_id = 2131427467;
        public static final int set_should_resume = 2131427468;
        public static final int set_size = 2131427469;
        public static final int set_width = 2131427470;
        public static final int show_int = 2131427471;
        public static final int show_loading_indicator_xml = 2131427472;
        public static final int start = 2131427473;
        public static final int stop = 2131427474;
        public static final int store_picture_accept = 2131427475;
        public static final int store_picture_decline = 2131427476;
        public static final int store_picture_error = 2131427477;
        public static final int store_picture_message = 2131427478;
        public static final int store_picture_title = 2131427479;
        public static final int too_old = 2131427485;
        public static final int transition_direction = 2131427486;
        public static final int transition_duration = 2131427487;
        public static final int transition_type = 2131427488;
        public static final int ua = 2131427489;
        public static final int unhidden = 2131427490;
        public static final int unknown_exception = 2131427491;
        public static final int unsupported_encoding = 2131427492;
        public static final int unsupported_mraid = 2131427493;
        public static final int webclient_error = 2131427495;
        public static final int webview_loading = 2131427496;
        public static final int webview_received_error = 2131427497;
        public static final int xml_ad_height = 2131427498;
        public static final int xml_ad_width = 2131427499;
        public static final int xml_load_landing_page_in_background = 2131427500;
        public static final int xml_set_auto_refresh = 2131427501;
        public static final int xml_set_expands_to_full_screen_width = 2131427502;
        public static final int xml_set_opens_native_browser = 2131427503;
        public static final int xml_set_period = 2131427504;
        public static final int xml_set_should_reload = 2131427505;
        public static final int xml_set_test = 2131427506;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131492864;
        public static final int AppTheme = 2131492865;
    }

    public static final class styleable {
        public static final int[] BannerAdView = {R.attr.load_landing_page_in_background, R.attr.placement_id, R.attr.show_loading_indicator, R.attr.test, R.attr.adWidth, R.attr.adHeight, R.attr.should_reload_on_resume, R.attr.auto_refresh_interval, R.attr.auto_refresh, R.attr.opens_native_browser, R.attr.expands_to_fit_screen_width, R.attr.transition_type, R.attr.transition_direction, R.attr.transition_duration};
        public static final int BannerAdView_adHeight = 5;
        public static final int BannerAdView_adWidth = 4;
        public static final int BannerAdView_auto_refresh = 8;
        public static final int BannerAdView_auto_refresh_interval = 7;
        public static final int BannerAdView_expands_to_fit_screen_width = 10;
        public static final int BannerAdView_load_landing_page_in_background = 0;
        public static final int BannerAdView_opens_native_browser = 9;
        public static final int BannerAdView_placement_id = 1;
        public static final int BannerAdView_should_reload_on_resume = 6;
        public static final int BannerAdView_show_loading_indicator = 2;
        public static final int BannerAdView_test = 3;
        public static final int BannerAdView_transition_direction = 12;
        public static final int BannerAdView_transition_duration = 13;
        public static final int BannerAdView_transition_type = 11;
        public static final int[] InterstitialAdView = {R.attr.load_landing_page_in_background, R.attr.placement_id, R.attr.show_loading_indicator, R.attr.test, R.attr.opens_native_browser};
        public static final int InterstitialAdView_load_landing_page_in_background = 0;
        public static final int InterstitialAdView_opens_native_browser = 4;
        public static final int InterstitialAdView_placement_id = 1;
        public static final int InterstitialAdView_show_loading_indicator = 2;
        public static final int InterstitialAdView_test = 3;
    }
}
