/*
 * Draws a place-list sticker. onBindData parses editTagJsonInfo, takes poiList and passes it to
 * refreshPois, which rebuilds one white TextView per place. The page that edits places reads
 * getModifyParam and getPoiStickerEditConfig, then calls refreshPois with isEdit true. That call
 * writes the new list back into the sticker's JSON and tells the listener.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import ctrip.base.ui.imageeditor.multipleedit.config.CTImageTemplateConfig;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;

/**
 * A sticker listing places (its edit JSON's poiList), which a page of the app can change.
 */
public class StickerPoisTemplateView extends StickerTemplateBaseView {
    /**
     * Only handed out by getMaxPoiLimit; refreshPois itself shows every entry it is given.
     */
    private static final int MAX_POI_LIMIT = 5;
    private final LinearLayout mPois;

    public StickerPoisTemplateView(Context context) {
        super(context);
        mPois = new LinearLayout(context);
        mPois.setOrientation(LinearLayout.VERTICAL);
        addView(mPois);
    }

    @Override
    protected void onBindData(StickerItemModel data) {
        JSONArray pois = null;
        try {
            // Any exception here, from bad JSON or otherwise, leaves pois null, and the list then
            // shows empty.
            JSONObject info = JSON.parseObject(data.getEditTagJsonInfo());
            pois = info == null ? null : info.getJSONArray("poiList");
        } catch (Exception ignored) {
        }
        // isEdit is false because binding only shows stored data; it must not write back or count
        // as an edit.
        refreshPois(pois, false);
    }

    public int getMaxPoiLimit() {
        return MAX_POI_LIMIT;
    }

    public Map<String, Object> getLogBaseMap() {
        return new HashMap<>();
    }

    public CTImageTemplateConfig.ImagePoiStickerEditConfig getPoiStickerEditConfig() {
        if (mConfig == null || mConfig.getImageTemplateConfig() == null) {
            return null;
        }
        return mConfig.getImageTemplateConfig().getImagePoiStickerEditConfig();
    }

    /** The places now shown, for the page that changes them. */
    public JSON getModifyParam() {
        try {
            // The catch covers both unreadable JSON and no bound sticker (mData null), returning
            // null in either case.
            return JSON.parseObject(mData.getEditTagJsonInfo());
        } catch (Exception e) {
            return null;
        }
    }

    /** Shows these places; an edit also goes into the sticker's data and counts as an edit of the image. */
    public void refreshPois(JSONArray pois, boolean isEdit) {
        // Rebuilt from scratch each time, so a second call replaces the lines rather than adding
        // to them.
        mPois.removeAllViews();
        if (pois != null) {
            for (int i = 0; i < pois.size(); i++) {
                JSONObject poi = pois.getJSONObject(i);
                TextView tv = new TextView(getContext());
                // A null entry still gets an empty line, so the line count always equals the array
                // size.
                tv.setText(poi == null ? "" : poi.getString("poiName"));
                tv.setTextColor(Color.WHITE);
                mPois.addView(tv);
            }
        }
        if (isEdit && mData != null) {
            // The new JSON holds only poiList; any other keys of the former editTagJsonInfo are
            // dropped.
            JSONObject info = new JSONObject();
            info.put("poiList", pois);
            mData.setEditTagJsonInfo(info.toJSONString());
            if (mListener != null) {
                mListener.onEditInnerContent();
            }
        }
    }
}
