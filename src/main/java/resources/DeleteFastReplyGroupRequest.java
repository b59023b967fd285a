/*
 * Holds a flat table of named int constants and nothing else: there are no methods and no instance
 * state, and the only run-time work is the static initializer at the end. Callers read a field by
 * name and pass its int along; this class does no lookup, range check or validation. Values rise
 * strictly with the ASCII order of the field names, but with gaps, so no value can be computed
 * from a field's position or from a neighbour's value. All fields except two are constant
 * variables that javac copies into calling code; the other two are blank finals set by the static
 * block.
 */
package resources;

/**
 * Despite the request-like name, the class carries no request data, only static int fields. It is
 * final and declares no constructor, so javac supplies a public no-argument one; an instance would
 * hold nothing, since every member is static. Being final only blocks subclassing.
 */
public final class DeleteFastReplyGroupRequest {

  /**
   * Lowest value in the table; every later field is larger. As a static final int with a constant
   * initializer this is a constant variable, so javac writes 2131820544 directly into any class
   * that reads it. Changing the value here does not reach already compiled callers until they are
   * rebuilt, and reading it never triggers initialization of this class.
   */
  public static final int abc_action_bar_home_description = 2131820544;

  public static final int abc_action_bar_up_description = 2131820545;

  public static final int abc_action_menu_overflow_description = 2131820546;

  public static final int abc_action_mode_done = 2131820547;

  public static final int abc_activity_chooser_view_see_all = 2131820548;

  public static final int abc_activitychooserview_choose_application = 2131820549;

  public static final int abc_capital_off = 2131820550;

  public static final int abc_capital_on = 2131820551;

  public static final int abc_menu_alt_shortcut_label = 2131820552;

  public static final int abc_menu_ctrl_shortcut_label = 2131820553;

  public static final int abc_menu_delete_shortcut_label = 2131820554;

  public static final int abc_menu_enter_shortcut_label = 2131820555;

  public static final int abc_menu_function_shortcut_label = 2131820556;

  public static final int abc_menu_meta_shortcut_label = 2131820557;

  public static final int abc_menu_shift_shortcut_label = 2131820558;

  public static final int abc_menu_space_shortcut_label = 2131820559;

  public static final int abc_menu_sym_shortcut_label = 2131820560;

  public static final int abc_prepend_shortcut_label = 2131820561;

  public static final int abc_search_hint = 2131820562;

  public static final int abc_searchview_description_clear = 2131820563;

  public static final int abc_searchview_description_query = 2131820564;

  public static final int abc_searchview_description_search = 2131820565;

  public static final int abc_searchview_description_submit = 2131820566;

  public static final int abc_searchview_description_voice = 2131820567;

  public static final int abc_shareactionprovider_share_with = 2131820568;

  public static final int abc_shareactionprovider_share_with_application = 2131820569;

  /**
   * The next field jumps from 2131820570 to 2131820573, so 2131820571 and 2131820572 belong to no
   * field here. Gaps like this recur all through the table, which is why code must never get one
   * field's value by adding an offset to another's.
   */
  public static final int abc_toolbar_collapse_description = 2131820570;

  public static final int alert_description = 2131820573;

  public static final int all_city = 2131820574;

  public static final int all_loaded = 2131820575;

  public static final int androidx_startup = 2131820576;

  /**
   * Another single-value gap: 2131820577 is skipped between androidx_startup and app_name, so the
   * spacing is not uniform even between names that sit next to each other.
   */
  public static final int app_name = 2131820578;

  public static final int appbar_scrolling_view_behavior = 2131820579;

  public static final int bottom_loading = 2131820580;

  public static final int bottom_sheet_behavior = 2131820581;

  public static final int bottomsheet_action_expand_halfway = 2131820582;

  /**
   * cancel takes 2131820584 after 2131820582, and the catalyst_ run then starts at 2131820586, so
   * both 2131820583 and 2131820585 are unused at this point.
   */
  public static final int cancel = 2131820584;

  /**
   * From here through catalyst_settings_title the values run without a gap, 2131820586 to
   * 2131820611, one per field in name order; this is the longest unbroken stretch before the
   * implus_ block.
   */
  public static final int catalyst_change_bundle_location = 2131820586;

  public static final int catalyst_copy_button = 2131820587;

  public static final int catalyst_debug_connecting = 2131820588;

  public static final int catalyst_debug_error = 2131820589;

  public static final int catalyst_debug_open = 2131820590;

  public static final int catalyst_debug_open_disabled = 2131820591;

  public static final int catalyst_dev_menu_header = 2131820592;

  public static final int catalyst_dev_menu_sub_header = 2131820593;

  public static final int catalyst_dismiss_button = 2131820594;

  public static final int catalyst_heap_capture = 2131820595;

  public static final int catalyst_hot_reloading = 2131820596;

  public static final int catalyst_hot_reloading_auto_disable = 2131820597;

  public static final int catalyst_hot_reloading_auto_enable = 2131820598;

  public static final int catalyst_hot_reloading_stop = 2131820599;

  public static final int catalyst_inspector_toggle = 2131820600;

  public static final int catalyst_loading_from_url = 2131820601;

  public static final int catalyst_open_debugger_error = 2131820602;

  public static final int catalyst_perf_monitor = 2131820603;

  public static final int catalyst_perf_monitor_stop = 2131820604;

  public static final int catalyst_reload = 2131820605;

  public static final int catalyst_reload_button = 2131820606;

  public static final int catalyst_reload_error = 2131820607;

  public static final int catalyst_report_button = 2131820608;

  public static final int catalyst_sample_profiler_toggle = 2131820609;

  public static final int catalyst_settings = 2131820610;

  public static final int catalyst_settings_title = 2131820611;

  /**
   * Short names such as cdgk and cdgmd follow the same rule as every other entry: their place in
   * the ASCII name order fixes where their value falls, here right after the catalyst_ run.
   */
  public static final int cdgk = 2131820612;

  public static final int cdgmd = 2131820613;

  public static final int character_counter_content_description = 2131820614;

  public static final int character_counter_overflowed_content_description = 2131820615;

  public static final int character_counter_pattern = 2131820616;

  public static final int chip_text = 2131820617;

  public static final int clear_text_end_icon_content_description = 2131820618;

  /**
   * 2131820619 is skipped before this field, and the next one skips 2131820621 and 2131820622, so
   * the values near here advance by two and by three.
   */
  public static final int click_to_loadmore = 2131820620;

  public static final int combobox_description = 2131820623;

  /**
   * The commom_ fields sort ahead of the common_ fields because 'm' (109) comes before 'n' (110)
   * in ASCII. That is why common_feedback_login_dialog_go_login gets the higher value 2131820639
   * even though both prefixes look almost the same. The value also jumps by five here, from
   * 2131820623 to 2131820628.
   */
  public static final int commom_error_net_unconnect = 2131820628;

  public static final int commom_error_net_unconnect_title = 2131820629;

  public static final int commom_error_no_result = 2131820630;

  public static final int commom_list_dial_text3 = 2131820631;

  public static final int commom_list_loading_error = 2131820632;

  public static final int commom_list_loading_retry = 2131820633;

  public static final int commom_list_loading_retry02 = 2131820634;

  public static final int commom_list_loading_retry03 = 2131820635;

  public static final int commom_loading_error = 2131820636;

  public static final int commom_loading_error02 = 2131820637;

  public static final int commom_loading_prompt = 2131820638;

  /**
   * The common_ entries run contiguously from 2131820639 to 2131820646, and communication_name
   * takes 2131820647 right after them.
   */
  public static final int common_feedback_login_dialog_go_login = 2131820639;

  public static final int common_feedback_login_dialog_tips = 2131820640;

  public static final int common_feedback_login_dialog_title = 2131820641;

  public static final int common_feedback_submit_success_dialog_confirm = 2131820642;

  public static final int common_feedback_submit_success_dialog_tips = 2131820643;

  public static final int common_feedback_submit_success_dialog_title = 2131820644;

  public static final int common_g_access_string = 2131820645;

  public static final int common_loading_tips = 2131820646;

  public static final int communication_name = 2131820647;

  /**
   * Value jumps from 2131820647 to 2131820653, leaving five numbers (2131820648 to 2131820652)
   * unassigned before the crn_ entries.
   */
  public static final int crn_list_footer_end = 2131820653;

  public static final int crn_list_footer_loading = 2131820654;

  public static final int crn_list_footer_normal = 2131820655;

  public static final int crn_listview_header_hint_normal = 2131820656;

  public static final int crn_listview_header_hint_release = 2131820657;

  public static final int crn_listview_header_last_time = 2131820658;

  public static final int crn_listview_loading = 2131820659;

  public static final int crn_nomore_loading = 2131820660;

  public static final int crn_refresh_done = 2131820661;

  public static final int crn_refreshing = 2131820662;

  /**
   * The crn_text_ fields are separate ints with consecutive values 2131820663 to 2131820669. Their
   * values follow name order (day, hour, just, minute, month, seconds, year), not any time scale,
   * so code must not compare them numerically to rank durations.
   */
  public static final int crn_text_day_ago = 2131820663;

  public static final int crn_text_hour_ago = 2131820664;

  public static final int crn_text_just = 2131820665;

  public static final int crn_text_minute_ago = 2131820666;

  public static final int crn_text_month_ago = 2131820667;

  public static final int crn_text_seconds_ago = 2131820668;

  public static final int crn_text_year_ago = 2131820669;

  public static final int crop_image_cancel = 2131820670;

  public static final int crop_image_no_storage_card = 2131820671;

  public static final int crop_image_not_enough_space = 2131820672;

  public static final int crop_image_preparing_card = 2131820673;

  public static final int crop_image_save = 2131820674;

  public static final int crop_image_saving_image = 2131820675;

  /**
   * databaselib_name and dev_tools_name are plain entries with values 2131820676 and 2131820678;
   * des_detail sits between them at 2131820677 because "des" sorts after "dat" and before "dev".
   */
  public static final int databaselib_name = 2131820676;

  public static final int des_detail = 2131820677;

  public static final int dev_tools_name = 2131820678;

  public static final int devtools_webdav_get_ip_failed = 2131820679;

  public static final int devtools_webdav_start = 2131820680;

  public static final int devtools_webdav_start_failed = 2131820681;

  public static final int devtools_webdav_started = 2131820682;

  public static final int devtools_webdav_wifi_unavailable = 2131820683;

  /**
   * 2131820684 is skipped before this field. dialog_rigth_btn is used as spelled; renaming it
   * would break every caller that reads it by name.
   */
  public static final int dialog_left_btn = 2131820685;

  public static final int dialog_rigth_btn = 2131820686;

  public static final int dialog_single_btn = 2131820687;

  public static final int download_percent = 2131820688;

  public static final int emoticon_keyboard_send = 2131820689;

  public static final int emoticon_keyboard_write_a_review = 2131820690;

  /**
   * Value jumps from 2131820690 to 2131820696 here, and the next field jumps again to 2131820716,
   * leaving nineteen numbers (2131820697 to 2131820715) with no field in this class.
   */
  public static final int error_icon_content_description = 2131820696;

