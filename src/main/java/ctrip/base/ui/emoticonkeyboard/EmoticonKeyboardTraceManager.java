/*
 * Builds analytics events for the emoticon keyboard and its input panel and sends them through
 * UBTLogUtil. Each instance method starts from a fresh map of common fields (biztype, pageid, and
 * the version of the emoticon config captured when the instance was built), adds any
 * event-specific keys, and logs the map under a fixed event name. Zero-based indexes from callers
 * are logged as one-based numbers. The static update methods log developer traces with no common
 * fields, so they need no instance.
 */
package ctrip.base.ui.emoticonkeyboard;

import android.util.ArrayMap;

import ctrip.base.ui.emoticonkeyboard.emoticon.EmoticonManager;
import ctrip.base.ui.emoticonkeyboard.emoticon.bean.EmoticonConfigModel;
import ctrip.foundation.util.UBTLogUtil;

import java.util.Map;

public class EmoticonKeyboardTraceManager {
    /**
     * The config reference is fixed when the instance is built, but its version field is read
     * again on every event. getCommonData dereferences it, so it must be non-null by the time the
     * first instance event is logged.
     */
    private final EmoticonConfigModel config;

    /**
     * Values meant for traceInputPannelAtPageShow; they are logged as their decimal string, so 2
     * becomes "2".
     */
    public static final int AT_PAGE_SHOW_TYPE_OUT_CALL = 1;
    public static final int AT_PAGE_SHOW_TYPE_INPUT_CALL = 2;
    public static final int AT_PAGE_SHOW_TYPE_BTN_CALL = 3;

    // key定义
    private static final String KEY_VERSION = "version";
    private static final String KEY_NUMBER = "number";
    private static final String KEY_ACTION = "action";
    private static final String KEY_KIND = "kind";
    private static final String KEY_NAME = "name";
    private static final String KEY_BIZ_TYPE = "biztype";
    private static final String KEY_PAGE_ID = "pageid";
    private static final String KEY_TYPE = "type";
    private static final String KEY_MODE = "mode";

    /**
     * Values for the action key in traceEmoticonSwitch, chosen by whether the switch came from a
     * click.
     */
    private static final String ACTION_SLIDE = "slide";
    private static final String ACTION_CLICK = "click";

    /**
     * Logged under the mode key by traceKeyboardSwitch rather than under the kind key.
     */
    private static final String KIND_SYSTEM = "system";
    private static final String KIND_EMOJI = "emoji";

    // 自定义键盘
    /**
     * 表情键盘呼起
     */
    private static final String TRACE_NAME_INPUT_PANNEL_CALL = "o_platform_keyboard_emoji_call";
    private static final String TRACE_NAME_SEND_CLICK = "o_platform_keyboard_send";
    private static final String TRACE_NAME_KEYBOARD_SWITCH = "o_platform_keyboard_switch";

    // ------------------------------表情键盘--------------------------------//
    /**
     * slide/click
     */
    private static final String TRACE_NAME_EMOTICON_SWITCH = "o_platform_keyboard_emoji_switch";
    private static final String TRACE_NAME_DELETE_CLICK = "o_platform_keyboard_delete";
    private static final String TRACE_NAME_EMOTICON_CLICK = "o_platform_keyboard_emoji_click";
    /**
     * 外部面板呼起
     */
    private static final String TRACE_NAME_INPUT_PANNEL_OUT_EMOTICON_CALL = "o_platform_keyboard_emojis_call";
    private static final String TRACE_NAME_INPUT_PANNEL_OUT_EMOTICON_CLICK = "o_platform_keyboard_emojis_click";
    private static final String TRACE_NAME_INPUT_PANNEL_AT_PAGE_SHOW = "o_platform_keyboard_at_page_show";
    private static final String TRACE_NAME_EMOTICON_WIDGET_USE = "o_platform_keyboard_moji_call";

    private static final String TRACE_NAME_INPUT_PANNEL_AT_BTN_CLICK = "o_platform_keyboard_at_click";

    private static final String TRACE_NAME_INPUT_PANNEL_OUT_EMOTICON_SHOW = "o_platform_keyboard_emojis_show";

    private static final String TRACE_NAME_INPUT_PANNEL_TIPS_SHOW = "o_platform_keyboard_tips_show";

    private static final String TRACE_NAME_INPUT_PANNEL_TIPS_CLOSE_CLICK = "c_platform_keyboard_tips_close_click";

