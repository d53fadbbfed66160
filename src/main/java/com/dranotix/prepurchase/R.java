package com.dranotix.prepurchase;

public final class R {
  private R() {}

  public static final class array {
    public static final int supported_language = 2130903049;

    public static final int tm_country_list = 2130903053;

    private array() {}
  }

  public static final class bool {
    public static final int supports_tap_v2 = 2131034122;

    public static final int tm_event_list_show_category_button = 2131034124;

    public static final int tm_fail_hard_on_exceptions = 2131034125;

    public static final int tm_has_line2_address = 2131034126;

    public static final int tm_has_state_address = 2131034127;

    public static final int tm_has_zipcode_address = 2131034128;

    public static final int tm_mobile_delivery_enabled = 2131034129;

    public static final int tm_request_permission_to_include_resale = 2131034130;

    public static final int tm_request_permission_to_scrape_music = 2131034131;

    public static final int tm_show_cart_upsells = 2131034132;

    public static final int tm_tap_cert_pinning_enable = 2131034133;

    public static final int tm_zipcode_required = 2131034134;

    private bool() {}
  }

  public static final class color {
    public static final int available_country = 2131099703;

    public static final int black = 2131099709;

    public static final int black_opaque = 2131099713;

    public static final int purple_200 = 2131100572;

    public static final int purple_500 = 2131100573;

    public static final int purple_700 = 2131100574;

    public static final int teal_200 = 2131100624;

    public static final int teal_700 = 2131100625;

    public static final int tm_adu_bg_white = 2131100719;

    public static final int tm_adu_black = 2131100720;

    public static final int tm_mid_gray = 2131100722;

    public static final int tm_rebrand_light_black = 2131100723;

    public static final int tm_rebrand_status_bar_color = 2131100724;

    public static final int tm_rebrand_white = 2131100725;

    public static final int white = 2131100735;

    public static final int whiteOT = 2131100736;

    private color() {}
  }

  public static final class dimen {
    public static final int adu_padding_4px = 2131165269;

    public static final int dimen_150 = 2131165409;

    public static final int dimen_32 = 2131165410;

    public static final int dimen_50 = 2131165411;

    public static final int dimen_60 = 2131165412;

    public static final int normal_16 = 2131166110;

    private dimen() {}
  }

  public static final class drawable {
    public static final int bg_purp = 2131230940;

    public static final int callout = 2131230996;

    public static final int flag_australia = 2131231278;

    public static final int flag_canada = 2131231279;

    public static final int flag_group = 2131231280;

    public static final int flag_new_zealand = 2131231281;

    public static final int flag_united_states = 2131231282;

    public static final int grey_circle = 2131231294;

    public static final int ic_action_favorite_empty = 2131231334;

    public static final int ic_action_favorite_filled = 2131231335;

    public static final int ic_baseline_check_24 = 2131231347;

    public static final int rectangle_9 = 2131232320;

    public static final int rounded_retangle_border = 2131232328;

    public static final int rounded_retangle_border_10dp = 2131232329;

    public static final int tm_fav_heart_filled = 2131232537;

    public static final int tm_ic_arrow_back = 2131232538;

    public static final int tm_icon_share = 2131232539;

    public static final int tm_menu = 2131232540;

    public static final int tm_menu_fav_heart = 2131232541;

    public static final int tm_menu_search = 2131232542;

    public static final int tm_menu_share = 2131232543;

    private drawable() {}
  }

  public static final class font {
    public static final int averta = 2131296256;

    public static final int averta_light = 2131296257;

    public static final int averta_regular = 2131296258;

    public static final int averta_semibold = 2131296259;

    private font() {}
  }

  public static final class id {
    public static final int bottomSheet = 2131362204;

    public static final int country_switcher_sub = 2131363284;

    public static final int country_switcher_title = 2131363285;

    public static final int discovery_web_view = 2131363373;

    public static final int fragment_container_view = 2131363708;

    public static final int iv1 = 2131364176;

    public static final int iv2 = 2131364177;

    public static final int iv_country_picker = 2131364179;

    public static final int iv_country_selector = 2131364180;

    public static final int main_content = 2131364344;

    public static final int menu_layout = 2131364440;

    public static final int persistent_bottom_sheet_layout = 2131364726;

    public static final int pointer_layout = 2131364905;

    public static final int prepurchase_menu_item_favorite = 2131364921;

    public static final int prepurchase_menu_item_search = 2131364922;

    public static final int prepurchase_menu_item_share = 2131364923;

    public static final int progressBar = 2131364949;

    public static final int rectangle_9 = 2131365006;

    public static final int recycler_view = 2131365008;

    public static final int toolbar_layout = 2131366262;

    public static final int toolbar_prepurchase = 2131366263;

    public static final int toolbar_title = 2131366264;