  public static final int exposed_dropdown_menu_content_description = 2131820716;

  public static final int fab_transformation_scrim_behavior = 2131820717;

  public static final int fab_transformation_sheet_behavior = 2131820718;

  public static final int feedback_input_phone_number = 2131820719;

  public static final int feedback_upload_image = 2131820720;

  public static final int filebrowser_menu_copy = 2131820721;

  public static final int filebrowser_menu_del = 2131820722;

  public static final int filebrowser_menu_mail = 2131820723;

  public static final int filebrowser_menu_zip = 2131820724;

  public static final int filter_btn_title = 2131820725;

  /**
   * A sixteen-value gap (2131820726 to 2131820741) sits before this field, the largest so far in
   * the table.
   */
  public static final int header_description = 2131820742;

  public static final int hello = 2131820743;

  /**
   * 2131820744 is skipped between hello and this field.
   */
  public static final int hide_bottom_view_on_scroll_behavior = 2131820745;

  public static final int history_count = 2131820746;

  public static final int history_header_loose = 2131820747;

  public static final int history_header_normal = 2131820748;

  public static final int history_notlogin_hint = 2131820749;

  public static final int history_refresh = 2131820750;

  public static final int hms_apk_not_installed_hints = 2131820751;

  public static final int hms_bindfaildlg_message = 2131820752;

  public static final int hms_bindfaildlg_title = 2131820753;

  public static final int hms_confirm = 2131820754;

  public static final int hms_is_spoof = 2131820755;

  public static final int hms_push_channel = 2131820756;

  public static final int hms_spoof_hints = 2131820757;

  /**
   * Eleven values, 2131820758 to 2131820768, are unassigned before httplib_name.
   */
  public static final int httplib_name = 2131820769;

  public static final int icon_content_description = 2131820770;

  public static final int im_servicechat_robotnickname = 2131820771;

  public static final int image_description = 2131820772;

  public static final int image_edit_add_picture_address = 2131820773;

  public static final int image_edit_clip = 2131820774;

  public static final int image_edit_doodle = 2131820775;

  public static final int image_edit_filter = 2131820776;

  public static final int image_edit_last_step = 2131820777;

  public static final int image_edit_mosaic = 2131820778;

  public static final int image_edit_reset = 2131820779;

  public static final int image_edit_rotate = 2131820780;

  public static final int image_edit_text = 2131820781;

  public static final int imagebutton_description = 2131820782;

  public static final int imkit_dialog_rate_hint = 2131820783;

  public static final int imkit_dialog_solved_title = 2131820784;

  /**
   * implus_Insurance, with a capital I, is a different field from implus_insurance further down
   * (2131820785 against 2131820970). Java names are case-sensitive, so an edit must pick the exact
   * spelling. The capital also puts it first in the implus_ block, since 'I' (73) sorts below 'a'
   * (97) in ASCII, and so it gets the block's lowest value.
   */
  public static final int implus_Insurance = 2131820785;

  public static final int implus_about_quick_reply = 2131820786;

  public static final int implus_acting_cute = 2131820787;

  public static final int implus_add = 2131820788;

  public static final int implus_add_group = 2131820789;

  public static final int implus_add_picture_limit = 2131820790;

  public static final int implus_add_quick_reply = 2131820791;

  public static final int implus_add_star_method = 2131820792;

  public static final int implus_add_star_tip = 2131820793;

  public static final int implus_after_work_time_later_work_time = 2131820794;

  /**
   * implus_agent_off_work (2131820795) has no key_implus_ twin, which later shifts the distance
   * between paired implus_ and key_implus_ values.
   */
  public static final int implus_agent_off_work = 2131820795;

  public static final int implus_ai_question_list_collapse = 2131820796;

  public static final int implus_ai_question_list_expand = 2131820797;

  public static final int implus_album = 2131820798;

  public static final int implus_all = 2131820799;

  public static final int implus_all_right = 2131820800;

  public static final int implus_already_set = 2131820801;

  public static final int implus_animated_expression = 2131820802;

  public static final int implus_app_need_permission = 2131820803;

  public static final int implus_audio_download_failed = 2131820804;

  public static final int implus_audio_record_cancel = 2131820805;

  public static final int implus_audio_record_cancel2 = 2131820806;

  public static final int implus_audio_record_countdown = 2131820807;

  public static final int implus_audio_record_end = 2131820808;

  public static final int implus_audio_record_short = 2131820809;

  public static final int implus_audio_recording = 2131820810;

  public static final int implus_auto_reply = 2131820811;

  public static final int implus_auto_tranlate = 2131820812;

  public static final int implus_auto_tranlate_desc = 2131820813;

  public static final int implus_busy = 2131820814;

  public static final int implus_bye = 2131820815;

  public static final int implus_camera = 2131820816;

  public static final int implus_can_not_null_msg = 2131820817;

  public static final int implus_can_not_open_file = 2131820818;

  public static final int implus_can_not_send_empty_msg = 2131820819;

  /**
   * Distinct from cancel (2131820584), crop_image_cancel (2131820670) and key_implus_cancel
   * (2131821335). These are compared as plain ints, so a check against one of them never matches
   * the others, however alike the names are.
   */
  public static final int implus_cancel = 2131820820;

  public static final int implus_character_limit = 2131820821;

  /**
   * implus_chat_message has no key_implus_ counterpart: the key block goes straight from
   * key_implus_character_limit to key_implus_chat_record.
   */
  public static final int implus_chat_message = 2131820822;

  public static final int implus_chat_record = 2131820823;

  public static final int implus_chat_record_who = 2131820824;

  public static final int implus_chat_status = 2131820825;

  public static final int implus_china = 2131820826;

  public static final int implus_choose_app = 2131820827;

  public static final int implus_choose_customer_service = 2131820828;

  public static final int implus_choose_main_customer_service = 2131820829;

  public static final int implus_choose_target_customer_service = 2131820830;

  /**
   * The implus_ block runs without gaps from 2131820785 to 2131821277, so within this block each
   * field's value is its predecessor's plus one. Inserting or removing a name in the middle would
   * shift every later value in the block.
   */
  public static final int implus_choose_work_cycle = 2131820831;

  public static final int implus_click_retry = 2131820832;

  public static final int implus_click_view_picture = 2131820833;

  public static final int implus_close_conversation_failed = 2131820834;

  public static final int implus_close_star = 2131820835;

  public static final int implus_close_star_failed = 2131820836;

  public static final int implus_collapse = 2131820837;

  public static final int implus_collect_customer_damand = 2131820838;

  public static final int implus_collection = 2131820839;

  public static final int implus_common = 2131820840;

  public static final int implus_complete = 2131820841;

  public static final int implus_con_can_not_finish = 2131820842;

  public static final int implus_con_is_finish = 2131820843;

  public static final int implus_con_not_exists = 2131820844;

  public static final int implus_confirm = 2131820845;

  public static final int implus_confirm_exit_group = 2131820846;

  public static final int implus_confirm_finish = 2131820847;

  public static final int implus_confirming = 2131820848;

  public static final int implus_consultation_cs = 2131820849;

  public static final int implus_conv_closed = 2131820850;

  public static final int implus_conv_finish = 2131820851;

  public static final int implus_conv_opening = 2131820852;

  public static final int implus_conv_star = 2131820853;

  public static final int implus_conv_status = 2131820854;

  public static final int implus_conv_sure_close = 2131820855;

  public static final int implus_conversation_setting = 2131820856;

  public static final int implus_copy = 2131820857;

  public static final int implus_copy_create_group = 2131820858;

  public static final int implus_create_group = 2131820859;

  public static final int implus_create_group_failed = 2131820860;

  public static final int implus_cry = 2131820861;

  public static final int implus_ctrip = 2131820862;

  public static final int implus_ctrip_customer_service = 2131820863;

  public static final int implus_ctrip_customer_service_already_in_group = 2131820864;

  public static final int implus_ctrip_expre = 2131820865;

  public static final int implus_ctrip_expre_download = 2131820866;

  public static final int implus_ctrip_expre_preview = 2131820867;

  public static final int implus_customer_service = 2131820868;

  public static final int implus_customer_service_list = 2131820869;

  public static final int implus_customer_source = 2131820870;

  public static final int implus_damand_collect_repeat_desc = 2131820871;

  public static final int implus_date_search = 2131820872;

  /**
   * The delete-related implus_ fields take consecutive values 2131820873 to 2131820880, ordered by
   * name (delete, delete_confirm, delete_failed, and so on), not by any flow of events.
   */
  public static final int implus_delete = 2131820873;

  public static final int implus_delete_confirm = 2131820874;

  public static final int implus_delete_failed = 2131820875;

  public static final int implus_delete_members = 2131820876;

  public static final int implus_delete_msg_not_in_history = 2131820877;

  public static final int implus_delete_quick_reply_confirm = 2131820878;

  public static final int implus_delete_success = 2131820879;

  public static final int implus_deleting = 2131820880;

  public static final int implus_department = 2131820881;

  public static final int implus_detail = 2131820882;

  public static final int implus_dial = 2131820883;

  public static final int implus_dial_confirm = 2131820884;

  public static final int implus_domestic = 2131820885;

  public static final int implus_download = 2131820886;

  public static final int implus_download_again = 2131820887;

  public static final int implus_download_cancel = 2131820888;

  public static final int implus_download_failed = 2131820889;

  public static final int implus_download_failed_check = 2131820890;

  public static final int implus_download_process = 2131820891;

  public static final int implus_download_remind = 2131820892;

  public static final int implus_download_start = 2131820893;

  public static final int implus_downloading = 2131820894;

  public static final int implus_earpiece_playback = 2131820895;

  public static final int implus_edit = 2131820896;

  public static final int implus_edit_again = 2131820897;

  public static final int implus_email_account = 2131820898;

  public static final int implus_email_has_been_set_pls_change = 2131820899;

  public static final int implus_email_reminder = 2131820900;

  public static final int implus_email_verification_code = 2131820901;

  public static final int implus_enter_chat_auto_send = 2131820902;

  public static final int implus_enter_search_content = 2131820903;

  public static final int implus_exit = 2131820904;

  public static final int implus_exit_group = 2131820905;

  public static final int implus_exit_group_failed = 2131820906;

  public static final int implus_exit_group_success = 2131820907;

  public static final int implus_exit_queue = 2131820908;

  public static final int implus_exit_queue_failed = 2131820909;

  public static final int implus_expand = 2131820910;

  public static final int implus_expir_date = 2131820911;

  /**
   * implus_fast_reply_edit_notice and implus_fast_reply_leader_edit_notice are two independent
   * values, 2131820912 and 2131820913; holding one tells nothing about the other.
   */
  public static final int implus_fast_reply_edit_notice = 2131820912;

  public static final int implus_fast_reply_leader_edit_notice = 2131820913;

  public static final int implus_file = 2131820914;

  public static final int implus_file_link_error = 2131820915;

  public static final int implus_file_no_size = 2131820916;

