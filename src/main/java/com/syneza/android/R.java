package com.syneza.android;

public final class R {
  private R() {}

  public static final class color {
    public static int ic_launcher_background=0x7f050039;

    public static int splash_background=0x7f050056;

    public static int splash_foreground=0x7f050057;

    private color() {}
  }

  public static final class drawable {
    public static int back=0x7f07004f;

    public static int battery_charge=0x7f070050;

    public static int download=0x7f070059;

    public static int downloads_tab=0x7f07005a;

    public static int home=0x7f07005b;

    public static int ic_bell=0x7f07005c;

    public static int ic_hazel_bolt=0x7f070063;

    public static int ic_launcher_foreground=0x7f070064;

    public static int ic_link=0x7f070065;

    public static int ic_notification=0x7f070066;

    public static int ic_notification_cancel=0x7f070067;

    public static int ic_notification_pause=0x7f070068;

    public static int ic_notification_resume=0x7f070069;

    public static int ic_search=0x7f07006a;

    public static int ic_software_update=0x7f07006b;

    public static int incognito=0x7f07006c;

    public static int install_ic=0x7f07006d;

    public static int more_tab=0x7f07006e;

    public static int music=0x7f07006f;

    public static int settings=0x7f07007d;

    public static int small_chevron=0x7f07007e;

    public static int small_error_x=0x7f07007f;

    public static int small_right_tick=0x7f070080;

    public static int small_warn=0x7f070081;

    public static int splash_background=0x7f070082;

    public static int splash_icon=0x7f070083;

    public static int update=0x7f070087;

    private drawable() {}
  }

  public static final class font {
    public static int inter_bold=0x7f080000;

    public static int inter_medium=0x7f080001;

    public static int inter_regular=0x7f080002;

    public static int inter_semibold=0x7f080003;

    private font() {}
  }

  public static final class mipmap {
    public static int ic_launcher=0x7f0d0000;

    private mipmap() {}
  }

  public static final class plurals {
    public static int already_downloaded_days=0x7f0e0000;

    public static int already_downloaded_hours=0x7f0e0001;

    public static int already_downloaded_minutes=0x7f0e0002;

    public static int already_downloaded_months=0x7f0e0003;

    public static int batch_links=0x7f0e0004;

    public static int batch_selected=0x7f0e0005;

    public static int direct_share_sponsorblock_cut=0x7f0e0006;

    public static int download_links=0x7f0e0007;

    public static int fetch_settings_timing=0x7f0e0008;

    private plurals() {}
  }

  public static final class string {
    public static int accent_picker_close=0x7f10001b;

    public static int accent_picker_title=0x7f10001c;

    public static int already_downloaded_audio=0x7f10001d;

    public static int already_downloaded_body=0x7f10001e;

    public static int already_downloaded_download_again=0x7f10001f;

    public static int already_downloaded_just_now=0x7f100020;

    public static int already_downloaded_keep=0x7f100021;

    public static int already_downloaded_play=0x7f100022;

    public static int already_downloaded_title=0x7f100023;

    public static int already_downloaded_video=0x7f100024;

    public static int already_downloaded_yesterday=0x7f100025;

    public static int app_name=0x7f100029;

    public static int appearance_accent_color=0x7f10002a;

    public static int appearance_back=0x7f10002b;

    public static int appearance_dark_theme=0x7f10002c;

    public static int appearance_title=0x7f10002d;

    public static int audio_language_subtitle=0x7f10002e;

    public static int audio_language_title=0x7f10002f;

    public static int batch_bar_chapters=0x7f100030;

    public static int batch_bar_container=0x7f100031;

    public static int batch_bar_download_type=0x7f100032;

    public static int batch_bar_filename_template=0x7f100033;

    public static int batch_bar_quality=0x7f100034;

    public static int batch_bar_save_location=0x7f100035;

    public static int batch_bar_sponsorblock=0x7f100036;

    public static int batch_bar_subtitles=0x7f100037;

    public static int batch_bar_thumbnail=0x7f100038;

    public static int batch_card_download_type=0x7f100039;

    public static int batch_card_remove=0x7f10003a;

    public static int batch_change_folder=0x7f10003b;

    public static int batch_container_subtitle=0x7f10003c;

