/*
 * Reads the filter list from the mobile config category "media_filter_tx", parses its "filters"
 * JSON array into VideoFilterItemModel objects and groups them by category for the filter picker.
 * getVideoFilterDataFromMCD does the fetch and parse, then hands the list to grouping, which skips
 * entries rejected by filterItem and builds a map in insertion order. A failure anywhere along the
 * way yields null instead of an exception.
 */
package ctrip.base.ui.videoeditorv2.acitons.filter.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.ui.videoeditorv2.acitons.filter.widget.SelectFilterItemModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VideoFilterDataManager {

    /**
     * 判断过滤器item数据是否为无效数据
     *
     * @param item 过滤器item数据
     * @return 是否为无效数据
     */
    private static boolean filterItem(VideoFilterItemModel item) {
        // Returns true for an entry that should be dropped: a null item, or one with an empty url
        // or filter name; grouping skips every such entry.
        if (item == null) {
            return true;
        }

        return TextUtils.isEmpty(item.getUrl()) || TextUtils.isEmpty(item.getFilterName());
    }

    /**
     * 从MCD获取视频过滤器配置
     *
     * @return 过滤器数据
     */
    public static Map<String, List<SelectFilterItemModel>> getVideoFilterDataFromMCD() {
        try {
            String configString = CtripMobileConfigManager.getMobileConfigModelByCategory("media_filter_tx").configContent;
            JSONObject jsonObject = JSON.parseObject(configString);
            if (jsonObject != null) {
                String filtersJson = jsonObject.getString("filters");
                if (filtersJson != null) {
                    List<VideoFilterItemModel> data = JSON.parseArray(filtersJson, VideoFilterItemModel.class);
                    return grouping(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when the config content does not parse to an object, when it has no "filters"
        // key, or when any exception was caught above.
        return null;
    }

    private static Map<String, List<SelectFilterItemModel>> grouping(List<VideoFilterItemModel> list) {
        if (list == null) {
            return null;
        }

        //category, filters
        Map<String, List<SelectFilterItemModel>> map = new LinkedHashMap<>();

        for (VideoFilterItemModel item : list) {
            //过滤无效数据
            if (filterItem(item)) {
                continue;
            }

            // A category's list is created with its first valid item; the LinkedHashMap keeps
            // categories in the order they first appear, each list keeps config order, and a null
            // category is accepted as a key.
            List<SelectFilterItemModel> result = map.get(item.getCategory());
            if (result == null) {
                result = new ArrayList<>();
                result.add(item);
                map.put(item.getCategory(), result);
            } else {
                result.add(item);
                map.put(item.getCategory(), result);
            }
        }

        return map;
    }


}