  public static final int implus_file_open_error = 2131820917;

  public static final int implus_file_open_other_app = 2131820918;

  public static final int implus_file_preview = 2131820919;

  public static final int implus_file_size_limit_tip = 2131820920;

  public static final int implus_file_type_not_support_tip = 2131820921;

  public static final int implus_file_write_read = 2131820922;

  public static final int implus_fill_in_characters_up_to = 2131820923;

  public static final int implus_filter = 2131820924;

  public static final int implus_finance = 2131820925;

  public static final int implus_finish = 2131820926;

  public static final int implus_finish_con_failed = 2131820927;

  public static final int implus_foreign = 2131820928;

  public static final int implus_forward = 2131820929;

  /**
   * implus_friday (2131820930) and implus_week_friday (2131821254) are separate fields, as is each
   * other weekday pair. Code that picks a weekday label must use the family it means, since the
   * two numbers never coincide.
   */
  public static final int implus_friday = 2131820930;

  public static final int implus_get_current_failed = 2131820931;

  public static final int implus_get_group_title_failed = 2131820932;

  public static final int implus_get_timezone_failed = 2131820933;

  public static final int implus_get_work_time_failed = 2131820934;

  public static final int implus_go_on = 2131820935;

  public static final int implus_go_to_setting = 2131820936;

  public static final int implus_group_chat = 2131820937;

  public static final int implus_group_members = 2131820938;

  public static final int implus_group_name_limit = 2131820939;

  public static final int implus_group_title = 2131820940;

  public static final int implus_had_report = 2131820941;

  public static final int implus_hahaha = 2131820942;

  public static final int implus_has_sent = 2131820943;

  public static final int implus_have_read = 2131820944;

  public static final int implus_helpless = 2131820945;

  public static final int implus_heyhey = 2131820946;

  public static final int implus_hi = 2131820947;

  public static final int implus_hold_on = 2131820948;

  public static final int implus_hug = 2131820949;

  /**
   * The eight implus_iconfont_ fields, 2131820950 to 2131820957, have no key_implus_ counterparts:
   * the key block goes from key_implus_hug straight to key_implus_idle.
   */
  public static final int implus_iconfont_audio = 2131820950;

  public static final int implus_iconfont_clear = 2131820951;

  public static final int implus_iconfont_close = 2131820952;

  public static final int implus_iconfont_delete = 2131820953;

  public static final int implus_iconfont_emoji = 2131820954;

  public static final int implus_iconfont_forward_arrow = 2131820955;

  public static final int implus_iconfont_send = 2131820956;

  public static final int implus_iconfont_warn = 2131820957;

  public static final int implus_idle = 2131820958;

  public static final int implus_illegal_characters_not_support = 2131820959;

  public static final int implus_in_agent_mode = 2131820960;

  public static final int implus_input_content = 2131820961;

  public static final int implus_input_message = 2131820962;

  public static final int implus_input_msg_limit_tip = 2131820963;

  public static final int implus_input_quick_reply = 2131820964;

  public static final int implus_input_related_order = 2131820965;

  public static final int implus_input_related_order_error_please_again = 2131820966;

  public static final int implus_input_related_order_nonull = 2131820967;

  public static final int implus_input_report_reason = 2131820968;

  public static final int implus_input_welcome_msg = 2131820969;

  /**
   * Lower-case implus_insurance, distinct from implus_Insurance at the head of the block; its
   * key_implus_ twin is one of the two fields assigned in the static block.
   */
  public static final int implus_insurance = 2131820970;

  public static final int implus_intelligent_cs = 2131820971;

  public static final int implus_invalid_location_info = 2131820972;

  public static final int implus_invite = 2131820973;

  public static final int implus_invite_ctrip_customer_service = 2131820974;

  public static final int implus_invite_ctrip_customer_service_failed = 2131820975;

  public static final int implus_invite_customer_service = 2131820976;

  public static final int implus_invite_members = 2131820977;

  public static final int implus_invite_members_failed = 2131820978;

  public static final int implus_invite_members_success = 2131820979;

  public static final int implus_invite_merchant = 2131820980;

  public static final int implus_invite_who = 2131820981;

  public static final int implus_is_implus_solved = 2131820982;

  public static final int implus_jiong = 2131820983;

  public static final int implus_job_info = 2131820984;

  public static final int implus_jobs = 2131820985;

  public static final int implus_know = 2131820986;

  public static final int implus_language = 2131820987;

  public static final int implus_latest_chat = 2131820988;

  public static final int implus_latest_photo = 2131820989;

  public static final int implus_leave = 2131820990;

  public static final int implus_leave_message_tip = 2131820991;

  public static final int implus_like = 2131820992;

  public static final int implus_link = 2131820993;

  public static final int implus_link_in_parsing = 2131820994;

  public static final int implus_load_data_error = 2131820995;

  public static final int implus_load_failed = 2131820996;

  public static final int implus_load_more = 2131820997;

  public static final int implus_load_network_failed = 2131820998;

  public static final int implus_load_retry = 2131820999;

  public static final int implus_loading = 2131821000;

  public static final int implus_location = 2131821001;

  public static final int implus_location_cant_not = 2131821002;

  public static final int implus_long_press_drag = 2131821003;

  public static final int implus_main_customer_service = 2131821004;

  public static final int implus_merchant = 2131821005;

  public static final int implus_message = 2131821006;

  public static final int implus_message_can_not_display = 2131821007;

  public static final int implus_message_chat = 2131821008;

  /**
   * First of the plain weekday fields (monday 2131821009, tuesday 2131821225, and so on). Name
   * order scatters them across the block, so they are not consecutive and cannot be indexed by day
   * number.
   */
  public static final int implus_monday = 2131821009;

  public static final int implus_more_info = 2131821010;

  public static final int implus_move = 2131821011;

  public static final int implus_msg_send_fail = 2131821012;

  public static final int implus_muah = 2131821013;

  public static final int implus_my_info = 2131821014;

  public static final int implus_n_digits = 2131821015;

  public static final int implus_navigate = 2131821016;

  public static final int implus_need_location_to_set = 2131821017;

  public static final int implus_negative_feedback_hint = 2131821018;

  public static final int implus_net_bad_try = 2131821019;

  public static final int implus_network_connecting = 2131821020;

  public static final int implus_network_disconnect = 2131821021;

  public static final int implus_network_not_available = 2131821022;

  public static final int implus_network_timeout = 2131821023;

  public static final int implus_nickname = 2131821024;

  public static final int implus_nickname_format_tip = 2131821025;

  public static final int implus_nickname_limit_tip = 2131821026;

  public static final int implus_no_app = 2131821027;

  public static final int implus_no_data = 2131821028;

  public static final int implus_no_fastReply = 2131821029;

  public static final int implus_no_information = 2131821030;

  public static final int implus_no_more_data = 2131821031;

  public static final int implus_no_quick_reply = 2131821032;

  public static final int implus_no_read = 2131821033;

  public static final int implus_no_star = 2131821034;

  public static final int implus_not_include_next_paragraph = 2131821035;

  public static final int implus_not_include_previous_paragraph = 2131821036;

  public static final int implus_not_set = 2131821037;

  public static final int implus_not_support_con_type = 2131821038;

  public static final int implus_not_support_message_type = 2131821039;

  public static final int implus_not_support_show_delete = 2131821040;

  public static final int implus_not_support_show_invite = 2131821041;

  public static final int implus_not_support_show_transfer = 2131821042;

  public static final int implus_not_transfer = 2131821043;

  public static final int implus_note_sensitive_sys_revoke = 2131821044;

  public static final int implus_notify = 2131821045;

  public static final int implus_off_date_show = 2131821046;

  public static final int implus_off_work = 2131821047;

  public static final int implus_off_working_time = 2131821048;

  public static final int implus_offline = 2131821049;

  public static final int implus_offwork_leave_auto_send = 2131821050;

  /**
   * implus_ok (2131821051) differs from ok (2131821919) and key_implus_ok (2131821557); each is
   * matched only by its own value.
   */
  public static final int implus_ok = 2131821051;

  public static final int implus_on_work = 2131821052;

  public static final int implus_only_main_customer_can_invite = 2131821053;

  public static final int implus_only_main_customer_can_remove = 2131821054;

  public static final int implus_only_main_customer_can_transfer = 2131821055;

  public static final int implus_open_permission_in_settings = 2131821056;

  public static final int implus_open_reminder = 2131821057;

  public static final int implus_open_star = 2131821058;

  public static final int implus_open_star_failed = 2131821059;

  public static final int implus_opened_setup_email_reminders = 2131821060;

  public static final int implus_operation = 2131821061;

  public static final int implus_operation_failed_retry = 2131821062;

  public static final int implus_order = 2131821063;

  public static final int implus_order_no = 2131821064;

  public static final int implus_other = 2131821065;

  public static final int implus_permission = 2131821066;

  public static final int implus_permission_died = 2131821067;

  public static final int implus_personal_page = 2131821068;

  public static final int implus_picture = 2131821069;

  public static final int implus_please = 2131821070;

  public static final int implus_please_related_order = 2131821071;

  public static final int implus_pls_enter_correct_email_account = 2131821072;

  public static final int implus_pls_enter_verification_code = 2131821073;

  public static final int implus_positive_feedback_hint = 2131821074;

  public static final int implus_principal = 2131821075;

  public static final int implus_problem_not_solved = 2131821076;

  public static final int implus_problem_solved = 2131821077;

  public static final int implus_process_exit_queue = 2131821078;

  public static final int implus_product_recommand = 2131821079;

  public static final int implus_prompt = 2131821080;

  public static final int implus_prompt_message = 2131821081;

  public static final int implus_pull_to_load_more = 2131821082;

  public static final int implus_pull_to_refresh = 2131821083;

  public static final int implus_question = 2131821084;

  public static final int implus_queue_information = 2131821085;

  public static final int implus_queue_number = 2131821086;

  public static final int implus_queuing = 2131821087;

  public static final int implus_quick_reply = 2131821088;

  public static final int implus_quote = 2131821089;

  public static final int implus_rate_current_service = 2131821090;

  public static final int implus_rate_mediocre = 2131821091;

  public static final int implus_rate_satisfactory = 2131821092;

  public static final int implus_rate_unsatisfactory = 2131821093;

  /**
   * implus_rebot, implus_recommend_product and implus_recommended_driver take 2131821094 to
   * 2131821096. Only the first two have key_implus_ twins, which shortens the pairing distance in
   * the key block.
   */
  public static final int implus_rebot = 2131821094;

  public static final int implus_recommend_product = 2131821095;

  public static final int implus_recommended_driver = 2131821096;

  public static final int implus_record = 2131821097;

  public static final int implus_reedit_revoke_msg = 2131821098;

  public static final int implus_related_order = 2131821099;

  public static final int implus_release_refresh_data = 2131821100;

  public static final int implus_remark = 2131821101;

  public static final int implus_remark_name_limit = 2131821102;

  public static final int implus_reminder = 2131821103;

  public static final int implus_replace = 2131821104;

