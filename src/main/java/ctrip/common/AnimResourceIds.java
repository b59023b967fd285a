/*
 * Declares public static final int constants that give each animation name a fixed identifier. The
 * class has no state and no methods, so every use is a plain read of a constant. All values begin
 * with 0x7f01 and rise together with the alphabetical order of the names.
 */
package ctrip.common;

/**
 * Each field is a static final int set from a literal, so the compiler inlines the value into any
 * code that refers to it. A changed value therefore reaches other classes only when they are
 * recompiled.
 */
public final class AnimResourceIds {

  /**
   * The run starts at 0x7f010000 and ends at 0x7f010099 on the last line. Each value is strictly
   * greater than the one before it, so no two names share an identifier.
   */
  public static final int abc_fade_in=0x7f010000;
  public static final int abc_fade_out=0x7f010001;
  public static final int abc_grow_fade_in_from_bottom=0x7f010002;
  public static final int abc_popup_enter=0x7f010003;
  public static final int abc_popup_exit=0x7f010004;
  public static final int abc_shrink_fade_out_from_bottom=0x7f010005;
  public static final int abc_slide_in_bottom=0x7f010006;
  public static final int abc_slide_in_top=0x7f010007;
  public static final int abc_slide_out_bottom=0x7f010008;
  public static final int abc_slide_out_top=0x7f010009;
  public static final int abc_tooltip_enter=0x7f01000a;
  public static final int abc_tooltip_exit=0x7f01000b;
  /**
   * The low part jumps here from 0x0b (11) on abc_tooltip_exit to 0x19 (25), leaving the 13 values
   * 12 to 24 without a name in this class. Nothing in the class relies on the values being
   * contiguous.
   */
  public static final int btn_checkbox_to_checked_box_inner_merged_animation=0x7f010019;
  public static final int btn_checkbox_to_checked_box_outer_merged_animation=0x7f01001a;
  public static final int btn_checkbox_to_checked_icon_null_animation=0x7f01001b;
  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation=0x7f01001c;
  public static final int btn_checkbox_to_unchecked_check_path_merged_animation=0x7f01001d;
  public static final int btn_checkbox_to_unchecked_icon_null_animation=0x7f01001e;
  /**
   * The radio entries continue one step after the checkbox group, running from 0x1f to 0x24.
   * Adding a name inside a group needs a value that keeps the ascending order, or later entries
   * must shift.
   */
  public static final int btn_radio_to_off_mtrl_dot_group_animation=0x7f01001f;
  public static final int btn_radio_to_off_mtrl_ring_outer_animation=0x7f010020;
  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation=0x7f010021;
  public static final int btn_radio_to_on_mtrl_dot_group_animation=0x7f010022;
  public static final int btn_radio_to_on_mtrl_ring_outer_animation=0x7f010023;
  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation=0x7f010024;
  /**
   * The catalyst group takes the next six values in a row, 0x25 through 0x2a, with no gap after
   * the radio group.
   */
  public static final int catalyst_fade_in=0x7f010025;
  public static final int catalyst_fade_out=0x7f010026;
  public static final int catalyst_push_up_in=0x7f010027;
  public static final int catalyst_push_up_out=0x7f010028;
  public static final int catalyst_slide_down=0x7f010029;
  public static final int catalyst_slide_up=0x7f01002a;
  public static final int cmap_dialog_exit_from_bottom=0x7f01002b;
  public static final int cmap_dialog_in_from_bottom=0x7f01002c;
  public static final int cmap_dialog_out_from_top=0x7f01002d;
  /**
   * From here the common_ names fill a long unbroken stretch from 0x2e to 0x47, each one step
   * above the last.
   */
  public static final int common_action_sheet_down=0x7f01002e;
  public static final int common_action_sheet_up=0x7f01002f;
  public static final int common_anim_fragment_bottom_in=0x7f010030;
  public static final int common_anim_fragment_close_in=0x7f010031;
  public static final int common_anim_fragment_close_out=0x7f010032;
  public static final int common_anim_fragment_in=0x7f010033;
  public static final int common_anim_fragment_out=0x7f010034;
  public static final int common_anim_gallery_bottom_in=0x7f010035;
  public static final int common_anim_gallery_bottom_out=0x7f010036;
  public static final int common_anim_home_alpha_in=0x7f010037;
  public static final int common_anim_home_alpha_out=0x7f010038;
  public static final int common_anim_inner_notification_hidden=0x7f010039;
  public static final int common_anim_inner_notification_show=0x7f01003a;
  public static final int common_anim_interpolator_fragment=0x7f01003b;
  public static final int common_anim_interpolator_linear=0x7f01003c;
  public static final int common_anim_permission_tip_hidden=0x7f01003d;
  public static final int common_anim_permission_tip_show=0x7f01003e;
  public static final int common_anim_side_tool_box_loading=0x7f01003f;
  public static final int common_anim_slide_in_right=0x7f010040;
  public static final int common_anim_slide_out_left=0x7f010041;
  public static final int common_anim_slide_out_right=0x7f010042;
  public static final int common_anim_splash_in=0x7f010043;
  public static final int common_anim_splash_out=0x7f010044;
  public static final int common_anim_window_close_out_global=0x7f010045;
  public static final int common_anim_window_in_global=0x7f010046;
  public static final int common_anim_window_in_global_faster=0x7f010047;
  /**
   * There is a gap here: 0x47 on the line above is followed by 0x4a, so 0x48 and 0x49 have no name
   * in this class.
   */
  public static final int common_camera_focusview_show=0x7f01004a;
  public static final int common_fade_in=0x7f01004b;
  public static final int common_fade_out=0x7f01004c;
  public static final int common_map_navigation_dialog_enter_anim=0x7f01004d;
  public static final int common_map_navigation_dialog_exit_anim=0x7f01004e;
  public static final int common_mul_video_edit_dialog_enter=0x7f01004f;
  public static final int common_mul_video_edit_dialog_exit=0x7f010050;
  public static final int common_push_down_out=0x7f010051;
  public static final int common_push_up_in=0x7f010052;
  public static final int common_report_dialog_enter=0x7f010053;
  public static final int common_report_dialog_exit=0x7f010054;
  public static final int common_side_tool_box_enter=0x7f010055;
  public static final int common_side_tool_box_exit=0x7f010056;
  public static final int common_slide_in_from_bottom=0x7f010057;
  public static final int common_slide_in_from_top=0x7f010058;
  public static final int common_slide_out_to_bottom=0x7f010059;
  public static final int common_slide_out_to_top=0x7f01005a;
  /**
   * Names such as these with "mune" are referenced by exact spelling. Renaming one breaks every
   * caller that uses it by name, even though its value would stay the same.
   */
  public static final int common_videoplayer_speed_mune_bottom_enter_anim=0x7f01005b;
  public static final int common_videoplayer_speed_mune_bottom_exit_anim=0x7f01005c;
  public static final int common_videoplayer_speed_mune_enter_anim=0x7f01005d;
  public static final int common_videoplayer_speed_mune_exit_anim=0x7f01005e;
  public static final int common_videoplayer_speed_mune_left_enter_anim=0x7f01005f;
  public static final int common_videoplayer_speed_mune_right_enter_anim=0x7f010060;
  public static final int common_videoplayer_speed_mune_right_exit_anim=0x7f010061;
  public static final int ct_common_push_up_in=0x7f010062;
  public static final int ct_common_push_up_out=0x7f010063;
  public static final int design_bottom_sheet_slide_in=0x7f010064;
  public static final int design_bottom_sheet_slide_out=0x7f010065;
  public static final int design_snackbar_in=0x7f010066;
  public static final int design_snackbar_out=0x7f010067;
  public static final int emoticon_keyboard_anim_down_enter=0x7f010068;
  public static final int emoticon_keyboard_anim_down_exit=0x7f010069;
  /**
   * The low part skips from 0x69 to 0x6c, so 0x6a and 0x6b are unnamed.
   */
  public static final int fragment_fast_out_extra_slow_in=0x7f01006c;
  public static final int image_edit_dialog_enter=0x7f01006d;
  public static final int image_edit_dialog_exit=0x7f01006e;
  public static final int image_mul_edit_dialog_enter=0x7f01006f;
  public static final int image_mul_edit_dialog_exit=0x7f010070;
  /**
   * This is the widest gap in the class: 0x70 is followed by 0x8c, leaving the 27 values 113 to
   * 139 unnamed.
   */
  public static final int mtrl_bottom_sheet_slide_in=0x7f01008c;
  public static final int mtrl_bottom_sheet_slide_out=0x7f01008d;
  public static final int mtrl_card_lowers_interpolator=0x7f01008e;
  public static final int mul_image_edit_dialog_enter=0x7f01008f;
  public static final int mul_image_edit_dialog_enter_fast=0x7f010090;
  public static final int mul_image_edit_dialog_exit=0x7f010091;
  /**
   * The low part skips from 0x91 to 0x94, leaving two unnamed values before the remaining entries.
   */
  public static final int react_picker_enter=0x7f010094;
  public static final int react_picker_exit=0x7f010095;
  public static final int share_sdk_push_enter=0x7f010096;
  public static final int share_sdk_push_exit=0x7f010097;
  public static final int toast_enter=0x7f010098;
  /**
   * This last entry holds the highest value, 0x99 (153), so a name added after toast_exit in
   * alphabetical order would need a value above it.
   */
  public static final int toast_exit=0x7f010099;
}