    public static int batch_container_title=0x7f10003d;

    public static int batch_download_action=0x7f10003e;

    public static int batch_format_subtitle=0x7f10003f;

    public static int batch_format_title=0x7f100040;

    public static int batch_header_subtitle=0x7f100041;

    public static int batch_header_title=0x7f100042;

    public static int batch_list_options=0x7f100043;

    public static int batch_menu_done=0x7f100044;

    public static int batch_menu_invert=0x7f100045;

    public static int batch_menu_remove_selected=0x7f100046;

    public static int batch_menu_select_all=0x7f100047;

    public static int batch_menu_select_links=0x7f100048;

    public static int batch_open_folder=0x7f100049;

    public static int batch_quality_1080=0x7f10004a;

    public static int batch_quality_1440=0x7f10004b;

    public static int batch_quality_2160=0x7f10004c;

    public static int batch_quality_360=0x7f10004d;

    public static int batch_quality_480=0x7f10004e;

    public static int batch_quality_720=0x7f10004f;

    public static int batch_quality_best=0x7f100050;

    public static int batch_save_dir_title=0x7f100051;

    public static int batch_start_selecting=0x7f100052;

    public static int batch_stop_selecting=0x7f100053;

    public static int batch_type_audio=0x7f100054;

    public static int batch_type_sheet_subtitle=0x7f100055;

    public static int batch_type_sheet_title=0x7f100056;

    public static int batch_type_video=0x7f100057;

    public static int cleanup_action_clear_everything=0x7f10005f;

    public static int cleanup_back=0x7f100060;

    public static int cleanup_category_conversions_description=0x7f100061;

    public static int cleanup_category_conversions_label=0x7f100062;

    public static int cleanup_category_engine_description=0x7f100063;

    public static int cleanup_category_engine_label=0x7f100064;

    public static int cleanup_category_link_data_description=0x7f100065;

    public static int cleanup_category_link_data_label=0x7f100066;

    public static int cleanup_category_other_cache_description=0x7f100067;

    public static int cleanup_category_other_cache_label=0x7f100068;

    public static int cleanup_category_partial_downloads_description=0x7f100069;

    public static int cleanup_category_partial_downloads_label=0x7f10006a;

    public static int cleanup_confirm_all_body=0x7f10006b;

    public static int cleanup_confirm_all_cancel=0x7f10006c;

    public static int cleanup_confirm_all_confirm=0x7f10006d;

    public static int cleanup_confirm_all_title=0x7f10006e;

    public static int cleanup_confirm_cancel=0x7f10006f;

    public static int cleanup_confirm_category_safe=0x7f100070;

    public static int cleanup_confirm_category_title=0x7f100071;

    public static int cleanup_confirm_category_unsafe=0x7f100072;

    public static int cleanup_confirm_clear=0x7f100073;

    public static int cleanup_header_description=0x7f100074;

    public static int cleanup_title=0x7f100075;

    public static int converter_back=0x7f100078;

    public static int converter_change=0x7f100079;

    public static int converter_choose_video=0x7f10007a;

    public static int converter_choose_video_hint=0x7f10007b;

    public static int converter_convert=0x7f10007c;

    public static int converter_convert_another=0x7f10007d;

    public static int converter_converting=0x7f10007e;

    public static int converter_dismiss=0x7f10007f;

    public static int converter_error_title=0x7f100080;

    public static int converter_format_sheet_title=0x7f100081;

    public static int converter_hazel_storage=0x7f100082;

    public static int converter_heading_common=0x7f100083;

    public static int converter_heading_other=0x7f100084;

    public static int converter_label_convert_to=0x7f100085;

    public static int converter_label_name=0x7f100086;

    public static int converter_label_saved_to=0x7f100087;

    public static int converter_open_folder=0x7f100088;

    public static int converter_ready=0x7f100089;

    public static int converter_save_as_body=0x7f10008a;

    public static int converter_save_as_title=0x7f10008b;

    public static int converter_saved=0x7f10008c;

    public static int converter_start=0x7f10008d;

    public static int converter_storage_warning=0x7f10008e;

    public static int converter_subtitle=0x7f10008f;

    public static int converter_title=0x7f100090;

    public static int cookie_webview_close=0x7f100091;

    public static int cookie_webview_desktop_site=0x7f100092;