  public static final int implus_replace_to = 2131821105;

  public static final int implus_report = 2131821106;

  public static final int implus_report_failed = 2131821107;

  public static final int implus_report_hint = 2131821108;

  public static final int implus_report_reason = 2131821109;

  public static final int implus_report_succeed = 2131821110;

  public static final int implus_report_withdraw = 2131821111;

  public static final int implus_resend_verification_code = 2131821112;

  public static final int implus_reset = 2131821113;

  public static final int implus_restart_con = 2131821114;

  public static final int implus_restart_failed = 2131821115;

  public static final int implus_restart_successed = 2131821116;

  public static final int implus_retry = 2131821117;

  public static final int implus_review_my_service = 2131821118;

  public static final int implus_revoke = 2131821119;

  public static final int implus_revoke_a_msg = 2131821120;

  public static final int implus_revoke_failed_msg_read = 2131821121;

  public static final int implus_revoke_failed_tip = 2131821122;

  public static final int implus_revoke_message = 2131821123;

  public static final int implus_revoke_msg_2min = 2131821124;

  public static final int implus_revoke_this_msg = 2131821125;

  public static final int implus_revoking = 2131821126;

  public static final int implus_saturday = 2131821127;

  public static final int implus_save = 2131821128;

  public static final int implus_save_failed = 2131821129;

  public static final int implus_save_picture = 2131821130;

  public static final int implus_save_picture_confirm = 2131821131;

  public static final int implus_save_picture_failed = 2131821132;

  public static final int implus_save_picture_success = 2131821133;

  public static final int implus_save_success = 2131821134;

  public static final int implus_score_already = 2131821135;

  public static final int implus_score_failed = 2131821136;

  public static final int implus_score_not_support = 2131821137;

  public static final int implus_score_service_quality = 2131821138;

  public static final int implus_score_success = 2131821139;

  public static final int implus_search = 2131821140;

  public static final int implus_search_location = 2131821141;

  public static final int implus_search_message = 2131821142;

  public static final int implus_search_nickname = 2131821143;

  public static final int implus_search_no_result = 2131821144;

  public static final int implus_search_none = 2131821145;

  public static final int implus_search_order_no = 2131821146;

  public static final int implus_select_date = 2131821147;

  public static final int implus_select_group_member = 2131821148;

  public static final int implus_select_image_limit_tip = 2131821149;

  public static final int implus_select_people = 2131821150;

  public static final int implus_select_quick_reply = 2131821151;

  /**
   * implus_select_timezone and implus_timezone (2131821152 and 2131821201) are separate entries,
   * placed apart by name order.
   */
  public static final int implus_select_timezone = 2131821152;

  public static final int implus_selected_no_location_continue = 2131821153;

  public static final int implus_send = 2131821154;

  public static final int implus_send_to = 2131821155;

  public static final int implus_send_verification = 2131821156;

  public static final int implus_sensitiveword_resend = 2131821157;

  public static final int implus_service_error = 2131821158;

  public static final int implus_service_experience_tip = 2131821159;

  public static final int implus_service_type = 2131821160;

  public static final int implus_set_auto_reply = 2131821161;

  public static final int implus_set_auto_reply_content = 2131821162;

  public static final int implus_set_holiday = 2131821163;

  public static final int implus_set_nickname_failed = 2131821164;

  public static final int implus_set_nickname_tip = 2131821165;

  public static final int implus_set_quick_reply = 2131821166;

  public static final int implus_set_remark = 2131821167;

  public static final int implus_set_state_failed = 2131821168;

  public static final int implus_set_state_to = 2131821169;

  public static final int implus_set_welcome_msg = 2131821170;

  public static final int implus_set_work_date = 2131821171;

  public static final int implus_setting = 2131821172;

  public static final int implus_setup_email_succeeded = 2131821173;

  public static final int implus_shock = 2131821174;

  public static final int implus_single_chat = 2131821175;

  public static final int implus_smile = 2131821176;

  public static final int implus_smirking = 2131821177;

  public static final int implus_some_pair = 2131821178;

  public static final int implus_some_picture = 2131821179;

  public static final int implus_speaker_playback = 2131821180;

  public static final int implus_specify_search_content = 2131821181;

  public static final int implus_star = 2131821182;

  public static final int implus_star_conv = 2131821183;

  public static final int implus_star_mark = 2131821184;

  public static final int implus_start_chat = 2131821185;

  public static final int implus_start_up = 2131821186;

  public static final int implus_state_changed = 2131821187;

  public static final int implus_submit = 2131821188;

  public static final int implus_sunday = 2131821189;

  public static final int implus_sure_exit_queue = 2131821190;

  public static final int implus_sure_finish_con = 2131821191;

  public static final int implus_sure_submit_report_reason = 2131821192;

  public static final int implus_sure_transfer_exit_con = 2131821193;

  public static final int implus_sure_withdraw_report = 2131821194;

  public static final int implus_sweat = 2131821195;

  public static final int implus_system_revoke = 2131821196;

  public static final int implus_system_revoke_notice = 2131821197;

  public static final int implus_take_photo = 2131821198;

  public static final int implus_thanks = 2131821199;

  public static final int implus_thursday = 2131821200;

  public static final int implus_timezone = 2131821201;

  public static final int implus_title = 2131821202;

  public static final int implus_today = 2131821203;

  public static final int implus_total_members = 2131821204;

  public static final int implus_total_piece = 2131821205;

  public static final int implus_transfer = 2131821206;

  public static final int implus_transfer_artificial_failed = 2131821207;

  public static final int implus_transfer_failed = 2131821208;

  public static final int implus_transfer_master = 2131821209;

  public static final int implus_transfer_master_exit_group = 2131821210;

  public static final int implus_transfer_success = 2131821211;

  public static final int implus_transferring_master = 2131821212;

  public static final int implus_translate = 2131821213;

  public static final int implus_translate_by = 2131821214;

  public static final int implus_translate_dialog_en_tip = 2131821215;

  public static final int implus_translate_dialog_zh_tip = 2131821216;

  public static final int implus_translate_failed = 2131821217;

  public static final int implus_translate_feedback_thanks = 2131821218;

  public static final int implus_translate_from_baidu = 2131821219;

  public static final int implus_translate_from_ctrip = 2131821220;

  public static final int implus_translate_has_feedback = 2131821221;

  public static final int implus_translate_no_feedback = 2131821222;

  public static final int implus_translate_no_result = 2131821223;

  public static final int implus_translating = 2131821224;

  public static final int implus_tuesday = 2131821225;

  public static final int implus_unbound_email = 2131821226;

  public static final int implus_ungrouped_tip = 2131821227;

  public static final int implus_unopen_reminder = 2131821228;

  public static final int implus_unread_msgs_to_mailbox = 2131821229;

  public static final int implus_unread_no_close = 2131821230;

  public static final int implus_update_avatar = 2131821231;

  public static final int implus_update_avatar_failed = 2131821232;

  public static final int implus_update_avatar_success = 2131821233;

  public static final int implus_update_failed = 2131821234;

  public static final int implus_update_group = 2131821235;

  public static final int implus_update_quick_reply = 2131821236;

  public static final int implus_update_success = 2131821237;

  public static final int implus_upload_avatar_failed = 2131821238;

  public static final int implus_uploads_remind = 2131821239;

  public static final int implus_use_date = 2131821240;

  public static final int implus_user = 2131821241;

  public static final int implus_user_nickname = 2131821242;

  public static final int implus_vendor_service = 2131821243;

  public static final int implus_verification_code_failed = 2131821244;

  public static final int implus_verification_code_incorrect_pls_again = 2131821245;

  public static final int implus_video = 2131821246;

  public static final int implus_video_illegal_format = 2131821247;

  public static final int implus_video_too_short = 2131821248;

  public static final int implus_view_all = 2131821249;

  public static final int implus_view_all_d = 2131821250;

  public static final int implus_visitor = 2131821251;

  public static final int implus_voice = 2131821252;

  public static final int implus_wednesday = 2131821253;

  /**
   * The implus_week_ fields run contiguously from 2131821254 to 2131821260, but in name order
   * (friday, monday, saturday, sunday, thursday, tuesday, wednesday), not calendar order. Adding
   * one to a value therefore does not give the next day.
   */
  public static final int implus_week_friday = 2131821254;

  public static final int implus_week_monday = 2131821255;

  public static final int implus_week_saturday = 2131821256;

  public static final int implus_week_sunday = 2131821257;

  public static final int implus_week_thursday = 2131821258;

  public static final int implus_week_tuesday = 2131821259;

  public static final int implus_week_wednesday = 2131821260;

  public static final int implus_welcome_msg = 2131821261;

  public static final int implus_withdraw_failed = 2131821262;

  public static final int implus_withdraw_succeed = 2131821263;

  public static final int implus_work_date_holiday_conflict = 2131821264;

  public static final int implus_work_date_show = 2131821265;

  public static final int implus_work_status = 2131821266;

  public static final int implus_work_time_setting = 2131821267;

  public static final int implus_working_language = 2131821268;

  public static final int implus_working_language_setting = 2131821269;

  public static final int implus_working_language_tip = 2131821270;

  public static final int implus_working_time = 2131821271;

  public static final int implus_wrong_feature_unavailable = 2131821272;

  public static final int implus_wronged = 2131821273;

  public static final int implus_year_month_day = 2131821274;

  public static final int implus_yesterday = 2131821275;

  public static final int implus_you_may_want_know = 2131821276;

  /**
   * Last value of the implus_ block, 2131821277; 2131821278 is then skipped before
   * item_view_role_description.
   */
  public static final int implus_you_revoke_message = 2131821277;

  public static final int item_view_role_description = 2131821279;

  public static final int iv_tpyrcne_yek = 2131821280;

  public static final int key_chat_translate_selected_text_tip = 2131821281;

  public static final int key_hotel_map_baidu_name = 2131821282;

  public static final int key_hotel_map_gaode_name = 2131821283;

  public static final int key_hotel_map_google_name = 2131821284;

  /**
   * key_im_ fields sort ahead of key_implus_ because '_' (95) precedes 'p' (112) in ASCII, so
   * these take 2131821285 to 2131821300 before the key_implus_ block starts.
   */
  public static final int key_im_eaa_voice_button_customer = 2131821285;

  public static final int key_im_quote = 2131821286;

  public static final int key_im_quote_tips = 2131821287;

  public static final int key_im_quote_tips_cancel_eaa = 2131821288;

  public static final int key_im_quote_tips_delete = 2131821289;

  public static final int key_im_quote_tips_eaa = 2131821290;

  public static final int key_im_quote_tips_me_eaa = 2131821291;

  public static final int key_im_quote_tips_prohibit = 2131821292;

  public static final int key_im_quote_tips_reply = 2131821293;

  public static final int key_im_quote_tips_title = 2131821294;

  public static final int key_im_quote_tips_you_eaa = 2131821295;

  public static final int key_im_recall = 2131821296;

  public static final int key_im_reply_msgexpired = 2131821297;

  public static final int key_im_schedulecustom_tip = 2131821298;