    private static final String TRACE_NAME_INPUT_PANNEL_REPLY_CALL = "o_platform_keyboard_reply_call";

    private static final String TRACE_NAME_INPUT_PANNEL_REPLY_Click = "c_platform_keyboard_reply_click";

    private static final String TRACE_NAME_INPUT_PANNEL_REPLY_SHOW = "o_platform_keyboard_reply_show";

    private static final String TRACE_NAME_INPUT_PANNEL_REPLY_SLIDE = "c_platform_keyboard_reply_slide";


    /**
     * bizType and pageId are read on every getCommonData call, so a setter change affects every
     * later event. tag is only stored and returned and never logged.
     */
    private String bizType;
    private String pageId;
    private String tag;

    /**
     * Reads the current config from the EmoticonManager singleton, so that manager must already
     * hold its config when this is constructed.
     */
    public EmoticonKeyboardTraceManager(String bizType, String pageId, String tag) {
        this.bizType = bizType;
        this.pageId = pageId;
        this.tag = tag;
        this.config = EmoticonManager.getInstance().getConfig();
    }

    public EmoticonKeyboardTraceManager(String bizType, String pageId) {
        this(bizType, pageId, null);
    }


    /**
     * A new ArrayMap is returned on each call, so callers can add event keys without leaking them
     * into other events. A null bizType or pageId is put in as null.
     */
    private Map<String, String> getCommonData() {
        Map<String, String> result = new ArrayMap<>();
        result.put(KEY_BIZ_TYPE, bizType);
        result.put(KEY_PAGE_ID, pageId);
        result.put(KEY_VERSION, String.valueOf(config.version));
        return result;
    }

    public String getPageId() {
        return pageId;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Uses a raw map with only the reason key and goes through logDevTrace instead of logTrace, so
     * no bizType, pageId or version is attached.
     */
    public static void traceEmoticonUpdateFail(String reason) {
        Map result = new ArrayMap<>();
        result.put("reason", reason);
        UBTLogUtil.logDevTrace("o_emoticon_update_fail", result);
    }

    /**
     * Logs with an empty map, as the success trace below also does.
     */
    public static void traceEmoticonUpdateStart() {
        UBTLogUtil.logDevTrace("o_emoticon_update_start", new ArrayMap<>());
    }
    public static void traceEmoticonUpdateSuccess(){
        UBTLogUtil.logDevTrace("o_emoticon_update_success", new ArrayMap<>());
    }
    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void traceDeleteClick() {
        UBTLogUtil.logTrace(TRACE_NAME_DELETE_CLICK, getCommonData());
    }

    public void traceEmoticonClick(String name) {
        Map<String, String> result = getCommonData();
        result.put(KEY_NAME, name);
        UBTLogUtil.logTrace(TRACE_NAME_EMOTICON_CLICK, result);
    }

    public void traceEmoticonPackageWidgetUse() {
        UBTLogUtil.logTrace(TRACE_NAME_EMOTICON_WIDGET_USE, getCommonData());
    }

    /**
     * index is zero-based. For example, a click that selects the first tab, index 0, logs kind "1"
     * and action "click", while a swipe to index 2 logs kind "3" and action "slide".
     */
    public void traceEmoticonSwitch(boolean isClick, int index) {
        Map<String, String> result = getCommonData();
        result.put(KEY_KIND, String.valueOf(index + 1));
        result.put(KEY_ACTION, isClick ? ACTION_CLICK : ACTION_SLIDE);
        UBTLogUtil.logTrace(TRACE_NAME_EMOTICON_SWITCH, result);
    }

    public void traceInputPannelAtBtnClick() {
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_AT_BTN_CLICK, getCommonData());
    }