    public static final int transparent_background = 2131366302;

    public static final int tv1 = 2131366306;

    public static final int tv_badge_text = 2131366307;

    public static final int tv_new = 2131366313;

    public static final int v_badge_background = 2131366332;

    public static final int web_view = 2131366445;

    private id() {}
  }

  public static final class integer {
    public static final int tm_default_market_id = 2131427425;

    public static final int tm_default_selected_country = 2131427426;

    public static final int tm_search_suggest_min_char_limit = 2131427427;

    private integer() {}
  }

  public static final class layout {
    public static final int activity_prepurchase = 2131558440;

    public static final int country_picker_persistent_bottom_sheet = 2131558795;

    public static final int fragment_discovery_web_view = 2131558928;

    public static final int fragment_web_view = 2131558943;

    public static final int new_badge = 2131559192;

    public static final int pointer_badge = 2131559274;

    public static final int prepurchase_country_drop_down_layout = 2131559292;

    public static final int prepurchase_item_drop_down = 2131559293;

    public static final int prepurchase_toolbar = 2131559294;

    private layout() {}
  }

  public static final class menu {
    public static final int prepurchase_menu = 2131689479;

    private menu() {}
  }

  public static final class string {
    public static final int add_favorite = 2131952064;

    public static final int app_name = 2131952285;

    public static final int app_tm_modern_accounts_scheme = 2131952288;

    public static final int australia = 2131952297;

    public static final int brand_parameter = 2131952321;

    public static final int canada = 2131952331;

    public static final int city_or_zipcode = 2131952399;

    public static final int country_switcher_dialog_sub_title = 2131952456;

    public static final int country_switcher_dialog_title = 2131952457;

    public static final int date_formatter_skeleton = 2131952462;

    public static final int date_formatter_skeleton_with_year = 2131952463;

    public static final int date_formatter_skeleton_with_year_without_hm = 2131952464;

    public static final int date_formatter_skeleton_without_hm = 2131952465;

    public static final int default_language = 2131952476;

    public static final int default_locale = 2131952478;

    public static final int delete_account_url = 2131952487;

    public static final int discovery_homepage = 2131952492;

    public static final int discovery_homepage_canada = 2131952493;

    public static final int enter_passcode_to_unlock_a_feature = 2131952517;

    public static final int et_business_unit_id = 2131952521;

    public static final int fan_seller_listing_url = 2131952600;

    public static final int fan_seller_sell_url = 2131952601;

    public static final int fan_seller_url = 2131952602;

    public static final int fan_wallet_api_key = 2131952603;

    public static final int fan_wallet_host = 2131952604;

    public static final int force_enable_favorites = 2131952637;

    public static final int ga_prepurchase_id = 2131953975;

    public static final int hide_web_country_selector_flag = 2131952692;

    public static final int iccp_checkout_supported_urls = 2131952713;

    public static final int iccp_discovery_supported_urls = 2131952714;

    public static final int iccp_event_details_supported_urls = 2131952715;

    public static final int identity_market = 2131952717;

    public static final int na_home_url = 2131952938;

    public static final int new_exclamation = 2131952945;

    public static final int new_zealand = 2131952947;

    public static final int nu_data_websiteid = 2131952976;

    public static final int remove_favorite = 2131953100;

    public static final int smooch_region = 2131953152;

    public static final int snack_favorite_message = 2131953153;

    public static final int tm_ISO8601_datetime_format = 2131953810;

    public static final int tm_ISO8601_strict_datetime_format = 2131953811;

    public static final int tm_action_bar_date_format = 2131953821;

    public static final int tm_am_pm_hour_format = 2131953822;

    public static final int tm_am_pm_hour_format_w_timezone = 2131953823;

    public static final int tm_am_pm_time_format = 2131953824;

    public static final int tm_am_pm_time_format_w_timezone = 2131953825;

    public static final int tm_any = 2131953826;

    public static final int tm_app_domain = 2131953827;

    public static final int tm_app_name = 2131953828;

    public static final int tm_app_region_name = 2131953829;

    public static final int tm_appsettings_file = 2131953830;

    public static final int tm_artist_bucket = 2131953831;

    public static final int tm_barcode_size = 2131953833;

    public static final int tm_barcode_type = 2131953834;

    public static final int tm_base_url_canada = 2131953835;

    public static final int tm_ccp_host = 2131953837;

    public static final int tm_content_provider_authority = 2131953838;

    public static final int tm_credits_url = 2131953839;

    public static final int tm_data_storage_timezone = 2131953840;

    public static final int tm_date_only_format = 2131953841;

    public static final int tm_day_month_date_format = 2131953842;

    public static final int tm_default_event_image = 2131953843;

    public static final int tm_default_month_date_year_am_pm_time_format = 2131953844;