  public static final int key_im_servicechat_video_lose = 2131821299;

  /**
   * key_im_servicechat_robotnickname (2131821300) and im_servicechat_robotnickname (2131820771)
   * are distinct fields, and neither can be derived from the other.
   */
  public static final int key_im_servicechat_robotnickname = 2131821300;

  /**
   * Start of the key_implus_ block, which mostly mirrors the implus_ names but not one for one.
   * Here key_implus_Insurance 2131821301 minus implus_Insurance 2131820785 gives 516, but that
   * distance is not fixed: it changes wherever one block has a name the other lacks. A paired
   * value must always be read from its own field, never computed.
   */
  public static final int key_implus_Insurance = 2131821301;

  public static final int key_implus_about_quick_reply = 2131821302;

  public static final int key_implus_acting_cute = 2131821303;

  public static final int key_implus_add = 2131821304;

  public static final int key_implus_add_group = 2131821305;

  public static final int key_implus_add_picture_limit = 2131821306;

  public static final int key_implus_add_quick_reply = 2131821307;

  public static final int key_implus_add_star_method = 2131821308;

  public static final int key_implus_add_star_tip = 2131821309;

  public static final int key_implus_after_work_time_later_work_time = 2131821310;

  /**
   * Worked example of drift: key_implus_ai_question_list_collapse 2131821311 minus
   * implus_ai_question_list_collapse 2131820796 gives 515, one less than at the block start,
   * because implus_agent_off_work has no key twin.
   */
  public static final int key_implus_ai_question_list_collapse = 2131821311;

  public static final int key_implus_ai_question_list_expand = 2131821312;

  public static final int key_implus_album = 2131821313;

  public static final int key_implus_all = 2131821314;

  public static final int key_implus_all_right = 2131821315;

  public static final int key_implus_already_set = 2131821316;

  public static final int key_implus_animated_expression = 2131821317;

  public static final int key_implus_app_need_permission = 2131821318;

  public static final int key_implus_audio_download_failed = 2131821319;

  public static final int key_implus_audio_record_cancel = 2131821320;

  public static final int key_implus_audio_record_cancel2 = 2131821321;

  public static final int key_implus_audio_record_countdown = 2131821322;

  public static final int key_implus_audio_record_end = 2131821323;

  public static final int key_implus_audio_record_short = 2131821324;

  public static final int key_implus_audio_recording = 2131821325;

  public static final int key_implus_auto_reply = 2131821326;

  public static final int key_implus_auto_tranlate = 2131821327;

  public static final int key_implus_auto_tranlate_desc = 2131821328;

  public static final int key_implus_busy = 2131821329;

  public static final int key_implus_bye = 2131821330;

  public static final int key_implus_camera = 2131821331;

  public static final int key_implus_can_not_null_msg = 2131821332;

  public static final int key_implus_can_not_open_file = 2131821333;

  public static final int key_implus_can_not_send_empty_msg = 2131821334;

  public static final int key_implus_cancel = 2131821335;

  public static final int key_implus_character_limit = 2131821336;

  /**
   * The distance drops again to 514 here (2131821337 minus 2131820823 for chat_record), since
   * implus_chat_message has no key_implus_ counterpart.
   */
  public static final int key_implus_chat_record = 2131821337;

  public static final int key_implus_chat_record_who = 2131821338;

  public static final int key_implus_chat_status = 2131821339;

  public static final int key_implus_china = 2131821340;

  public static final int key_implus_choose_app = 2131821341;

  public static final int key_implus_choose_customer_service = 2131821342;

  public static final int key_implus_choose_main_customer_service = 2131821343;

  public static final int key_implus_choose_target_customer_service = 2131821344;

  public static final int key_implus_choose_work_cycle = 2131821345;

  public static final int key_implus_click_retry = 2131821346;

  public static final int key_implus_click_view_picture = 2131821347;

  public static final int key_implus_close_conversation_failed = 2131821348;

  public static final int key_implus_close_star = 2131821349;

  public static final int key_implus_close_star_failed = 2131821350;

  public static final int key_implus_collapse = 2131821351;

  public static final int key_implus_collect_customer_damand = 2131821352;

  public static final int key_implus_collection = 2131821353;

  public static final int key_implus_common = 2131821354;

  public static final int key_implus_complete = 2131821355;

  public static final int key_implus_con_can_not_finish = 2131821356;

  public static final int key_implus_con_is_finish = 2131821357;

  public static final int key_implus_con_not_exists = 2131821358;

  public static final int key_implus_confirm = 2131821359;

  public static final int key_implus_confirm_exit_group = 2131821360;

  public static final int key_implus_confirm_finish = 2131821361;

  public static final int key_implus_confirming = 2131821362;

  public static final int key_implus_consultation_cs = 2131821363;

  public static final int key_implus_conv_closed = 2131821364;

  public static final int key_implus_conv_finish = 2131821365;

  public static final int key_implus_conv_opening = 2131821366;

  public static final int key_implus_conv_star = 2131821367;

  public static final int key_implus_conv_status = 2131821368;

  public static final int key_implus_conv_sure_close = 2131821369;

  public static final int key_implus_conversation_setting = 2131821370;

  public static final int key_implus_copy = 2131821371;

  public static final int key_implus_copy_create_group = 2131821372;

  public static final int key_implus_create_group = 2131821373;

  public static final int key_implus_create_group_failed = 2131821374;

  public static final int key_implus_cry = 2131821375;

  public static final int key_implus_ctrip = 2131821376;

  public static final int key_implus_ctrip_customer_service = 2131821377;

  public static final int key_implus_ctrip_customer_service_already_in_group = 2131821378;

  public static final int key_implus_ctrip_expre = 2131821379;

  public static final int key_implus_ctrip_expre_download = 2131821380;

  public static final int key_implus_ctrip_expre_preview = 2131821381;

  public static final int key_implus_customer_service = 2131821382;

  public static final int key_implus_customer_service_list = 2131821383;

  public static final int key_implus_customer_source = 2131821384;

  public static final int key_implus_damand_collect_repeat_desc = 2131821385;

  public static final int key_implus_date_search = 2131821386;

  public static final int key_implus_delete = 2131821387;

  public static final int key_implus_delete_confirm = 2131821388;

  public static final int key_implus_delete_failed = 2131821389;

  public static final int key_implus_delete_members = 2131821390;

  public static final int key_implus_delete_msg_not_in_history = 2131821391;

  public static final int key_implus_delete_quick_reply_confirm = 2131821392;

  public static final int key_implus_delete_success = 2131821393;

  public static final int key_implus_deleting = 2131821394;

  public static final int key_implus_department = 2131821395;

  public static final int key_implus_detail = 2131821396;

  public static final int key_implus_dial = 2131821397;

  public static final int key_implus_dial_confirm = 2131821398;

  public static final int key_implus_domestic = 2131821399;

  public static final int key_implus_download = 2131821400;

  public static final int key_implus_download_again = 2131821401;

  public static final int key_implus_download_cancel = 2131821402;

  public static final int key_implus_download_failed = 2131821403;

  public static final int key_implus_download_failed_check = 2131821404;

  public static final int key_implus_download_process = 2131821405;

  public static final int key_implus_download_remind = 2131821406;

  public static final int key_implus_download_start = 2131821407;

  public static final int key_implus_downloading = 2131821408;

  public static final int key_implus_earpiece_playback = 2131821409;

  public static final int key_implus_edit = 2131821410;

  public static final int key_implus_edit_again = 2131821411;

  public static final int key_implus_email_account = 2131821412;

  public static final int key_implus_email_has_been_set_pls_change = 2131821413;

  public static final int key_implus_email_reminder = 2131821414;

  public static final int key_implus_email_verification_code = 2131821415;

  public static final int key_implus_enter_chat_auto_send = 2131821416;

  public static final int key_implus_enter_search_content = 2131821417;

  public static final int key_implus_exit = 2131821418;

  public static final int key_implus_exit_group = 2131821419;

  public static final int key_implus_exit_group_failed = 2131821420;

  public static final int key_implus_exit_group_success = 2131821421;

  public static final int key_implus_exit_queue = 2131821422;

  public static final int key_implus_exit_queue_failed = 2131821423;

  public static final int key_implus_expand = 2131821424;

  public static final int key_implus_expir_date = 2131821425;

  public static final int key_implus_fast_reply_edit_notice = 2131821426;

  public static final int key_implus_fast_reply_leader_edit_notice = 2131821427;

  public static final int key_implus_file = 2131821428;

  public static final int key_implus_file_link_error = 2131821429;

  public static final int key_implus_file_no_size = 2131821430;

  public static final int key_implus_file_open_error = 2131821431;

  public static final int key_implus_file_open_other_app = 2131821432;

  public static final int key_implus_file_preview = 2131821433;

  public static final int key_implus_file_size_limit_tip = 2131821434;

  public static final int key_implus_file_type_not_support_tip = 2131821435;

  public static final int key_implus_file_write_read = 2131821436;

  public static final int key_implus_fill_in_characters_up_to = 2131821437;

  public static final int key_implus_filter = 2131821438;

  public static final int key_implus_finance = 2131821439;

  public static final int key_implus_finish = 2131821440;

  public static final int key_implus_finish_con_failed = 2131821441;

  public static final int key_implus_foreign = 2131821442;

  public static final int key_implus_forward = 2131821443;

  public static final int key_implus_friday = 2131821444;

  public static final int key_implus_get_current_failed = 2131821445;

  public static final int key_implus_get_group_title_failed = 2131821446;

  public static final int key_implus_get_timezone_failed = 2131821447;

  public static final int key_implus_get_work_time_failed = 2131821448;

  public static final int key_implus_go_on = 2131821449;

  public static final int key_implus_go_to_setting = 2131821450;

  public static final int key_implus_group_chat = 2131821451;

  public static final int key_implus_group_members = 2131821452;

  public static final int key_implus_group_name_limit = 2131821453;

  public static final int key_implus_group_title = 2131821454;

  public static final int key_implus_had_report = 2131821455;

  public static final int key_implus_hahaha = 2131821456;

  public static final int key_implus_has_sent = 2131821457;

  public static final int key_implus_have_read = 2131821458;

  public static final int key_implus_helpless = 2131821459;

  public static final int key_implus_heyhey = 2131821460;

  public static final int key_implus_hi = 2131821461;

  public static final int key_implus_hold_on = 2131821462;

  public static final int key_implus_hug = 2131821463;

  /**
   * After the eight implus_iconfont_ fields with no twins, the distance falls by eight:
   * key_implus_idle 2131821464 minus implus_idle 2131820958 gives 506.
   */
  public static final int key_implus_idle = 2131821464;

  public static final int key_implus_illegal_characters_not_support = 2131821465;

  public static final int key_implus_in_agent_mode = 2131821466;

  public static final int key_implus_input_content = 2131821467;

  public static final int key_implus_input_message = 2131821468;

  public static final int key_implus_input_msg_limit_tip = 2131821469;

  public static final int key_implus_input_quick_reply = 2131821470;

