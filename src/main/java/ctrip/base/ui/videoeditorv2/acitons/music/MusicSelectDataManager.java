/*
 * Reads the music catalogue from the mobile config category "media_templates", parses its "musics"
 * JSON array into MusicItemModel objects, and drops entries that are null or have no URL. Any
 * exception is caught, so callers get whatever was collected so far, possibly an empty list, never
 * null.
 */
package ctrip.base.ui.videoeditorv2.acitons.music;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

import java.util.ArrayList;
import java.util.List;

public class MusicSelectDataManager {

    /**
     * Returns true for entries to drop: null models or models whose URL is null or empty.
     */
    private static boolean filterMusicItem(MusicItemModel model) {
        return model == null ||
                TextUtils.isEmpty(model.getUrl());
    }

    public static List<MusicItemModel> getMusicsFromMCD() {
        List<MusicItemModel> result = new ArrayList<>();
        // Mobile config 发布的数据
        try {
            // A missing category makes this dereference throw; the catch below then returns an
            // empty list.
            String json = CtripMobileConfigManager.getMobileConfigModelByCategory("media_templates").configContent;
            JSONObject config = JSON.parseObject(json);
            if (config != null) {
                String musicsJson = config.getString("musics");
                if (musicsJson != null) {
                    List<MusicItemModel> templates = JSON.parseArray(musicsJson, MusicItemModel.class);
                    for (MusicItemModel model : templates) {
                        if (!filterMusicItem(model)) {
                            result.add(model);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Items added before the failure stay in the returned list.
            e.printStackTrace();
        }
        return result;
    }
}
