/*
 * Holds integer identifiers for text entries, one public static final int field per entry, with
 * nothing else in the class. Most fields are compile-time constants, so other classes that read
 * them get the number copied into their own compiled code. Fourteen fields have no initializer and
 * get their values in the static block at the end; they are not constant expressions, so reads of
 * them go through the field at run time and first trigger initialization of this class. In
 * declaration order the values rise strictly, with gaps, from 2131820544 to 2131822169.
 */
package ctrip.common;

/**
 * Declared final, so it can't be subclassed; it has no methods and no explicit constructor, so the
 * class adds only these fields. Because most values are inlined into callers, changing a number
 * here takes effect in another class only after that class is recompiled too.
 */
public final class StringResources {
    /**
     * Each field on its own line keeps the rising order, so a value placed out of sequence stands
     * out when scanning down the column. This first entry, 2131820544, is the lowest value in the
     * class.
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
     * The numbers are not dense: this entry is 2131820570 and the next one, alert_description, is
     * 2131820573, so 2131820571 and 2131820572 are not assigned to any field here. Code must never
     * assume the next field holds the value plus one.
     */
    public static final int abc_toolbar_collapse_description = 2131820570;
    public static final int alert_description = 2131820573;
    public static final int all_city = 2131820574;
    public static final int all_loaded = 2131820575;
    public static final int androidx_startup = 2131820576;
    public static final int app_name = 2131820578;
    public static final int appbar_scrolling_view_behavior = 2131820579;
    public static final int bottom_loading = 2131820580;
    public static final int bottom_sheet_behavior = 2131820581;
    public static final int bottomsheet_action_expand_halfway = 2131820582;
    /**
     * Another gap: bottomsheet_action_expand_halfway is 2131820582, this is 2131820584, and
     * catalyst_change_bundle_location below jumps to 2131820586.
     */
    public static final int cancel = 2131820584;
    /**
     * The catalyst_ entries form an unbroken run, 2131820586 to 2131820611, twenty-six fields with
     * no gaps; inserting a field here would mean renumbering or breaking the rising order.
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
     * cdgk and cdgmd take the consecutive values 2131820612 and 2131820613.
     */
    public static final int cdgk = 2131820612;
    public static final int cdgmd = 2131820613;
    public static final int character_counter_content_description = 2131820614;
    public static final int character_counter_overflowed_content_description = 2131820615;
    public static final int character_counter_pattern = 2131820616;
    public static final int chip_text = 2131820617;
    public static final int clear_text_end_icon_content_description = 2131820618;
    public static final int click_to_loadmore = 2131820620;
    public static final int combobox_description = 2131820623;
    /**
     * The commom_ spelling is part of the field name, and callers must use it exactly as written;
     * renaming a field here breaks every class that refers to it by name.
     */
    public static final int commom_error_net_unconnect = 2131820628;
    public static final int commom_error_net_unconnect_title = 2131820629;
    public static final int commom_error_no_result = 2131820630;
    public static final int commom_list_dial_text3 = 2131820631;
    public static final int commom_list_loading_error = 2131820632;
    public static final int commom_list_loading_retry = 2131820633;
    /**
     * The retry02 and retry03 fields are separate entries with their own values, 2131820634 and
     * 2131820635, not variants derived from commom_list_loading_retry at 2131820633.
     */
    public static final int commom_list_loading_retry02 = 2131820634;
    public static final int commom_list_loading_retry03 = 2131820635;
    public static final int commom_loading_error = 2131820636;
    public static final int commom_loading_error02 = 2131820637;
    public static final int commom_loading_prompt = 2131820638;
    public static final int common_feedback_login_dialog_go_login = 2131820639;
    public static final int common_feedback_login_dialog_tips = 2131820640;
    public static final int common_feedback_login_dialog_title = 2131820641;
    public static final int common_feedback_submit_success_dialog_confirm = 2131820642;
    public static final int common_feedback_submit_success_dialog_tips = 2131820643;
    public static final int common_feedback_submit_success_dialog_title = 2131820644;
    public static final int common_g_access_string = 2131820645;
    public static final int common_loading_tips = 2131820646;
    public static final int communication_name = 2131820647;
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
     * The seven time-ago entries run 2131820663 to 2131820669 in name order, so day comes before
     * hour and month before seconds. Their values cannot be used as a size-ordered index of time
     * units, and none can be reached from another by adding a fixed offset tied to unit size.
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
    public static final int databaselib_name = 2131820676;
    public static final int des_detail = 2131820677;
    public static final int dev_tools_name = 2131820678;
    public static final int devtools_webdav_get_ip_failed = 2131820679;
    public static final int devtools_webdav_start = 2131820680;
    public static final int devtools_webdav_start_failed = 2131820681;
    public static final int devtools_webdav_started = 2131820682;
    public static final int devtools_webdav_wifi_unavailable = 2131820683;
    public static final int dialog_left_btn = 2131820685;
    /**
     * The rigth spelling belongs to the name and must be matched exactly; its value, 2131820686,
     * sits between dialog_left_btn at 2131820685 and dialog_single_btn at 2131820687.
     */
    public static final int dialog_rigth_btn = 2131820686;
    public static final int dialog_single_btn = 2131820687;
    /**
     * A blank final: with no initializer it is not a constant expression. The static block sets it
     * to 2131820688, which fills the slot between dialog_single_btn at 2131820687 and
     * emoticon_keyboard_send at 2131820689. It cannot be a switch case label or an annotation
     * element value.
     */
    public static final int download_percent;
    public static final int emoticon_keyboard_send = 2131820689;
    public static final int emoticon_keyboard_write_a_review = 2131820690;
    /**
     * Larger gap here: emoticon_keyboard_write_a_review is 2131820690 and this is 2131820696, then
     * exposed_dropdown_menu_content_description jumps to 2131820716.
     */
    public static final int error_icon_content_description = 2131820696;
    public static final int exposed_dropdown_menu_content_description = 2131820716;
    public static final int fab_transformation_scrim_behavior = 2131820717;
    public static final int fab_transformation_sheet_behavior = 2131820718;
    /**
     * This field and feedback_upload_image are blank finals. They get 2131820719 and 2131820720 in
     * the static block, right after fab_transformation_sheet_behavior at 2131820718 and before
     * filebrowser_menu_copy at 2131820721.
     */
    public static final int feedback_input_phone_number;
    public static final int feedback_upload_image;
    public static final int filebrowser_menu_copy = 2131820721;
    public static final int filebrowser_menu_del = 2131820722;
    public static final int filebrowser_menu_mail = 2131820723;
    public static final int filebrowser_menu_zip = 2131820724;
    public static final int filter_btn_title = 2131820725;
    public static final int header_description = 2131820742;
    public static final int hello = 2131820743;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820745;
    public static final int history_count = 2131820746;
    public static final int history_header_loose = 2131820747;
    public static final int history_header_normal = 2131820748;
    public static final int history_notlogin_hint = 2131820749;
    public static final int history_refresh = 2131820750;
    /**
     * The hms_ entries run without a break from 2131820751 to 2131820757; the next field,
     * httplib_name, jumps to 2131820769.
     */
    public static final int hms_apk_not_installed_hints = 2131820751;
    public static final int hms_bindfaildlg_message = 2131820752;
    public static final int hms_bindfaildlg_title = 2131820753;
    public static final int hms_confirm = 2131820754;
    public static final int hms_is_spoof = 2131820755;
    public static final int hms_push_channel = 2131820756;
    public static final int hms_spoof_hints = 2131820757;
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
    /**
     * The implus_ values are sparse, for example 2131820803 here, then 2131820816 for
     * implus_camera, so the run leaves many numbers between its fields unassigned.
     */
    public static final int implus_app_need_permission = 2131820803;
    public static final int implus_camera = 2131820816;
    public static final int implus_cancel = 2131820820;
    /**
     * Unlike its neighbours, implus_collect_customer_damand has no key_implus_ twin below; code
     * that maps each implus_ field to a key_ field must handle this one separately.
     */
    public static final int implus_collect_customer_damand = 2131820838;
    public static final int implus_customer_service = 2131820868;
    public static final int implus_expir_date = 2131820911;
    public static final int implus_file = 2131820914;
    public static final int implus_file_write_read = 2131820922;
    public static final int implus_link = 2131820993;
    public static final int implus_location = 2131821001;
    public static final int implus_main_customer_service = 2131821004;
    public static final int implus_msg_send_fail = 2131821012;
    public static final int implus_navigate = 2131821016;
    public static final int implus_not_support_message_type = 2131821039;
    public static final int implus_open_permission_in_settings = 2131821056;
    public static final int implus_permission = 2131821066;
    public static final int implus_picture = 2131821069;
    public static final int implus_prompt = 2131821080;
    public static final int implus_prompt_message = 2131821081;
    public static final int implus_record = 2131821097;
    public static final int implus_revoke_message = 2131821123;
    public static final int implus_setting = 2131821172;
    public static final int implus_system_revoke = 2131821196;
    public static final int implus_system_revoke_notice = 2131821197;
    public static final int implus_translate_from_baidu = 2131821219;
    public static final int implus_translate_from_ctrip = 2131821220;
    public static final int implus_use_date = 2131821240;
    public static final int implus_video = 2131821246;
    public static final int implus_visitor = 2131821251;
    public static final int implus_voice = 2131821252;
    public static final int implus_you_revoke_message = 2131821277;
    public static final int item_view_role_description = 2131821279;
    /**
     * iv_tpyrcne_yek and tpyrcne_yek further down are independent fields, 2131821280 and
     * 2131822141; nothing links one value to the other.
     */
    public static final int iv_tpyrcne_yek = 2131821280;
    public static final int key_hotel_map_baidu_name = 2131821282;
    public static final int key_hotel_map_gaode_name = 2131821283;
    public static final int key_hotel_map_google_name = 2131821284;
    /**
     * Most key_ prefixed fields here repeat an unprefixed name above with a different value. The
     * distance between twins is not fixed: key_implus_camera minus implus_camera is 2131821331 -
     * 2131820816 = 515, but key_implus_customer_service minus implus_customer_service is
     * 2131821382 - 2131820868 = 514. So a twin must be read from its own field, never computed
     * from the other.
     */
    public static final int key_im_servicechat_robotnickname = 2131821300;
    public static final int key_implus_app_need_permission = 2131821318;
    public static final int key_implus_camera = 2131821331;
    public static final int key_implus_cancel = 2131821335;
    public static final int key_implus_customer_service = 2131821382;
    public static final int key_implus_expir_date = 2131821425;
    public static final int key_implus_file = 2131821428;
    public static final int key_implus_file_write_read = 2131821436;
    public static final int key_implus_link = 2131821499;
    public static final int key_implus_location = 2131821507;
    public static final int key_implus_main_customer_service = 2131821510;
    public static final int key_implus_msg_send_fail = 2131821518;
    public static final int key_implus_navigate = 2131821522;
    public static final int key_implus_not_support_message_type = 2131821545;
    public static final int key_implus_open_permission_in_settings = 2131821562;
    public static final int key_implus_permission = 2131821572;
    public static final int key_implus_picture = 2131821575;
    public static final int key_implus_prompt = 2131821586;
    public static final int key_implus_prompt_message = 2131821587;
    public static final int key_implus_record = 2131821602;
    public static final int key_implus_revoke_message = 2131821629;
    public static final int key_implus_setting = 2131821678;
    public static final int key_implus_system_revoke = 2131821702;
    public static final int key_implus_system_revoke_notice = 2131821703;
    public static final int key_implus_translate_from_baidu = 2131821725;
    public static final int key_implus_translate_from_ctrip = 2131821726;
    public static final int key_implus_use_date = 2131821746;
    public static final int key_implus_video = 2131821752;
    public static final int key_implus_visitor = 2131821757;
    public static final int key_implus_voice = 2131821758;
    public static final int key_implus_you_revoke_message = 2131821784;
    /**
     * After the last key_implus_ entry at 2131821784, these three run on consecutively, 2131821785
     * to 2131821787, then map_navigation_not_support_tip jumps to 2131821816.
     */
    public static final int link_description = 2131821785;
    public static final int load_error_call = 2131821786;
    public static final int load_fail = 2131821787;
    public static final int map_navigation_not_support_tip = 2131821816;
    public static final int map_poi_not_support_tip = 2131821817;
    /**
     * From here the material_ and menu entries form one unbroken run, 2131821818 through
     * menuitem_description at 2131821840.
     */
    public static final int material_clock_display_divider = 2131821818;
    public static final int material_clock_toggle_content_description = 2131821819;
    public static final int material_hour_selection = 2131821820;
    public static final int material_hour_suffix = 2131821821;
    public static final int material_minute_selection = 2131821822;
    public static final int material_minute_suffix = 2131821823;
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
     * The mtrl_ block, together with the mul_video_editor_ entries after it, is contiguous from
     * 2131821850 to 2131821889, forty fields in name order.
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
    public static final int mul_video_editor_music_player_widget_music_selected_title_duration = 2131821888;
    public static final int mul_video_editor_music_player_widget_music_selected_title_equals = 2131821889;
    /**
     * These map, location and network entries take 2131821906 to 2131821914 without gaps; ok
     * follows at 2131821919.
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
    public static final int ok = 2131821919;
    public static final int origin_image_download_finish = 2131821939;
    public static final int origin_image_file_size = 2131821940;
    /**
     * password_toggle_content_description and the four path_password_ entries run from 2131821957
     * to 2131821961.
     */
    public static final int password_toggle_content_description = 2131821957;
    public static final int path_password_eye = 2131821958;
    public static final int path_password_eye_mask_strike_through = 2131821959;
    public static final int path_password_eye_mask_visible = 2131821960;
    public static final int path_password_strike_through = 2131821961;
    /**
     * progressbar_description and the pull_to_refresh_ and push_cat_ entries are contiguous,
     * 2131821988 to 2131821996.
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
    public static final int radiogroup_description = 2131822005;
    public static final int refresh_fail = 2131822030;
    public static final int rn_tab_description = 2131822052;
    public static final int scrollbar_description = 2131822057;
    public static final int search_menu_title = 2131822058;
    public static final int setting = 2131822060;
    /**
     * share_cancel_info_button_text at 2131822061 and share_sdk_cancel_info_button_text at
     * 2131822065 are distinct entries, as are the two more_info fields. Choosing the share_ or the
     * share_sdk_ variant picks a different identifier.
     */
    public static final int share_cancel_info_button_text = 2131822061;
    public static final int share_more_info_button_text = 2131822062;
    /**
     * The share_sdk_ entries run consecutively from 2131822063 to 2131822092, so adding one in
     * name order would collide with a neighbour's value.
     */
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
    /**
     * The side_tool_box_ group mixes two forms: side_tool_box_more at 2131822099 and
     * side_tool_box_product_all at 2131822101 are constants, while the other nine are blank finals
     * set in the static block. Together the eleven fill 2131822094 to 2131822104 with no gaps.
     * Only the two constants can serve as switch case labels.
     */
    public static final int side_tool_box_customer_service;
    public static final int side_tool_box_delete_fail;
    public static final int side_tool_box_feedback;
    public static final int side_tool_box_home;
    public static final int side_tool_box_message;
    public static final int side_tool_box_more = 2131822099;
    /**
     * Blank final set to 2131822100 below, between side_tool_box_more at 2131822099 and
     * side_tool_box_product_all at 2131822101.
     */
    public static final int side_tool_box_order;
    public static final int side_tool_box_product_all = 2131822101;
    public static final int side_tool_box_share;
    public static final int side_tool_box_tab_collect;
    public static final int side_tool_box_tab_history;
    /**
     * The state_ entries run 2131822108 to 2131822114 after spinbutton_description at 2131822107;
     * status_bar_notification_info_overflow and summary_description continue to 2131822116.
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
    public static final int switch_capital_off = 2131822118;
    public static final int switch_capital_on = 2131822119;
    public static final int system_default_channel = 2131822120;
    public static final int system_set_title = 2131822121;
    public static final int tablist_description = 2131822122;
    public static final int timer_description = 2131822125;
    public static final int toolbar_description = 2131822139;
    /**
     * Blank final set to 2131822140 in the static block, between toolbar_description at 2131822139
     * and tpyrcne_yek at 2131822141; callers read it at run time rather than inlining it.
     */
    public static final int total_size;
    public static final int tpyrcne_yek = 2131822141;
    /**
     * The four vacant_state_ entries are consecutive, 2131822149 to 2131822152.
     */
    public static final int vacant_state_error_text = 2131822149;
    public static final int vacant_state_error_text_v2 = 2131822150;
    public static final int vacant_state_nonetwork_text = 2131822151;
    public static final int vacant_state_noresult_text = 2131822152;
    /**
     * Blank final assigned 2131822155 below. The values 2131822153 and 2131822154 stay unassigned,
     * and vertify_failed continues at 2131822156.
     */
    public static final int version_downloading;
    public static final int vertify_failed = 2131822156;
    /**
     * The highest value in the class, 2131822169. A new entry that sorts after yes_i_know keeps
     * the rising order only if its value is larger.
     */
    public static final int yes_i_know = 2131822169;