    public static int cookie_webview_done=0x7f100093;

    public static int cookie_webview_no_cookies=0x7f100094;

    public static int cookies_back=0x7f100095;

    public static int cookies_delete_all_body=0x7f100096;

    public static int cookies_delete_all_cancel=0x7f100097;

    public static int cookies_delete_all_confirm=0x7f100098;

    public static int cookies_delete_all_title=0x7f100099;

    public static int cookies_delete_body=0x7f10009a;

    public static int cookies_delete_cancel=0x7f10009b;

    public static int cookies_delete_confirm=0x7f10009c;

    public static int cookies_delete_title=0x7f10009d;

    public static int cookies_empty_body=0x7f10009e;

    public static int cookies_empty_title=0x7f10009f;

    public static int cookies_field_title=0x7f1000a0;

    public static int cookies_field_url=0x7f1000a1;

    public static int cookies_import_file_button=0x7f1000a2;

    public static int cookies_imported_title=0x7f1000a3;

    public static int cookies_menu=0x7f1000a4;

    public static int cookies_menu_delete_all=0x7f1000a5;

    public static int cookies_menu_export=0x7f1000a6;

    public static int cookies_menu_import=0x7f1000a7;

    public static int cookies_menu_import_file=0x7f1000a8;

    public static int cookies_new=0x7f1000a9;

    public static int cookies_row_fallback_name=0x7f1000aa;

    public static int cookies_sheet_copy=0x7f1000ab;

    public static int cookies_sheet_delete=0x7f1000ac;

    public static int cookies_sheet_get=0x7f1000ad;

    public static int cookies_sheet_save=0x7f1000ae;

    public static int cookies_sheet_title=0x7f1000af;

    public static int cookies_sheet_update=0x7f1000b0;

    public static int cookies_title=0x7f1000b1;

    public static int cookies_toast_cookie_load_failed=0x7f100262;

    public static int cookies_toast_entry_copied=0x7f1000b2;

    public static int cookies_toast_exported=0x7f1000b3;

    public static int cookies_toast_file_no_data=0x7f1000b4;

    public static int cookies_toast_import_failed=0x7f1000b5;

    public static int cookies_toast_imported=0x7f1000b6;

    public static int cookies_toast_next_download_using=0x7f100263;

    public static int cookies_toast_no_data=0x7f1000b7;

    public static int cookies_toast_nothing_to_export=0x7f1000b8;

    public static int cookies_use_description=0x7f1000b9;

    public static int cookies_use_title=0x7f1000ba;

    public static int direct_share_audio_description=0x7f1000be;

    public static int direct_share_audio_language=0x7f1000bf;

    public static int direct_share_audio_language_default=0x7f1000c0;

    public static int direct_share_audio_only=0x7f1000c1;

    public static int direct_share_back=0x7f1000c2;

    public static int direct_share_change=0x7f1000c3;

    public static int direct_share_chapters=0x7f1000c4;

    public static int direct_share_cookies=0x7f1000c5;

    public static int direct_share_cookies_off=0x7f1000c6;

    public static int direct_share_cookies_on=0x7f1000c7;

    public static int direct_share_cover_art=0x7f1000c8;

    public static int direct_share_cover_art_description=0x7f1000c9;

    public static int direct_share_extras_description=0x7f1000ca;

    public static int direct_share_extras_title=0x7f1000cb;

    public static int direct_share_filename_template=0x7f1000cc;

    public static int direct_share_intro=0x7f1000cd;

    public static int direct_share_label=0x7f1000ce;

    public static int direct_share_output_description=0x7f1000cf;

    public static int direct_share_output_title=0x7f1000d0;

    public static int direct_share_quality_description=0x7f1000d1;

    public static int direct_share_quality_title=0x7f1000d2;

    public static int direct_share_save_as=0x7f1000d3;

    public static int direct_share_signins_description=0x7f1000d4;

    public static int direct_share_signins_title=0x7f1000d5;

    public static int direct_share_sponsorblock=0x7f1000d6;

    public static int direct_share_sponsorblock_off=0x7f1000d7;

    public static int direct_share_subtitles=0x7f1000d8;

    public static int direct_share_title=0x7f1000d9;

    public static int direct_share_video=0x7f1000da;