  public static final int key_implus_input_related_order = 2131821471;

  public static final int key_implus_input_related_order_error_please_again = 2131821472;

  public static final int key_implus_input_related_order_nonull = 2131821473;

  public static final int key_implus_input_report_reason = 2131821474;

  public static final int key_implus_input_welcome_msg = 2131821475;

  /**
   * Declared without an initializer, so unlike its neighbours it is not a constant variable. javac
   * does not inline it, it cannot serve as a switch case label, and reading it goes through the
   * field and first triggers this class's static initialization. The static block sets it to
   * 2131821476, which falls between key_implus_input_welcome_msg (2131821475) and
   * key_implus_intelligent_cs (2131821477), so the ascending order still holds.
   */
  public static final int key_implus_insurance;

  public static final int key_implus_intelligent_cs = 2131821477;

  public static final int key_implus_invalid_location_info = 2131821478;

  public static final int key_implus_invite = 2131821479;

  public static final int key_implus_invite_ctrip_customer_service = 2131821480;

  /**
   * Values run gap-free through this part of the key block; with the blank final counted at
   * 2131821476, the sequence from key_implus_idle onward has no missing number up to the next
   * blank final.
   */
  public static final int key_implus_invite_ctrip_customer_service_failed = 2131821481;

  public static final int key_implus_invite_customer_service = 2131821482;

  public static final int key_implus_invite_members = 2131821483;

  public static final int key_implus_invite_members_failed = 2131821484;

  public static final int key_implus_invite_members_success = 2131821485;

  public static final int key_implus_invite_merchant = 2131821486;

  public static final int key_implus_invite_who = 2131821487;

  public static final int key_implus_is_implus_solved = 2131821488;

  public static final int key_implus_jiong = 2131821489;

  public static final int key_implus_job_info = 2131821490;

  public static final int key_implus_jobs = 2131821491;

  public static final int key_implus_know = 2131821492;

  public static final int key_implus_language = 2131821493;

  public static final int key_implus_latest_chat = 2131821494;

  public static final int key_implus_latest_photo = 2131821495;

  public static final int key_implus_leave = 2131821496;

  public static final int key_implus_leave_message_tip = 2131821497;

  public static final int key_implus_like = 2131821498;

  public static final int key_implus_link = 2131821499;

  public static final int key_implus_link_in_parsing = 2131821500;

  public static final int key_implus_load_data_error = 2131821501;

  public static final int key_implus_load_failed = 2131821502;

  public static final int key_implus_load_more = 2131821503;

  public static final int key_implus_load_network_failed = 2131821504;

  public static final int key_implus_load_retry = 2131821505;

  public static final int key_implus_loading = 2131821506;

  public static final int key_implus_location = 2131821507;

  public static final int key_implus_location_cant_not = 2131821508;

  public static final int key_implus_long_press_drag = 2131821509;

  public static final int key_implus_main_customer_service = 2131821510;

  public static final int key_implus_merchant = 2131821511;

  public static final int key_implus_message = 2131821512;

  public static final int key_implus_message_can_not_display = 2131821513;

  public static final int key_implus_message_chat = 2131821514;

  public static final int key_implus_monday = 2131821515;

  public static final int key_implus_more_info = 2131821516;

  public static final int key_implus_move = 2131821517;

  public static final int key_implus_msg_send_fail = 2131821518;

  public static final int key_implus_muah = 2131821519;

  public static final int key_implus_my_info = 2131821520;

  public static final int key_implus_n_digits = 2131821521;

  public static final int key_implus_navigate = 2131821522;

  public static final int key_implus_need_location_to_set = 2131821523;

  public static final int key_implus_negative_feedback_hint = 2131821524;

  public static final int key_implus_net_bad_try = 2131821525;

  public static final int key_implus_network_connecting = 2131821526;

  public static final int key_implus_network_disconnect = 2131821527;

  public static final int key_implus_network_not_available = 2131821528;

  public static final int key_implus_network_timeout = 2131821529;

  public static final int key_implus_nickname = 2131821530;

  public static final int key_implus_nickname_format_tip = 2131821531;

  public static final int key_implus_nickname_limit_tip = 2131821532;

  public static final int key_implus_no_app = 2131821533;

  public static final int key_implus_no_data = 2131821534;

  public static final int key_implus_no_fastReply = 2131821535;

  public static final int key_implus_no_information = 2131821536;

  public static final int key_implus_no_more_data = 2131821537;

  public static final int key_implus_no_quick_reply = 2131821538;

  public static final int key_implus_no_read = 2131821539;

  public static final int key_implus_no_star = 2131821540;

  public static final int key_implus_not_include_next_paragraph = 2131821541;

  public static final int key_implus_not_include_previous_paragraph = 2131821542;

  public static final int key_implus_not_set = 2131821543;

  public static final int key_implus_not_support_con_type = 2131821544;

  public static final int key_implus_not_support_message_type = 2131821545;

  public static final int key_implus_not_support_show_delete = 2131821546;

  public static final int key_implus_not_support_show_invite = 2131821547;

  public static final int key_implus_not_support_show_transfer = 2131821548;

  public static final int key_implus_not_transfer = 2131821549;

  public static final int key_implus_note_sensitive_sys_revoke = 2131821550;

  public static final int key_implus_notify = 2131821551;

  public static final int key_implus_off_date_show = 2131821552;

  public static final int key_implus_off_work = 2131821553;

  public static final int key_implus_off_working_time = 2131821554;

  public static final int key_implus_offline = 2131821555;

  public static final int key_implus_offwork_leave_auto_send = 2131821556;

  public static final int key_implus_ok = 2131821557;

  public static final int key_implus_on_work = 2131821558;

  public static final int key_implus_only_main_customer_can_invite = 2131821559;

  public static final int key_implus_only_main_customer_can_remove = 2131821560;

  public static final int key_implus_only_main_customer_can_transfer = 2131821561;

  public static final int key_implus_open_permission_in_settings = 2131821562;

  public static final int key_implus_open_reminder = 2131821563;

  public static final int key_implus_open_star = 2131821564;

  public static final int key_implus_open_star_failed = 2131821565;

  public static final int key_implus_opened_setup_email_reminders = 2131821566;

  public static final int key_implus_operation = 2131821567;

  public static final int key_implus_operation_failed_retry = 2131821568;

  public static final int key_implus_order = 2131821569;

  public static final int key_implus_order_no = 2131821570;

  public static final int key_implus_other = 2131821571;

  public static final int key_implus_permission = 2131821572;

  public static final int key_implus_permission_died = 2131821573;

  public static final int key_implus_personal_page = 2131821574;

  public static final int key_implus_picture = 2131821575;

  public static final int key_implus_please = 2131821576;

  public static final int key_implus_please_related_order = 2131821577;

  public static final int key_implus_pls_enter_correct_email_account = 2131821578;

  public static final int key_implus_pls_enter_verification_code = 2131821579;

  public static final int key_implus_positive_feedback_hint = 2131821580;

  public static final int key_implus_principal = 2131821581;

  public static final int key_implus_problem_not_solved = 2131821582;

  public static final int key_implus_problem_solved = 2131821583;

  public static final int key_implus_process_exit_queue = 2131821584;

  public static final int key_implus_product_recommand = 2131821585;

  public static final int key_implus_prompt = 2131821586;

  public static final int key_implus_prompt_message = 2131821587;

  public static final int key_implus_pull_to_load_more = 2131821588;

  public static final int key_implus_pull_to_refresh = 2131821589;

  public static final int key_implus_question = 2131821590;

  public static final int key_implus_queue_information = 2131821591;

  public static final int key_implus_queue_number = 2131821592;

  public static final int key_implus_queuing = 2131821593;

  public static final int key_implus_quick_reply = 2131821594;

  public static final int key_implus_quote = 2131821595;

  public static final int key_implus_rate_current_service = 2131821596;

  public static final int key_implus_rate_mediocre = 2131821597;

  public static final int key_implus_rate_satisfactory = 2131821598;

  public static final int key_implus_rate_unsatisfactory = 2131821599;

  public static final int key_implus_rebot = 2131821600;

  /**
   * Second blank final, with the same effects as key_implus_insurance: it is not inlined, not
   * usable as a case label, and read only after class initialization. The static block gives it
   * 2131821601, between key_implus_rebot (2131821600) and key_implus_record (2131821602).
   * key_implus_record minus implus_record (2131821602 minus 2131821097) is 505, because
   * implus_recommended_driver has no key twin.
   */
  public static final int key_implus_recommend_product;

  public static final int key_implus_record = 2131821602;

  public static final int key_implus_reedit_revoke_msg = 2131821603;

  public static final int key_implus_related_order = 2131821604;

  public static final int key_implus_release_refresh_data = 2131821605;

  public static final int key_implus_remark = 2131821606;

  public static final int key_implus_remark_name_limit = 2131821607;

  /**
   * key_implus_remark_name_limit_num has no implus_ counterpart, so the distance goes back up:
   * key_implus_remark_name_limit minus implus_remark_name_limit is 505 (2131821607 minus
   * 2131821102), while key_implus_reminder minus implus_reminder is 506 (2131821609 minus
   * 2131821103).
   */
  public static final int key_implus_remark_name_limit_num = 2131821608;

  public static final int key_implus_reminder = 2131821609;

  public static final int key_implus_replace = 2131821610;

  public static final int key_implus_replace_to = 2131821611;

  public static final int key_implus_report = 2131821612;

  public static final int key_implus_report_failed = 2131821613;

  public static final int key_implus_report_hint = 2131821614;

  public static final int key_implus_report_reason = 2131821615;

  public static final int key_implus_report_succeed = 2131821616;

  public static final int key_implus_report_withdraw = 2131821617;

  public static final int key_implus_resend_verification_code = 2131821618;

  public static final int key_implus_reset = 2131821619;

  public static final int key_implus_restart_con = 2131821620;

  public static final int key_implus_restart_failed = 2131821621;

  public static final int key_implus_restart_successed = 2131821622;

  public static final int key_implus_retry = 2131821623;

  public static final int key_implus_review_my_service = 2131821624;

  public static final int key_implus_revoke = 2131821625;

  public static final int key_implus_revoke_a_msg = 2131821626;

  public static final int key_implus_revoke_failed_msg_read = 2131821627;

  public static final int key_implus_revoke_failed_tip = 2131821628;

  public static final int key_implus_revoke_message = 2131821629;

  public static final int key_implus_revoke_msg_2min = 2131821630;

  public static final int key_implus_revoke_this_msg = 2131821631;

  public static final int key_implus_revoking = 2131821632;

  public static final int key_implus_saturday = 2131821633;

  public static final int key_implus_save = 2131821634;

  public static final int key_implus_save_failed = 2131821635;

  public static final int key_implus_save_picture = 2131821636;

  public static final int key_implus_save_picture_confirm = 2131821637;

  public static final int key_implus_save_picture_failed = 2131821638;

  public static final int key_implus_save_picture_success = 2131821639;

  public static final int key_implus_save_success = 2131821640;

  public static final int key_implus_score_already = 2131821641;