    static {
        // Runs once, when the class is first initialized, and gives each blank final its single
        // value. The compiler requires every one of the fourteen to be assigned exactly once here:
        // dropping an assignment or adding a second one is a compile error. No assignment reads
        // another field, so the order of these lines, which differs from the declaration order,
        // has no effect.
        download_percent = 2131820688;
        feedback_input_phone_number = 2131820719;
        feedback_upload_image = 2131820720;
        // version_downloading and total_size are set before the side_tool_box_ fields, though both
        // are declared after them. Either order gives the same result, since each line only stores
        // a literal.
        version_downloading = 2131822155;
        total_size = 2131822140;
        // The side_tool_box_ assignments fill the values around the two initialized group members:
        // feedback 2131822096, message 2131822098 and order 2131822100 alternate with home at
        // 2131822097 and more at 2131822099, so the group reads 2131822094 to 2131822104 with no
        // repeats.
        side_tool_box_feedback = 2131822096;
        side_tool_box_message = 2131822098;
        side_tool_box_order = 2131822100;
        // customer_service takes 2131822094, the lowest value in the side_tool_box_ group, even
        // though it is assigned after feedback, message and order. Values follow the names, not
        // the order of assignment.
        side_tool_box_customer_service = 2131822094;
        side_tool_box_home = 2131822097;
        side_tool_box_share = 2131822102;
        // delete_fail gets 2131822095, filling the slot between customer_service at 2131822094 and
        // feedback at 2131822096.
        side_tool_box_delete_fail = 2131822095;
        side_tool_box_tab_history = 2131822104;
        // tab_collect is 2131822103 and tab_history, assigned just above, is 2131822104. These are
        // the last two values of the group, following side_tool_box_share at 2131822102.
        side_tool_box_tab_collect = 2131822103;
    }
}
