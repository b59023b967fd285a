/*
 * Holds a fixed set of int constants, one per name, whose values rise by one in declaration order.
 * Thirty-four are compile-time constants. implus_icon_insurance and implus_icon_recommend_product
 * are blank finals set in the static block instead. Their values still fit the sequence, but they
 * are not compile-time constants. Other classes therefore read them from this class at run time
 * instead of copying the numbers in when compiled, and they are not constant expressions. That
 * means they cannot serve as switch case labels, unlike the other thirty-four.
 */
package app.im2;

public final class ImplusResourceIds {
    public static final int imkit_chat_media_collect_demand = 2131623937;
    public static final int implus_chat_icon_message_error = 2131623938;
    public static final int implus_chat_media_camera = 2131623939;
    public static final int implus_chat_media_file = 2131623940;
    public static final int implus_chat_media_location = 2131623941;
    public static final int implus_chat_media_pic = 2131623942;
    public static final int implus_common_default_agent_avatar = 2131623943;
    public static final int implus_common_default_customer_avatar = 2131623944;
    public static final int implus_common_default_robot_avatar = 2131623945;
    public static final int implus_common_icon_error_new = 2131623946;
    public static final int implus_common_icon_error_nodata = 2131623947;
    public static final int implus_common_icon_loading = 2131623948;
    public static final int implus_common_icon_msg_revoke = 2131623949;
    public static final int implus_common_small_icon_loading = 2131623950;
    public static final int implus_ic_search = 2131623951;
    public static final int implus_icon_agent_state_busy = 2131623952;
    public static final int implus_icon_agent_state_idle = 2131623953;
    public static final int implus_icon_agent_state_leave = 2131623954;
    public static final int implus_icon_agent_state_off_work = 2131623955;
    public static final int implus_icon_con_group_normal = 2131623956;
    public static final int implus_icon_con_group_selected = 2131623957;
    public static final int implus_icon_con_single_normal = 2131623958;
    public static final int implus_icon_con_single_selected = 2131623959;
    public static final int implus_icon_con_system_normal = 2131623960;
    public static final int implus_icon_con_system_selected = 2131623961;
    public static final int implus_icon_down_arraw = 2131623962;
    public static final int implus_icon_insurance;
    public static final int implus_icon_recommend_product;
    public static final int implus_icon_record_cancel = 2131623965;
    public static final int implus_icon_record_to_short = 2131623966;
    public static final int implus_icon_record_v1 = 2131623967;
    public static final int implus_icon_record_v2 = 2131623968;
    public static final int implus_icon_record_v3 = 2131623969;
    public static final int implus_icon_record_v4 = 2131623970;
    public static final int implus_icon_record_v5 = 2131623971;
    public static final int implus_icon_record_v6 = 2131623972;
    public static final int implus_icon_record_v7 = 2131623973;
    public static final int implus_icon_recorder = 2131623974;
    public static final int implus_icon_system_notify_avatar = 2131623975;
    public static final int implus_icon_up_arrow = 2131623976;
    public static final int implus_location_search = 2131623977;
    public static final int implus_map_default_locate = 2131623978;
    public static final int implus_map_icon_round = 2131623979;
    public static final int implus_map_poi_locate = 2131623980;
    public static final int implus_nick_guide_success = 2131623981;

    static {
        // These two values fill the gap between implus_icon_down_arraw and
        // implus_icon_record_cancel, keeping the one-step sequence unbroken.
        implus_icon_insurance = 2131623963;
        implus_icon_recommend_product = 2131623964;
    }
}