  public static final int key_implus_score_failed = 2131821642;

  public static final int key_implus_score_not_support = 2131821643;

  public static final int key_implus_score_service_quality = 2131821644;

  public static final int key_implus_score_success = 2131821645;

  public static final int key_implus_search = 2131821646;

  public static final int key_implus_search_location = 2131821647;

  public static final int key_implus_search_message = 2131821648;

  public static final int key_implus_search_nickname = 2131821649;

  public static final int key_implus_search_no_result = 2131821650;

  public static final int key_implus_search_none = 2131821651;

  public static final int key_implus_search_order_no = 2131821652;

  public static final int key_implus_select_date = 2131821653;

  public static final int key_implus_select_group_member = 2131821654;

  public static final int key_implus_select_image_limit_tip = 2131821655;

  public static final int key_implus_select_people = 2131821656;

  public static final int key_implus_select_quick_reply = 2131821657;

  public static final int key_implus_select_timezone = 2131821658;

  public static final int key_implus_selected_no_location_continue = 2131821659;

  public static final int key_implus_send = 2131821660;

  public static final int key_implus_send_to = 2131821661;

  public static final int key_implus_send_verification = 2131821662;

  public static final int key_implus_sensitiveword_resend = 2131821663;

  public static final int key_implus_service_error = 2131821664;

  public static final int key_implus_service_experience_tip = 2131821665;

  public static final int key_implus_service_type = 2131821666;

  public static final int key_implus_set_auto_reply = 2131821667;

  public static final int key_implus_set_auto_reply_content = 2131821668;

  public static final int key_implus_set_holiday = 2131821669;

  public static final int key_implus_set_nickname_failed = 2131821670;

  public static final int key_implus_set_nickname_tip = 2131821671;

  public static final int key_implus_set_quick_reply = 2131821672;

  public static final int key_implus_set_remark = 2131821673;

  public static final int key_implus_set_state_failed = 2131821674;

  public static final int key_implus_set_state_to = 2131821675;

  public static final int key_implus_set_welcome_msg = 2131821676;

  public static final int key_implus_set_work_date = 2131821677;

  public static final int key_implus_setting = 2131821678;

  public static final int key_implus_setup_email_succeeded = 2131821679;

  public static final int key_implus_shock = 2131821680;

  public static final int key_implus_single_chat = 2131821681;

  public static final int key_implus_smile = 2131821682;

  public static final int key_implus_smirking = 2131821683;

  public static final int key_implus_some_pair = 2131821684;

  public static final int key_implus_some_picture = 2131821685;

  public static final int key_implus_speaker_playback = 2131821686;

  public static final int key_implus_specify_search_content = 2131821687;

  public static final int key_implus_star = 2131821688;

  public static final int key_implus_star_conv = 2131821689;

  public static final int key_implus_star_mark = 2131821690;

  public static final int key_implus_start_chat = 2131821691;

  public static final int key_implus_start_up = 2131821692;

  public static final int key_implus_state_changed = 2131821693;

  public static final int key_implus_submit = 2131821694;

  public static final int key_implus_sunday = 2131821695;

  public static final int key_implus_sure_exit_queue = 2131821696;

  public static final int key_implus_sure_finish_con = 2131821697;

  public static final int key_implus_sure_submit_report_reason = 2131821698;

  public static final int key_implus_sure_transfer_exit_con = 2131821699;

  public static final int key_implus_sure_withdraw_report = 2131821700;

  public static final int key_implus_sweat = 2131821701;

  public static final int key_implus_system_revoke = 2131821702;

  public static final int key_implus_system_revoke_notice = 2131821703;

  public static final int key_implus_take_photo = 2131821704;

  public static final int key_implus_thanks = 2131821705;

  public static final int key_implus_thursday = 2131821706;

  public static final int key_implus_timezone = 2131821707;

  public static final int key_implus_title = 2131821708;

  public static final int key_implus_today = 2131821709;

  public static final int key_implus_total_members = 2131821710;

  public static final int key_implus_total_piece = 2131821711;

  public static final int key_implus_transfer = 2131821712;

  public static final int key_implus_transfer_artificial_failed = 2131821713;

  public static final int key_implus_transfer_failed = 2131821714;

  public static final int key_implus_transfer_master = 2131821715;

  public static final int key_implus_transfer_master_exit_group = 2131821716;

  public static final int key_implus_transfer_success = 2131821717;

  public static final int key_implus_transferring_master = 2131821718;

  /**
   * The translate fields here pair with the implus_translate_ fields (2131821213 to 2131821224),
   * each key value being 506 higher in this stretch, for example 2131821719 against 2131821213.
   */
  public static final int key_implus_translate = 2131821719;

  public static final int key_implus_translate_by = 2131821720;

  public static final int key_implus_translate_dialog_en_tip = 2131821721;

  public static final int key_implus_translate_dialog_zh_tip = 2131821722;

  public static final int key_implus_translate_failed = 2131821723;

  public static final int key_implus_translate_feedback_thanks = 2131821724;

  public static final int key_implus_translate_from_baidu = 2131821725;

  public static final int key_implus_translate_from_ctrip = 2131821726;

  public static final int key_implus_translate_has_feedback = 2131821727;

  public static final int key_implus_translate_no_feedback = 2131821728;

  public static final int key_implus_translate_no_result = 2131821729;

  public static final int key_implus_translating = 2131821730;

  public static final int key_implus_tuesday = 2131821731;

  public static final int key_implus_unbound_email = 2131821732;

  public static final int key_implus_ungrouped_tip = 2131821733;

  public static final int key_implus_unopen_reminder = 2131821734;

  public static final int key_implus_unread_msgs_to_mailbox = 2131821735;

  public static final int key_implus_unread_no_close = 2131821736;

  public static final int key_implus_update_avatar = 2131821737;

  public static final int key_implus_update_avatar_failed = 2131821738;

  public static final int key_implus_update_avatar_success = 2131821739;

  public static final int key_implus_update_failed = 2131821740;

  public static final int key_implus_update_group = 2131821741;

  public static final int key_implus_update_quick_reply = 2131821742;

  public static final int key_implus_update_success = 2131821743;

  public static final int key_implus_upload_avatar_failed = 2131821744;

  public static final int key_implus_uploads_remind = 2131821745;

  public static final int key_implus_use_date = 2131821746;

  public static final int key_implus_user = 2131821747;

  public static final int key_implus_user_nickname = 2131821748;

  public static final int key_implus_vendor_service = 2131821749;

  public static final int key_implus_verification_code_failed = 2131821750;

  public static final int key_implus_verification_code_incorrect_pls_again = 2131821751;

  public static final int key_implus_video = 2131821752;

  public static final int key_implus_video_illegal_format = 2131821753;

  public static final int key_implus_video_too_short = 2131821754;

  public static final int key_implus_view_all = 2131821755;

  public static final int key_implus_view_all_d = 2131821756;

  public static final int key_implus_visitor = 2131821757;

  public static final int key_implus_voice = 2131821758;

  public static final int key_implus_wednesday = 2131821759;

  /**
   * The key_implus_week_ fields, like the implus_week_ ones, are consecutive in name order
   * (2131821760 to 2131821766), not calendar order.
   */
  public static final int key_implus_week_friday = 2131821760;

  public static final int key_implus_week_monday = 2131821761;

  public static final int key_implus_week_saturday = 2131821762;

  public static final int key_implus_week_sunday = 2131821763;

  public static final int key_implus_week_thursday = 2131821764;

  public static final int key_implus_week_tuesday = 2131821765;

  public static final int key_implus_week_wednesday = 2131821766;

  public static final int key_implus_welcome_msg = 2131821767;

  public static final int key_implus_withdraw_failed = 2131821768;

  /**
   * key_implus_withdraw_report_confirm has no implus_ twin, so the distance rises from 506 to 507:
   * key_implus_withdraw_failed minus implus_withdraw_failed is 2131821768 minus 2131821262, while
   * key_implus_withdraw_succeed minus implus_withdraw_succeed is 2131821770 minus 2131821263.
   */
  public static final int key_implus_withdraw_report_confirm = 2131821769;

  public static final int key_implus_withdraw_succeed = 2131821770;

  public static final int key_implus_work_date_holiday_conflict = 2131821771;

  public static final int key_implus_work_date_show = 2131821772;

  public static final int key_implus_work_status = 2131821773;

  public static final int key_implus_work_time_setting = 2131821774;

  public static final int key_implus_working_language = 2131821775;

  public static final int key_implus_working_language_setting = 2131821776;

  public static final int key_implus_working_language_tip = 2131821777;

  public static final int key_implus_working_time = 2131821778;

  public static final int key_implus_wrong_feature_unavailable = 2131821779;

  public static final int key_implus_wronged = 2131821780;

  public static final int key_implus_year_month_day = 2131821781;

  public static final int key_implus_yesterday = 2131821782;

  public static final int key_implus_you_may_want_know = 2131821783;

  /**
   * Last entry of the key_implus_ block, 2131821784; link_description continues directly at
   * 2131821785.
   */
  public static final int key_implus_you_revoke_message = 2131821784;

  public static final int link_description = 2131821785;

  public static final int load_error_call = 2131821786;

  public static final int load_fail = 2131821787;

  /**
   * Twenty-eight values, 2131821788 to 2131821815, are unassigned before this field, the widest
   * gap in the table.
   */
  public static final int map_navigation_not_support_tip = 2131821816;

  public static final int map_poi_not_support_tip = 2131821817;

  public static final int material_clock_display_divider = 2131821818;

  public static final int material_clock_toggle_content_description = 2131821819;

  public static final int material_hour_selection = 2131821820;

  public static final int material_hour_suffix = 2131821821;

  public static final int material_minute_selection = 2131821822;

  public static final int material_minute_suffix = 2131821823;

  /**
   * The material_motion_easing_ fields are plain ints with consecutive values 2131821824 to
   * 2131821828; nothing in this class links them to any curve or timing.
   */
  public static final int material_motion_easing_accelerated = 2131821824;

  public static final int material_motion_easing_decelerated = 2131821825;

  public static final int material_motion_easing_emphasized = 2131821826;

  public static final int material_motion_easing_linear = 2131821827;

  public static final int material_motion_easing_standard = 2131821828;

  public static final int material_slider_range_end = 2131821829;

  public static final int material_slider_range_start = 2131821830;

  public static final int material_timepicker_am = 2131821831;

  public static final int material_timepicker_clock_mode_description = 2131821832;

  public static final int material_timepicker_hour = 2131821833;

  public static final int material_timepicker_minute = 2131821834;

  public static final int material_timepicker_pm = 2131821835;

  public static final int material_timepicker_select_time = 2131821836;

  public static final int material_timepicker_text_input_mode_description = 2131821837;

  public static final int menu_description = 2131821838;

  public static final int menubar_description = 2131821839;

  public static final int menuitem_description = 2131821840;

  /**
   * Nine values, 2131821841 to 2131821849, are skipped before the mtrl_ entries, which then run
   * without gaps up to 2131821884.
   */
  public static final int mtrl_badge_numberless_content_description = 2131821850;