    public static int direct_share_video_description=0x7f1000db;

    public static int download_cancel=0x7f1000dc;

    public static int download_cancel_action=0x7f1000dd;

    public static int download_cancel_all=0x7f1000de;

    public static int download_cancel_dialog_body=0x7f1000df;

    public static int download_cancel_dialog_dismiss=0x7f1000e0;

    public static int download_cancel_single_dialog_body=0x7f1000e1;

    public static int download_clear=0x7f1000e2;

    public static int download_clear_confirm_body=0x7f1000e3;

    public static int download_clear_confirm_title=0x7f1000e4;

    public static int download_download_all=0x7f1000e5;

    public static int download_downloaded=0x7f1000e6;

    public static int download_failed=0x7f1000e7;

    public static int download_incognito_body=0x7f1000e8;

    public static int download_incognito_title=0x7f1000e9;

    public static int download_instant_source=0x7f1000ea;

    public static int download_options=0x7f1000eb;

    public static int download_pause=0x7f1000ec;

    public static int download_pause_all=0x7f1000ed;

    public static int download_paused=0x7f1000ee;

    public static int download_processing=0x7f1000ef;

    public static int download_queued=0x7f1000f0;

    public static int download_remove_link=0x7f1000f1;

    public static int download_resume=0x7f1000f2;

    public static int download_resume_action=0x7f1000f3;

    public static int download_resume_all=0x7f1000f4;

    public static int download_saved=0x7f1000f5;

    public static int download_saved_aside=0x7f1000f6;

    public static int download_search_hint=0x7f1000f7;

    public static int download_waiting_wifi=0x7f1000f8;

    public static int fetch_mode_balanced_description=0x7f1000fd;

    public static int fetch_mode_balanced_label=0x7f1000fe;

    public static int fetch_mode_fast_description=0x7f1000ff;

    public static int fetch_mode_fast_label=0x7f100100;

    public static int fetch_mode_thorough_description=0x7f100101;

    public static int fetch_mode_thorough_label=0x7f100102;

    public static int fetch_settings_back=0x7f100103;

    public static int fetch_settings_force_ipv4=0x7f100104;

    public static int fetch_settings_force_ipv4_description=0x7f100105;

    public static int fetch_settings_reading_links=0x7f100106;

    public static int fetch_settings_reading_links_description=0x7f100107;

    public static int fetch_settings_timeout_description=0x7f100108;

    public static int fetch_settings_title=0x7f100109;

    public static int format_selection_change=0x7f10010a;

    public static int format_selection_confirm=0x7f10010b;

    public static int format_selection_loading=0x7f10010c;

    public static int format_selection_sort=0x7f10010d;

    public static int format_selection_subtitle=0x7f10010e;

    public static int format_selection_title=0x7f10010f;

    public static int format_sheet_adjust_audio=0x7f100110;

    public static int format_sheet_adjust_video=0x7f100111;

    public static int format_sheet_audio_language=0x7f100112;

    public static int format_sheet_audio_quality=0x7f100113;

    public static int format_sheet_change=0x7f100114;

    public static int format_sheet_change_audio_language=0x7f100115;

    public static int format_sheet_change_field=0x7f100116;

    public static int format_sheet_chapters=0x7f100117;

    public static int format_sheet_download=0x7f100118;

    public static int format_sheet_filename_template=0x7f100119;

    public static int format_sheet_label_author=0x7f10011a;

    public static int format_sheet_label_container=0x7f10011b;

    public static int format_sheet_label_title=0x7f10011c;

    public static int format_sheet_no_audio_stream=0x7f10011d;

    public static int format_sheet_no_video_stream=0x7f10011e;

    public static int format_sheet_ok=0x7f10011f;

    public static int format_sheet_open_folder=0x7f100120;

    public static int format_sheet_play=0x7f100121;

    public static int format_sheet_reset=0x7f100122;

    public static int format_sheet_save_dir=0x7f100123;

    public static int format_sheet_save_location=0x7f100124;

    public static int format_sheet_save_location_body=0x7f100125;

    public static int format_sheet_save_location_title=0x7f100126;

    public static int format_sheet_sponsorblock=0x7f100127;

    public static int format_sheet_subtitle=0x7f100128;