    public static final int tm_default_selected_state = 2131953845;

    public static final int tm_developer_client_id = 2131953846;

    public static final int tm_developer_client_id_pre_prod = 2131953847;

    public static final int tm_developer_client_id_qa = 2131953848;

    public static final int tm_discovery_api_key = 2131953849;

    public static final int tm_disovery_host_name = 2131953850;

    public static final int tm_disovery_scheme = 2131953851;

    public static final int tm_event_bucket = 2131953853;

    public static final int tm_event_date_display_date_format = 2131953854;

    public static final int tm_event_day_display_date_format = 2131953855;

    public static final int tm_event_default_image_url = 2131953856;

    public static final int tm_event_url_format = 2131953857;

    public static final int tm_file_directory_path_imagecache = 2131953858;

    public static final int tm_file_timestamp_format = 2131953859;

    public static final int tm_flurry_key = 2131953860;

    public static final int tm_full_day_month_date_year_format = 2131953861;

    public static final int tm_gcm_sender_id = 2131953862;

    public static final int tm_homepage = 2131953863;

    public static final int tm_ias_region_id = 2131953864;

    public static final int tm_language_code = 2131953871;

    public static final int tm_locale_country = 2131953872;

    public static final int tm_locale_language = 2131953873;

    public static final int tm_long_day_month_date_year_format = 2131953874;

    public static final int tm_menu_label_favorite = 2131953875;

    public static final int tm_menu_label_search = 2131953876;

    public static final int tm_menu_label_share = 2131953877;

    public static final int tm_message_bucket = 2131953878;

    public static final int tm_metal_host = 2131953879;

    public static final int tm_metal_host_name = 2131953880;

    public static final int tm_metal_scheme = 2131953881;

    public static final int tm_month_day_year_format = 2131953882;

    public static final int tm_month_year_format = 2131953883;

    public static final int tm_my_concert_archive = 2131953884;

    public static final int tm_my_upcoming_concerts = 2131953885;

    public static final int tm_ope_event_white_list_file = 2131953887;

    public static final int tm_order_url_format = 2131953888;

    public static final int tm_pre_prod_bucket = 2131953889;

    public static final int tm_pref_bucket = 2131953890;

    public static final int tm_qa_bucket = 2131953903;

    public static final int tm_region_code = 2131953904;

    public static final int tm_s3_host_name = 2131953907;

    public static final int tm_search_artist_max_results = 2131953908;

    public static final int tm_search_suggest_home = 2131953909;

    public static final int tm_setlist_bucket = 2131953910;

    public static final int tm_share_via = 2131953911;

    public static final int tm_short_day_month_date_year_format = 2131953912;

    public static final int tm_tap_auth_host = 2131953914;

    public static final int tm_tap_cert_pass = 2131953915;

    public static final int tm_tap_cert_pinning_host = 2131953916;

    public static final int tm_tap_cert_pinning_host_auth = 2131953917;

    public static final int tm_tap_cert_prefix = 2131953918;

    public static final int tm_tap_cert_suffix = 2131953919;

    public static final int tm_tap_host = 2131953920;

    public static final int tm_terms_of_use_url = 2131953921;

    public static final int tm_time_only_format = 2131953923;

    public static final int tm_today = 2131953926;

    public static final int tm_tomorrow = 2131953927;

    public static final int tm_transfer_accept_cart_error = 2131953928;

    public static final int tm_twenty_four_hour_time_format = 2131953929;

    public static final int tm_twenty_four_hour_time_format_w_timezone = 2131953930;

    public static final int tm_user_bucket = 2131953931;

    public static final int tm_web_site_event_url = 2131953932;

    public static final int tm_web_site_home_url = 2131953933;

    public static final int tm_year_month_date_format = 2131953934;

    public static final int tmx_base_url = 2131953935;

    public static final int trust_defender_org_id = 2131953942;

    public static final int united_states = 2131953949;

    public static final int voltron_environment = 2131953974;

    private string() {}
  }

  public static final class style {
    public static final int AppTheme_PopupMenu = 2132017164;

    public static final int MyThemeOverlay_ActionBar = 2132017551;

    public static final int MyThemeOverlay_ActionBar_Medium = 2132017552;

    public static final int OverFlowMenu_Button = 2132017557;

    public static final int REBRAND_ToolBarStyle = 2132017609;

    public static final int Rebrand_ToolBarTitle = 2132017610;

    public static final int Theme_TicketmasterMarketplace = 2132017977;

    public static final int ThemeOverlay_OverflowMenu_lowMenu = 2132018095;

    public static final int status = 2132018604;

    public static final int tm__ToolbarTitleStyle = 2132018709;

    public static final int tm_rebrand_search_style = 2132018710;

    public static final int you_can_now = 2132018718;

    private style() {}
  }
}