  public static final int mtrl_chip_close_icon_content_description = 2131821851;

  public static final int mtrl_exceed_max_badge_number_content_description = 2131821852;

  public static final int mtrl_exceed_max_badge_number_suffix = 2131821853;

  public static final int mtrl_picker_a11y_next_month = 2131821854;

  public static final int mtrl_picker_a11y_prev_month = 2131821855;

  public static final int mtrl_picker_announce_current_selection = 2131821856;

  public static final int mtrl_picker_cancel = 2131821857;

  public static final int mtrl_picker_confirm = 2131821858;

  public static final int mtrl_picker_date_header_selected = 2131821859;

  public static final int mtrl_picker_date_header_title = 2131821860;

  public static final int mtrl_picker_date_header_unselected = 2131821861;

  public static final int mtrl_picker_day_of_week_column_header = 2131821862;

  public static final int mtrl_picker_invalid_format = 2131821863;

  public static final int mtrl_picker_invalid_format_example = 2131821864;

  public static final int mtrl_picker_invalid_format_use = 2131821865;

  public static final int mtrl_picker_invalid_range = 2131821866;

  public static final int mtrl_picker_navigate_to_year_description = 2131821867;

  public static final int mtrl_picker_out_of_range = 2131821868;

  public static final int mtrl_picker_range_header_only_end_selected = 2131821869;

  public static final int mtrl_picker_range_header_only_start_selected = 2131821870;

  public static final int mtrl_picker_range_header_selected = 2131821871;

  public static final int mtrl_picker_range_header_title = 2131821872;

  public static final int mtrl_picker_range_header_unselected = 2131821873;

  public static final int mtrl_picker_save = 2131821874;

  public static final int mtrl_picker_text_input_date_hint = 2131821875;

  public static final int mtrl_picker_text_input_date_range_end_hint = 2131821876;

  public static final int mtrl_picker_text_input_date_range_start_hint = 2131821877;

  public static final int mtrl_picker_text_input_day_abbr = 2131821878;

  public static final int mtrl_picker_text_input_month_abbr = 2131821879;

  public static final int mtrl_picker_text_input_year_abbr = 2131821880;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131821881;

  public static final int mtrl_picker_toggle_to_day_selection = 2131821882;

  public static final int mtrl_picker_toggle_to_text_input_mode = 2131821883;

  public static final int mtrl_picker_toggle_to_year_selection = 2131821884;

  public static final int mul_video_editor_music_player_widget_music_name_default = 2131821885;

  public static final int mul_video_editor_music_player_widget_music_selected_title = 2131821886;

  public static final int mul_video_editor_music_player_widget_music_selected_title2 = 2131821887;

  /**
   * The declaration wraps onto a second line only because of its length; the value 2131821888 is
   * an ordinary constant like the others.
   */
  public static final int mul_video_editor_music_player_widget_music_selected_title_duration =
      2131821888;

  public static final int mul_video_editor_music_player_widget_music_selected_title_equals =
      2131821889;

  /**
   * Sixteen values, 2131821890 to 2131821905, are skipped before this field.
   */
  public static final int no_google_map_tip = 2131821906;

  public static final int no_location_alert_title = 2131821907;

  public static final int no_location_no_wifi_alert_message = 2131821908;

  public static final int no_location_with_wifi_alert_message = 2131821909;

  public static final int no_map_tip = 2131821910;

  public static final int no_network_dialog_content = 2131821911;

  public static final int no_network_dialog_title = 2131821912;

  public static final int no_wifi_with_low_location_precision_alert_message = 2131821913;

  public static final int no_wifi_with_low_location_precision_alert_title = 2131821914;

  /**
   * ok takes 2131821919 after a gap of four (2131821915 to 2131821918). It is separate from
   * implus_ok and key_implus_ok, so the three never compare equal.
   */
  public static final int ok = 2131821919;

  /**
   * Nineteen values, 2131821920 to 2131821938, are skipped here, and sixteen more (2131821941 to
   * 2131821956) before password_toggle_content_description.
   */
  public static final int origin_image_download_finish = 2131821939;

  public static final int origin_image_file_size = 2131821940;

  public static final int password_toggle_content_description = 2131821957;

  public static final int path_password_eye = 2131821958;

  public static final int path_password_eye_mask_strike_through = 2131821959;

  public static final int path_password_eye_mask_visible = 2131821960;

  public static final int path_password_strike_through = 2131821961;

  /**
   * A gap of twenty-six values, 2131821962 to 2131821987, comes before this field.
   */
  public static final int progressbar_description = 2131821988;

  public static final int pull_to_refresh_from_bottom_pull_label = 2131821989;

  public static final int pull_to_refresh_from_bottom_refreshing_label = 2131821990;

  public static final int pull_to_refresh_from_bottom_release_label = 2131821991;

  public static final int pull_to_refresh_pull_label = 2131821992;

  public static final int pull_to_refresh_refreshing_label = 2131821993;

  public static final int pull_to_refresh_release_label = 2131821994;

  public static final int push_cat_body = 2131821995;

  public static final int push_cat_head = 2131821996;

  /**
   * Gaps keep widening through this stretch: eight values are skipped before
   * radiogroup_description, twenty-four before refresh_fail and twenty-one before
   * rn_tab_description.
   */
  public static final int radiogroup_description = 2131822005;

  public static final int refresh_fail = 2131822030;

  public static final int rn_tab_description = 2131822052;

  /**
   * Four values (2131822053 to 2131822056) are skipped here, and 2131822059 is skipped before
   * setting.
   */
  public static final int scrollbar_description = 2131822057;

  public static final int search_menu_title = 2131822058;

  public static final int setting = 2131822060;

  /**
   * The share_ and share_sdk_ entries run contiguously from 2131822061 to 2131822092.
   * share_cancel_info_button_text and share_sdk_cancel_info_button_text are still two different
   * values.
   */
  public static final int share_cancel_info_button_text = 2131822061;

  public static final int share_more_info_button_text = 2131822062;

  public static final int share_sdk_app_name = 2131822063;

  public static final int share_sdk_cancel = 2131822064;

  public static final int share_sdk_cancel_info_button_text = 2131822065;

  public static final int share_sdk_connect_fail = 2131822066;

  public static final int share_sdk_copy = 2131822067;

  public static final int share_sdk_copy_fail_hint = 2131822068;

  public static final int share_sdk_copy_success_hint = 2131822069;

  public static final int share_sdk_email = 2131822070;

  public static final int share_sdk_failure = 2131822071;

  public static final int share_sdk_finish = 2131822072;

  public static final int share_sdk_im = 2131822073;

  public static final int share_sdk_image_where = 2131822074;

  public static final int share_sdk_images = 2131822075;

  public static final int share_sdk_more_im = 2131822076;

  public static final int share_sdk_more_info_button_text = 2131822077;

  public static final int share_sdk_none = 2131822078;

  public static final int share_sdk_param_error = 2131822079;

  public static final int share_sdk_qq = 2131822080;

  public static final int share_sdk_qzone = 2131822081;

  public static final int share_sdk_save_photo = 2131822082;

  public static final int share_sdk_select_enail_send = 2131822083;

  public static final int share_sdk_sina = 2131822084;

  public static final int share_sdk_sms = 2131822085;

  public static final int share_sdk_success = 2131822086;

  public static final int share_sdk_tencent = 2131822087;

  public static final int share_sdk_wb_supergroup = 2131822088;

  public static final int share_sdk_wechat = 2131822089;

  public static final int share_sdk_wechat_friend = 2131822090;

  public static final int share_sdk_weixin_friend_line_not_support_tip = 2131822091;

  public static final int share_sdk_where = 2131822092;

  public static final int showboard_know = 2131822093;

  public static final int side_tool_box_customer_service = 2131822094;

  public static final int side_tool_box_delete_fail = 2131822095;

  public static final int side_tool_box_feedback = 2131822096;

  public static final int side_tool_box_home = 2131822097;

  public static final int side_tool_box_message = 2131822098;

  public static final int side_tool_box_more = 2131822099;

  public static final int side_tool_box_order = 2131822100;

  public static final int side_tool_box_product_all = 2131822101;

  public static final int side_tool_box_share = 2131822102;

  public static final int side_tool_box_tab_collect = 2131822103;

  public static final int side_tool_box_tab_history = 2131822104;

  /**
   * Two values (2131822105 and 2131822106) are unassigned before the spinbutton_ and state_
   * entries, which then run contiguously to 2131822116.
   */
  public static final int spinbutton_description = 2131822107;

  public static final int state_busy_description = 2131822108;

  public static final int state_collapsed_description = 2131822109;

  public static final int state_expanded_description = 2131822110;

  public static final int state_mixed_description = 2131822111;

  public static final int state_off_description = 2131822112;

  public static final int state_on_description = 2131822113;

  public static final int state_unselected_description = 2131822114;

  public static final int status_bar_notification_info_overflow = 2131822115;

  public static final int summary_description = 2131822116;

  /**
   * 2131822117 is skipped before switch_capital_off. These switch_ values are separate from
   * abc_capital_off and abc_capital_on near the top of the table.
   */
  public static final int switch_capital_off = 2131822118;

  public static final int switch_capital_on = 2131822119;

  public static final int system_default_channel = 2131822120;

  public static final int system_set_title = 2131822121;

  public static final int tablist_description = 2131822122;

  public static final int timer_description = 2131822125;

  /**
   * Thirteen values, 2131822126 to 2131822138, are skipped before this field.
   */
  public static final int toolbar_description = 2131822139;

  public static final int total_size = 2131822140;

  public static final int tpyrcne_yek = 2131822141;

  /**
   * Seven values, 2131822142 to 2131822148, are skipped before the vacant_state_ entries.
   */
  public static final int vacant_state_error_text = 2131822149;

  public static final int vacant_state_error_text_v2 = 2131822150;

  public static final int vacant_state_nonetwork_text = 2131822151;

  public static final int vacant_state_noresult_text = 2131822152;

  /**
   * Two values are skipped before version_downloading (2131822155), and vertify_failed follows
   * directly at 2131822156.
   */
  public static final int version_downloading = 2131822155;

  public static final int vertify_failed = 2131822156;

  /**
   * Highest value in the table, 2131822169, after twelve skipped numbers. Every value is a
   * positive int; this top one is 15661478 below Integer.MAX_VALUE (2147483647), so no field needs
   * a long.
   */
  public static final int yes_i_know = 2131822169;

  static {
    // Runs once, during class initialization. Reads of the inlined constants never reach this
    // class at run time, so in practice the first read of either blank final is what triggers it.
    // Each blank final must be assigned exactly once on every path through this block, and javac
    // rejects a missing or repeated assignment. Until this runs, code that reads the field during
    // a circular initialization would see the default 0.
    key_implus_insurance = 2131821476;
    // The two assignments do not depend on each other, so their order here does not matter; each
    // value only has to keep its field's place in the ascending sequence.
    key_implus_recommend_product = 2131821601;
  }
}