    public static int format_sheet_subtitles=0x7f100129;

    public static int format_sheet_tab_audio=0x7f10012a;

    public static int format_sheet_tab_video=0x7f10012b;

    public static int format_sheet_thumbnail=0x7f10012c;

    public static int format_sheet_title=0x7f10012d;

    public static int format_sheet_video_quality=0x7f10012e;

    public static int format_sort_container=0x7f10012f;

    public static int format_sort_file_size=0x7f100130;

    public static int format_sort_quality=0x7f100131;

    public static int guide_allow=0x7f100132;

    public static int guide_back=0x7f100133;

    public static int guide_deny=0x7f100134;

    public static int guide_next=0x7f100135;

    public static int guide_skip=0x7f100136;

    public static int guide_step1_title=0x7f100137;

    public static int guide_step2_title=0x7f100138;

    public static int guide_step3_title=0x7f100139;

    public static int guide_step4_title=0x7f10013a;

    public static int guide_step5_title=0x7f10013b;

    public static int guide_step_badge=0x7f10013c;

    public static int guide_step_battery_unrestricted=0x7f10013d;

    public static int guide_step_notifications=0x7f10013e;

    public static int guide_step_paste_link=0x7f10013f;

    public static int guide_step_pick_format=0x7f100140;

    public static int guide_step_share_instant=0x7f100141;

    public static int history_card_delete=0x7f100142;

    public static int history_card_options=0x7f100143;

    public static int history_card_properties=0x7f100144;

    public static int history_card_remove=0x7f100145;

    public static int history_clear_dialog_body=0x7f100146;

    public static int history_clear_dialog_cancel=0x7f100147;

    public static int history_clear_dialog_confirm=0x7f100148;

    public static int history_clear_dialog_title=0x7f100149;

    public static int history_delete_dialog_body=0x7f10014a;

    public static int history_delete_dialog_cancel=0x7f10014b;

    public static int history_delete_dialog_confirm=0x7f10014c;

    public static int history_delete_dialog_title=0x7f10014d;

    public static int history_empty_downloading_queue=0x7f10014e;

    public static int history_empty_downloading_queue_sub=0x7f10014f;

    public static int history_empty_failed=0x7f100150;

    public static int history_empty_failed_sub=0x7f100151;

    public static int history_empty_filtered=0x7f100152;

    public static int history_empty_initial=0x7f100153;

    public static int history_failed_clear_all=0x7f100154;

    public static int history_failed_copy_log=0x7f100155;

    public static int history_failed_dismiss=0x7f100156;

    public static int history_failed_error_log=0x7f100157;

    public static int history_failed_log_copied=0x7f100158;

    public static int history_failed_retry=0x7f100159;

    public static int history_menu_action=0x7f10015a;

    public static int history_menu_clear=0x7f10015b;

    public static int history_queue_clear_all=0x7f10015c;

    public static int history_retrying_toast=0x7f10015d;

    public static int history_search_action=0x7f10015e;

    public static int history_search_clear=0x7f10015f;

    public static int history_search_placeholder=0x7f100160;

    public static int history_sort_action=0x7f100161;

    public static int history_tab_downloading=0x7f100162;

    public static int history_tab_downloading_queue=0x7f100163;

    public static int history_tab_failed=0x7f100164;

    public static int history_tag_deleted=0x7f100165;

    public static int history_title=0x7f100166;

    public static int history_toast_file_delete_failed=0x7f100167;

    public static int history_toast_file_deleted=0x7f100168;

    public static int history_toast_file_gone=0x7f100169;

    public static int language_cancel=0x7f10016c;

    public static int language_changed_body=0x7f10016d;

    public static int language_changed_ok=0x7f10016e;

    public static int language_changed_title=0x7f10016f;

    public static int language_confirm=0x7f100170;

    public static int language_current=0x7f100171;

    public static int language_selected=0x7f100172;

    public static int language_system=0x7f100173;

    public static int language_system_description=0x7f100174;

    public static int language_title=0x7f100175;

    public static int listing_source_newpipe_description=0x7f100176;

    public static int listing_source_newpipe_label=0x7f100177;

    public static int listing_source_ytdlp_description=0x7f100178;

    public static int listing_source_ytdlp_label=0x7f100179;

