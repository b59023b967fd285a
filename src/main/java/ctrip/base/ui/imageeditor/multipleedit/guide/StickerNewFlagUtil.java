/*
 * Decides which sticker group tabs get a new red dot. It compares each tab's numeric newFlag from
 * the sticker data with the value saved last time under one GuideTipsUtil key.
 * handleNewStickerData marks tabs and the whole model, saveNewFlagVersionData replaces the saved
 * JSON with the current flags, and isStickerLastTabLocalFlagIsEmpty reports whether anything
 * usable was saved. Tabs are matched across calls by a type and title key, so a group whose type
 * or title changes has no saved value.
 */
package ctrip.base.ui.imageeditor.multipleedit.guide;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerGroupModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerModel;

import java.util.List;

/**
 * 多图编辑贴图角标处理
 */
public class StickerNewFlagUtil {
    private static String getKey(StickerGroupModel group) {
        if (group != null && !TextUtils.isEmpty(group.getType())) {
            // Builds the key as type, underscore, title: type "2" with title "Hot" gives "2_Hot",
            // and a null title gives "2_null". Groups with an empty type get null and are skipped
            // by both callers.
            return group.getType() + "_" + group.getTitle();
        }
        return null;
    }

    public static void handleNewStickerData(StickerModel pagerData) {
        if (!StickerClickGuidePopupWindow.hasShow() || pagerData == null || pagerData.getTabs() == null) {
            return;
        }
        try {
            String lastFlagData = GuideTipsUtil.getValue(GuideTipsUtil.KEY_STICKER_LAST_TAB_FLAG_DATA);
            // When nothing was saved, getValue returns null and parsing gives null, so no tab is
            // marked on that call.
            JSONObject jsonObject = JSON.parseObject(lastFlagData);
            if (jsonObject != null) {
                //如果从未保存或保存为空直接使用服务端数据
                for (StickerGroupModel tab : pagerData.getTabs()) {
                    String key = getKey(tab);
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(tab.getNewFlag())) {
                        continue;
                    }
                    Long lastNewFlag = null;
                    try {
                        // Saved values are written as strings, so getLong converts them; a value
                        // that fails to convert stays null and is treated as never saved.
                        lastNewFlag = jsonObject.getLong(key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Long newFlag = null;
                    try {
                        newFlag = Long.parseLong(tab.getNewFlag());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Worked cases: saved 3 with current "5" marks the tab; saved 5 with current
                    // "5" does not; no saved value with current "5" marks it; a current flag that
                    // is not a number never marks.
                    boolean newFlagForReal = false;
                    if (lastNewFlag == null && newFlag != null) {
                        newFlagForReal = true;
                    } else if (lastNewFlag != null && newFlag != null) {
                        newFlagForReal = newFlag > lastNewFlag;
                    }
                    if (newFlagForReal) {
                        tab.setInnerShowNewRedDot(true);
                        // One new tab is enough to flag the whole model; flags already true are
                        // never reset here.
                        pagerData.setInnerShowNewRedDot(true);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    public static boolean isStickerLastTabLocalFlagIsEmpty() {
        try {
            JSONObject jsonObject = JSON.parseObject(GuideTipsUtil.getValue(GuideTipsUtil.KEY_STICKER_LAST_TAB_FLAG_DATA));
            // An empty object "{}" also counts as empty; saveNewFlagVersionData writes that when
            // no tab has both a key and a flag.
            if (jsonObject == null || jsonObject.isEmpty()) {
                return true;
            }
        } catch (Exception ex) {
        }
        // Saved text that does not parse falls through to false, as does a non-empty object.
        return false;
    }

    public static void saveNewFlagVersionData(StickerModel pagerData) {
        if (pagerData == null || pagerData.getTabs() == null) {
            return;
        }
        List<StickerGroupModel> tabs = pagerData.getTabs();
        // A new object replaces the saved one entirely, so tabs missing from this data lose their
        // saved flag.
        JSONObject jsonObject = new JSONObject();
        for (StickerGroupModel tab : tabs) {
            String key = getKey(tab);
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(tab.getNewFlag())) {
                continue;
            }
            jsonObject.put(key, tab.getNewFlag());
        }
        GuideTipsUtil.put(GuideTipsUtil.KEY_STICKER_LAST_TAB_FLAG_DATA, jsonObject.toJSONString());
    }
}
