/*
 * Builds and sends the multiple-image editor's trace events through ImageEditorLogApiProvider. A
 * caller builds a base map once with getLogBase and passes it to each logging method. Each method
 * copies that map, adds its own keys and sends it under a fixed trace key. All the click methods
 * go through action, which sends one shared click key and names the click in an action field.
 * errorImageLog and tempItemBubbleShow take no base; errorImageLog is the only one sent as a dev
 * trace.
 */
package ctrip.base.ui.imageeditor.multipleedit.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.base.ui.imageeditor.externalapi.ImageEditorLogApiProvider;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditConfig;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditResult;
import ctrip.base.ui.imageeditor.multipleedit.widget.CTMulImageEditTabLayout;

/**
 * The multiple-image editor's traces: each action goes to the app's log with the page's base
 * data (business type, image count).
 */
public class MultipleImagesEditLogUtil {
    private static final String PAGE_CODE = "platform_multiple_images_edit";

    /**
     * Returns the one fixed page code whatever config is passed, so a null config is fine here.
     */
    public static String getPageCode(CTMultipleImagesEditConfig config) {
        return PAGE_CODE;
    }

    /**
     * Base fields for the trace calls. biztype is null when config is null, and imageCount is
     * stored as given, so getLogBase(cfg, 3) gives cfg's biztype with imageCount 3.
     */
    public static Map<String, Object> getLogBase(CTMultipleImagesEditConfig config, int imageCount) {
        Map<String, Object> map = new HashMap<>();
        map.put("biztype", config == null ? null : config.getBiztype());
        map.put("imageCount", imageCount);
        return map;
    }

    /**
     * Sends a copy of base rather than the caller's own map; a null base sends an empty map
     * instead of null.
     */
    private static void trace(String key, Map<String, Object> base) {
        ImageEditorLogApiProvider.logTrace(key, base == null ? new HashMap<>() : new HashMap<>(base));
    }

    /**
     * Every click method below sends through here under one shared key, told apart only by the
     * action field.
     */
    private static void action(String action, Map<String, Object> base) {
        // Copying first keeps the added action key out of the caller's shared base, so later calls
        // with the same base don't carry a stale action.
        Map<String, Object> map = base == null ? new HashMap<>() : new HashMap<>(base);
        // Put after the copy, so it replaces any action key already in base.
        map.put("action", action);
        ImageEditorLogApiProvider.logTrace("c_platform_image_edit_action", map);
    }

    public static void callLog(Map<String, Object> base) {
        trace("o_platform_image_edit_call", base);
    }

    public static void showActionModesLog(Map<String, Object> base, List<CTMulImageEditTabLayout.Model> tabs) {
        Map<String, Object> map = base == null ? new HashMap<>() : new HashMap<>(base);
        // Joins mode names with a comma before each name but the first: tabs FILTER then STICKER
        // give "FILTER,STICKER", and an empty list gives an empty string.
        StringBuilder modes = new StringBuilder();
        for (CTMulImageEditTabLayout.Model tab : tabs) {
            modes.append(modes.length() == 0 ? "" : ",").append(tab.mode.name());
        }
        map.put("modes", modes.toString());
        ImageEditorLogApiProvider.logTrace("o_platform_image_edit_modes", map);
    }

    /**
     * base is a raw Map, so its entries are copied with putAll into a typed map.
     */
    public static void callbackLog(Map base, CTMultipleImagesEditResult result) {
        Map<String, Object> map = new HashMap<>();
        if (base != null) {
            map.putAll(base);
        }
        // Counts the returned images; a null result or a null image list both log 0.
        map.put("resultCount", result == null || result.getImages() == null ? 0 : result.getImages().size());
        ImageEditorLogApiProvider.logTrace("o_platform_image_edit_callback", map);
    }

    /**
     * Sent as a dev trace with only the type and message, without the page's base fields.
     */
    public static void errorImageLog(String type, String errorMsg) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("error", errorMsg);
        ImageEditorLogApiProvider.logDevTrace("o_platform_image_edit_error", map);
    }

    /**
     * Unlike the other methods, the trace key comes from the caller; stickerName replaces any
     * same-named key in base.
     */
    public static void stickerItemActionLog(String key, Map base, String stickerName) {
        Map<String, Object> map = new HashMap<>();
        if (base != null) {
            map.putAll(base);
        }
        map.put("stickerName", stickerName);
        ImageEditorLogApiProvider.logTrace(key, map);
    }

    /**
     * templateId and templateName are put as given, null included, over any same-named keys in
     * base.
     */
    public static void tempItemSelectedLog(Map<String, Object> base, String identifier, String name) {
        Map<String, Object> map = base == null ? new HashMap<>() : new HashMap<>(base);
        map.put("templateId", identifier);
        map.put("templateName", name);
        ImageEditorLogApiProvider.logTrace("c_platform_image_edit_template_select", map);
    }

    public static void tempItemBubbleShow(String type) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        ImageEditorLogApiProvider.logTrace("o_platform_image_edit_template_bubble", map);
    }

    /**
     * These wrappers differ only in the action name they pass to action.
     */
    public static void backClickLog(Map<String, Object> base) {
        action("back", base);
    }

    public static void nextClickLog(Map<String, Object> base) {
        action("next", base);
    }

    public static void deleteLog(Map<String, Object> base) {
        action("delete", base);
    }

    public static void filterClickLog(Map<String, Object> base) {
        action("filter", base);
    }

    public static void trimClickLog(Map<String, Object> base) {
        action("trim", base);
    }

    public static void stickerClickLog(Map<String, Object> base) {
        action("sticker", base);
    }

    public static void tempTabClickLog(Map<String, Object> base) {
        action("template", base);
    }

    public static void tempClickClearLog(Map<String, Object> base) {
        action("template_clear", base);
    }

    public static void locationClickLog(Map<String, Object> base) {
        action("location", base);
    }

    public static void locationDeleteLog(Map<String, Object> base) {
        action("location_delete", base);
    }

    public static void locationOverturnLog(Map<String, Object> base) {
        action("location_overturn", base);
    }

    public static void locationEditLog(Map<String, Object> base) {
        action("location_edit", base);
    }
}