    public static int media_open_chooser=0x7f1001c1;

    public static int media_open_no_app=0x7f1001c2;

    public static int media_open_unknown_location=0x7f1001c3;

    public static int more_appearance=0x7f1001c4;

    public static int more_battery_body=0x7f1001c5;

    public static int more_battery_title=0x7f1001c6;

    public static int more_converter=0x7f1001c7;

    public static int more_cookies=0x7f1001c8;

    public static int more_downloads=0x7f1001c9;

    public static int more_hazel_instant=0x7f1001ca;

    public static int more_language=0x7f1001cb;

    public static int more_license=0x7f1001cc;

    public static int more_link_reading=0x7f1001cd;

    public static int more_software_update=0x7f1001ce;

    public static int more_support=0x7f1001cf;

    public static int more_temporary_files=0x7f1001d0;

    public static int more_title=0x7f1001d1;

    public static int nav_history=0x7f1001d2;

    public static int nav_home=0x7f1001d3;

    public static int nav_incognito_off=0x7f1001d4;

    public static int nav_incognito_on=0x7f1001d5;

    public static int nav_more=0x7f1001d6;

    public static int no_results_close=0x7f1001d8;

    public static int no_results_continue_body=0x7f1001d9;

    public static int no_results_copy_log=0x7f1001da;

    public static int no_results_engine_report=0x7f1001db;

    public static int no_results_error_title=0x7f1001dc;

    public static int no_results_refused_body=0x7f1001dd;

    public static int no_results_sign_in=0x7f1001de;

    public static int no_results_sign_in_body=0x7f1001df;

    public static int no_results_sign_in_title=0x7f1001e0;

    public static int no_results_try_anyway=0x7f1001e1;

    public static int notification_action_cancel=0x7f1001e3;

    public static int notification_action_pause=0x7f1001e4;

    public static int notification_action_resume=0x7f1001e5;

    public static int notification_action_sign_in=0x7f1001e6;

    public static int notification_cancelled_text=0x7f1001e7;

    public static int notification_channel_complete_description=0x7f1001e8;

    public static int notification_channel_progress_description=0x7f1001e9;

    public static int notification_wifi_text=0x7f1001ea;

    public static int notification_wifi_title=0x7f1001eb;

    public static int options_chapters_dismiss=0x7f1001ec;

    public static int options_chapters_in_videos=0x7f1001ed;

    public static int options_chapters_split=0x7f1001ee;

    public static int options_chapters_split_body=0x7f1001ef;

    public static int options_chapters_title=0x7f1001f0;

    public static int options_filename_hint=0x7f1001f1;

    public static int options_filename_title=0x7f1001f2;

    public static int options_sponsorblock_cancel=0x7f1001f3;

    public static int options_sponsorblock_ok=0x7f1001f4;

    public static int options_sponsorblock_title=0x7f1001f5;

    public static int options_subtitles_dismiss=0x7f1001f6;

    public static int options_subtitles_embed=0x7f1001f7;

    public static int options_subtitles_languages_hint=0x7f1001f8;

    public static int options_subtitles_languages_label=0x7f1001f9;

    public static int options_subtitles_languages_title=0x7f1001fa;

    public static int options_subtitles_save=0x7f1001fb;

    public static int options_subtitles_save_auto=0x7f1001fc;

    public static int options_subtitles_title=0x7f1001fd;

    public static int options_text_input_cancel=0x7f1001fe;

    public static int options_text_input_save=0x7f1001ff;

    public static int properties_bitrate=0x7f100200;

    public static int properties_bitrate_value=0x7f100201;

    public static int properties_codec=0x7f100202;

    public static int properties_container=0x7f100203;

    public static int properties_downloaded=0x7f100204;

    public static int properties_embedded=0x7f100205;

    public static int properties_file=0x7f100206;

    public static int properties_kind=0x7f100207;

    public static int properties_kind_audio=0x7f100208;

    public static int properties_kind_video=0x7f100209;

    public static int properties_length=0x7f10020a;

    public static int properties_link_copied=0x7f10020b;

    public static int properties_link_copied_opened=0x7f10020c;

    public static int properties_quality=0x7f10020d;

    public static int properties_resolution=0x7f10020e;

    public static int properties_saved_to=0x7f10020f;