    /**
     * type should be one of the AT_PAGE_SHOW_TYPE constants; nothing checks it, and any int is
     * logged as given.
     */
    public void traceInputPannelAtPageShow(int type) {
        Map<String, String> result = getCommonData();
        result.put(KEY_TYPE, String.valueOf(type));
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_AT_PAGE_SHOW, result);
    }

    public void traceInputPannelCall() {
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_CALL, getCommonData());
    }

    /**
     * 外部表情呼起
     */
    public void traceInputPannelOutEmoticonCall() {
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_OUT_EMOTICON_CALL, getCommonData());
    }

    /**
     * 外部表情点击
     *
     * @param name 表情名
     */
    public void traceInputPannelOutEmoticonClick(String name) {
        // Each call logs two events: this out-panel click, then an ordinary emoticon click with
        // the same name built from its own fresh common map.
        Map<String, String> result = getCommonData();
        result.put(KEY_NAME, name);
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_OUT_EMOTICON_CLICK, result);
        // 同时记录一次表情点击
        traceEmoticonClick(name);
    }

    /**
     * 外部表情展示
     */
    public void traceInputPannelOutEmoticonShow() {
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_OUT_EMOTICON_SHOW, getCommonData());
    }

    /**
     * 图片删除点击
     */
    public void traceInputPannelPicDeleteClick() {
        // The picture-related events use inline event names instead of the constants above, but
        // they carry the same common fields.
        UBTLogUtil.logTrace("c_platform_keyboard_pic_pic_delete", getCommonData());
    }

    /**
     * 图片按钮点击
     */
    public void traceInputPannelPicPickBtnClick() {
        UBTLogUtil.logTrace("c_platform_keyboard_pic_click", getCommonData());
    }

    /**
     * 图片选择按钮曝光
     */
    public void traceInputPannelPicPickBtnShow() {
        UBTLogUtil.logTrace("o_platform_keyboard_pic_show", getCommonData());
    }

    /**
     * 图片气泡引导disappear
     */
    public void traceInputPannelPicPickGuideHide() {
        UBTLogUtil.logTrace("o_platform_keyboard_pic_bubble_disappear", getCommonData());
    }

    /**
     * 图片气泡引导show
     */
    public void traceInputPannelPicPickGuideShow() {
        UBTLogUtil.logTrace("o_platform_keyboard_pic_bubble_show", getCommonData());
    }

    /**
     * 图片选中展示
     */
    public void traceInputPannelPicSelectedShow() {
        UBTLogUtil.logTrace("o_platform_keyboard_pic_pic_show", getCommonData());
    }

    /**
     * 图片升级弹窗点击取消
     */
    public void traceInputPannelPicUpdateDialogCancleClick() {
        UBTLogUtil.logTrace("c_platform_keyboard_pic_window_cancel", getCommonData());
    }

    /**
     * 图片升级弹窗展示
     */
    public void traceInputPannelPicUpdateDialogShow() {
        UBTLogUtil.logTrace("o_platform_keyboard_pic_window_show", getCommonData());
    }

    /**
     * 图片升级弹窗更新
     */
    public void traceInputPannelPicUpdateDialogUpdateClick() {
        UBTLogUtil.logTrace("c_platform_keyboard_pic_window_update", getCommonData());
    }

    /**
     * 快捷回复呼起
     */
    public void traceInputPannelQuickReplyCall() {
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_REPLY_CALL, getCommonData());
    }

    /**
     * 快捷回复滑动
     */
    public void traceInputPannelQuickReplySlide() {
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_REPLY_SLIDE, getCommonData());
    }

    /**
     * 快捷回复点击
     *
     * @param index 从0开始
     */
    public void traceInputPannelSingleQuickReplyClick(int index) {
        // For example, index 0 for the first reply is logged as number "1", and index 2 as "3".
        Map<String, String> result = getCommonData();
        result.put(KEY_NUMBER, String.valueOf(index + 1));
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_REPLY_Click, result);
    }

    /**
     * 单条快捷回复展示
     *
     * @param index 从0开始
     */
    public void traceInputPannelSingleQuickReplyShow(int index) {
        // Uses the same one-based conversion as the click event, so show and click numbers for the
        // same reply match.
        Map<String, String> result = getCommonData();
        result.put(KEY_NUMBER, String.valueOf(index + 1));
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_REPLY_SHOW, result);
    }

    /**
     * 输入提示指引关闭按钮点击
     */
    public void traceInputPannelTipsCloseClick() {
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_TIPS_CLOSE_CLICK, getCommonData());
    }

    /**
     * 输入提示展示
     */
    public void traceInputPannelTipsShow() {
        UBTLogUtil.logTrace(TRACE_NAME_INPUT_PANNEL_TIPS_SHOW, getCommonData());
    }

    /**
     * true logs mode "system", and false logs mode "emoji".
     */
    public void traceKeyboardSwitch(boolean isSystemMode) {
        Map<String, String> result = getCommonData();
        result.put(KEY_MODE, isSystemMode ? KIND_SYSTEM : KIND_EMOJI);
        UBTLogUtil.logTrace(TRACE_NAME_KEYBOARD_SWITCH, result);
    }


    public void traceSendClick() {
        UBTLogUtil.logTrace(TRACE_NAME_SEND_CLICK, getCommonData());
    }

}