    public static int properties_size=0x7f100210;

    public static int properties_source=0x7f100211;

    public static int properties_status=0x7f100212;

    public static int properties_status_deleted=0x7f100213;

    public static int properties_status_present=0x7f100214;

    public static int properties_title=0x7f100215;

    public static int properties_type=0x7f100216;

    public static int search_add_link=0x7f100219;

    public static int search_all=0x7f10021a;

    public static int search_back=0x7f10021b;

    public static int search_cancel=0x7f10021c;

    public static int search_clear=0x7f10021d;

    public static int search_clear_history=0x7f10021e;

    public static int search_clear_history_confirm_body=0x7f10021f;

    public static int search_clear_history_confirm_title=0x7f100220;

    public static int search_clear_results=0x7f100221;

    public static int search_edit_before=0x7f100222;

    public static int search_empty_history=0x7f100223;

    public static int search_forget=0x7f100224;

    public static int search_hint=0x7f100225;

    public static int search_more=0x7f100227;

    public static int search_no_matches=0x7f100228;

    public static int search_nothing_to_paste=0x7f100229;

    public static int search_paste=0x7f10022a;

    public static int search_paste_and_fetch=0x7f10022b;

    public static int search_remove=0x7f10022c;

    public static int share_overlay_cancel_fetch=0x7f10022e;

    public static int share_overlay_download_started=0x7f10022f;

    public static int share_overlay_instant_cancel=0x7f100230;

    public static int share_overlay_instant_download=0x7f100231;

    public static int share_overlay_instant_subtitle=0x7f100232;

    public static int share_overlay_instant_title=0x7f100233;

    public static int share_overlay_invalid_link=0x7f100234;

    public static int share_overlay_stage_connecting=0x7f100235;

    public static int share_overlay_stage_qualities=0x7f100236;

    public static int share_overlay_stage_reading=0x7f100237;

    public static int share_overlay_stage_ready=0x7f100238;

    public static int sponsor_back=0x7f10023a;

    public static int sponsor_bmac_subtitle=0x7f10023b;

    public static int sponsor_bmac_title=0x7f10023c;

    public static int sponsor_footer=0x7f10023d;

    public static int sponsor_github_subtitle=0x7f10023e;

    public static int sponsor_github_title=0x7f10023f;

    public static int sponsor_hero_body=0x7f100240;

    public static int sponsor_hero_closing=0x7f100241;

    public static int sponsor_hero_title=0x7f100242;

    public static int sponsor_issues_subtitle=0x7f100243;

    public static int sponsor_issues_title=0x7f100244;

    public static int sponsor_section_free=0x7f100245;

    public static int sponsor_section_ways=0x7f100246;

    public static int sponsor_share_subtitle=0x7f100247;

    public static int sponsor_share_title=0x7f100248;

    public static int sponsor_source_subtitle=0x7f100249;

    public static int sponsor_source_title=0x7f10024a;

    public static int sponsor_star_subtitle=0x7f10024b;

    public static int sponsor_star_title=0x7f10024c;

    public static int sponsor_title=0x7f10024d;

    public static int storage_locations_back=0x7f100252;

    public static int storage_locations_downloads=0x7f100253;

    public static int storage_locations_internal_note=0x7f100254;

    public static int storage_locations_limits=0x7f100255;

    public static int storage_locations_speed_limit=0x7f100256;

    public static int storage_locations_speed_limit_description=0x7f100257;

    public static int storage_locations_subtitle=0x7f100258;

    public static int storage_locations_title=0x7f100259;

    public static int storage_locations_wifi_only=0x7f10025a;

    public static int storage_locations_wifi_only_description=0x7f10025b;

    public static int tools_back=0x7f10025f;

    public static int tools_empty=0x7f100260;

    public static int tools_title=0x7f100261;

    private string() {}
  }

  public static final class style {
    public static int Theme_Hazel=0x7f11010e;

    public static int Theme_Hazel_Overlay=0x7f11010f;

    public static int Theme_Hazel_Splash=0x7f110110;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules=0x7f130000;

    public static int data_extraction_rules=0x7f130001;

    public static int file_paths=0x7f130002;

    public static int locales_config=0x7f130004;

    public static int network_security_config=0x7f130005;

    private xml() {}
  }
}
