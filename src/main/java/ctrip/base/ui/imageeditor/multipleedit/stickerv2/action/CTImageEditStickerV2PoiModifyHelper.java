/*
 * Adds a small "edit location" button to POI-template stickers and runs the round trip to an
 * external location editor. init builds the button only for stickers of type "poi_template" and
 * adds it inside the target view, and onParentViewLayout pins it to the top-right corner. Clicking
 * it while the sticker is selected deselects the sticker, registers an event listener under the
 * configured event name, writes the content view's modify parameters to CTStorage, opens the
 * configured editor URL and logs a trace. When the event arrives, up to maxPoiLimit entries are
 * rebuilt and handed to the POI content view on the UI thread. The listener is dropped when the
 * target view detaches, and two static checks report POI stickers whose poi list is empty.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.action;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.externalapi.ImageEditorLogApiProvider;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageTemplateConfig;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerPoisTemplateView;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.templates.StickerTemplateBaseView;
import ctrip.base.ui.imageeditor.multipleedit.utils.ImageEditCheckDoubleClick;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * poiSticker编辑小辅助View
 */
public class CTImageEditStickerV2PoiModifyHelper implements View.OnClickListener {

    /**
     * 编辑小辅助View
     */
    @Nullable
    private LinearLayout mModifyPoiView;
    /**
     * 编辑POI Sticker的View
     */
    @NonNull
    private final CTImageEditEditStickerV2View targetView;
    /**
     * 编辑按钮区域高度
     */
    private static final int MODIFY_POI_HEIGHT = DeviceUtil.getPixelFromDip(18);

    /**
     * Building the button in the constructor means the sticker type is read once; a later type
     * change does not add or remove it.
     */
    public CTImageEditStickerV2PoiModifyHelper(@NonNull CTImageEditEditStickerV2View targetView) {
        this.targetView = targetView;
        init();//初始化
        targetView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {

            }

            // Removing the event listener here stops results from arriving for a view no longer on
            // screen.
            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {
                unRegisterEvent();
            }
        });
    }

    /**
     * 是否存在空的地点StickerItemPropertyModel
     */
    public static boolean hasEmptyPoiSticker(@Nullable ArrayList<StickerItemPropertyModel> editStickerModels) {
        // True as soon as one model qualifies; a null or empty list gives false, and so does any
        // exception raised while scanning.
        try {
            if (editStickerModels != null && !editStickerModels.isEmpty()) {
                for (StickerItemPropertyModel stickerItemPropertyModel : editStickerModels) {
                    StickerItemModel stickerItemModel = stickerItemPropertyModel.getStickerItemModel();
                    if (hasEmptyPoiSticker(stickerItemModel)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 是否存在poi数组为空的Sticker
     */
    public static boolean hasEmptyPoiSticker(@Nullable StickerItemModel stickerItemModel) {
        // True only for a "poi_template" sticker whose edit JSON parses to an object with a
        // missing or empty "poiList"; JSON that fails to parse or yields no object gives false.
        try {
            if (stickerItemModel != null && "poi_template".equals(stickerItemModel.getType())) {
                String editTagJsonInfo = stickerItemModel.getEditTagJsonInfo();
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(editTagJsonInfo);
                if (jsonObject != null) {
                    JSONArray poisJ = jsonObject.getJSONArray("poiList");
                    if (poisJ == null || poisJ.isEmpty()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 初始化
     */
    private void init() {
        // Non-POI stickers get no button, leaving mModifyPoiView null, and the other methods check
        // for that.
        StickerItemModel stickerItemModel = targetView.getStickerItemModel();
        //暂时只有PoiSticker有编辑
        if ("poi_template".equals(stickerItemModel.getType())) {
            mModifyPoiView = new LinearLayout(targetView.getContext());

            ImageView imageView = new ImageView(targetView.getContext());
            imageView.setImageResource(R.drawable.common_mul_edit_images_sticker_edit_icon);
            TextView textView = new TextView(targetView.getContext());
            textView.setText("编辑地点");
            textView.setTextColor(Color.parseColor("#111111"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            mModifyPoiView.setBackgroundResource(R.drawable.common_mul_edit_images_sticker_edit_bg);
            mModifyPoiView.setPadding(DeviceUtil.getPixelFromDip(2), 0, DeviceUtil.getPixelFromDip(2), 0);
            mModifyPoiView.setGravity(Gravity.CENTER_VERTICAL);
            mModifyPoiView.setOrientation(LinearLayout.HORIZONTAL);

            // 10 dp icon followed by the text after a 2 dp gap, all in a row of fixed
            // MODIFY_POI_HEIGHT and wrapped width.
            mModifyPoiView.addView(imageView, new LinearLayout.LayoutParams(DeviceUtil.getPixelFromDip(10), DeviceUtil.getPixelFromDip(10)));
            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.leftMargin = DeviceUtil.getPixelFromDip(2);
            mModifyPoiView.addView(textView, linearLayout);

            mModifyPoiView.setOnClickListener(this);
            targetView.addView(mModifyPoiView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, MODIFY_POI_HEIGHT));
        }
    }


    /**
     * 注册更改poi结果监听
     */
    private void registerEvent(int maxPoiLimit, @Nullable String eventName) {
        // Unregistering first keeps repeated clicks from stacking listeners; registration is keyed
        // by this class, not by the instance, and an empty event name registers nothing.
        unRegisterEvent();
        if (!TextUtils.isEmpty(eventName)) {
            CtripEventCenter.getInstance().register(CTImageEditStickerV2PoiModifyHelper.class, eventName, (receivedEventName, jsonObject) -> {
                try {
                    // Each kept entry is rebuilt with only poiId, poiName, poiType and districtId;
                    // absent fields become 0 or an empty string through the opt getters.
                    JSONArray layoutStrProperty = new JSONArray();
                    if (eventName.equals(receivedEventName)) {//地点更改事件
                        org.json.JSONArray stickerPoisJson = jsonObject.optJSONArray("data");
                        if (stickerPoisJson != null && stickerPoisJson.length() > 0) {
                            // The index, not the count of kept items, is capped, so null entries
                            // use up slots: with limit 3 and data [a, null, b, c] only a and b are
                            // kept.
                            for (int i = 0; i < stickerPoisJson.length() && i < maxPoiLimit; i++) {//最多取maxPoiLimit个poi
                                JSONObject item = stickerPoisJson.optJSONObject(i);
                                if (item != null) {
                                    long poiId = item.optLong("poiId");
                                    String poiName = item.optString("poiName");
                                    int poiType = item.optInt("poiType");
                                    long districtId = item.optLong("districtId");
                                    com.alibaba.fastjson.JSONObject itemObject = new com.alibaba.fastjson.JSONObject();
                                    itemObject.put("poiId", poiId);
                                    itemObject.put("poiName", poiName);
                                    itemObject.put("poiType", poiType);
                                    itemObject.put("districtId", districtId);
                                    layoutStrProperty.add(itemObject);
                                }
                            }
                            // The refresh runs only when the event's data array is non-empty, so
                            // an empty result leaves the current pois unchanged; exceptions in the
                            // handler are swallowed.
                            ThreadUtils.runOnUiThread(() -> {
                                StickerTemplateBaseView contentView = targetView.getContentView();
                                if (contentView instanceof StickerPoisTemplateView) {
                                    ((StickerPoisTemplateView) contentView).refreshPois(layoutStrProperty, true);
                                }
                            });
                        }
                    }
                } catch (Exception ignore) {
                }

            });
        }
    }

    /**
     * 注销监听
     */
    private void unRegisterEvent() {
        CtripEventCenter.getInstance().unregisterAll(CTImageEditStickerV2PoiModifyHelper.class);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        try {
            // Fast repeated clicks are dropped before anything else runs.
            if (ImageEditCheckDoubleClick.isFastDoubleClick()) return;

            // Acts only on the button and only while the sticker is selected; the sticker is
            // deselected before the editor opens.
            if (view == mModifyPoiView && targetView.isShowing()) {
                targetView.dismiss();
                StickerTemplateBaseView contentView = targetView.getContentView();
                Map<String, Object> mapParam = null;
                if (contentView instanceof StickerPoisTemplateView) {
                    int maxPoiLimit = ((StickerPoisTemplateView) contentView).getMaxPoiLimit();
                    mapParam = ((StickerPoisTemplateView) contentView).getLogBaseMap();
                    CTImageTemplateConfig.ImagePoiStickerEditConfig imagePoiStickerEditConfig = ((StickerPoisTemplateView) contentView).getPoiStickerEditConfig();
                    if (imagePoiStickerEditConfig != null) {
                        String poiStickerEditUrl = imagePoiStickerEditConfig.getPoiStickerEditUrl();
                        String eventName = imagePoiStickerEditConfig.getPoiStickerEditEventName();
                        // The listener is registered even when no editor URL is configured.
                        registerEvent(maxPoiLimit, eventName);
                        if (!TextUtils.isEmpty(poiStickerEditUrl)) {
                            JSON modifyParam = ((StickerPoisTemplateView) contentView).getModifyParam();
                            // Stores the content view's modify parameters, or null when there are
                            // none, for the editor page to read.
                            CTStorage.getInstance().set("tripshoot", "publish_title_content",
                                    modifyParam != null ? modifyParam.toJSONString() : null, 10L, false, true);
                            // Appends the POI limit as the maxPoisCount query parameter, e.g.
                            // limit 3 adds maxPoisCount=3.
                            CTRouter.openUri(FoundationContextHolder.getContext(),
                                    Uri.parse(poiStickerEditUrl).buildUpon()
                                            .appendQueryParameter("maxPoisCount", maxPoiLimit + "")
                                            .build().toString());
                        }
                    }
                }
                //添加标签
                StickerItemModel stickerItemModel = targetView.getStickerItemModel();
                if (stickerItemModel != null) {
                    if (mapParam == null) {
                        mapParam = new HashMap<>();
                    }
                    mapParam.put("stickerId", stickerItemModel.getIdentifier());
                    mapParam.put("stickerName", stickerItemModel.getCn_name());
                }
                // The trace is logged on every accepted click, even for non-POI content, with a
                // null map when there is neither a log base map nor a sticker model.
                ImageEditorLogApiProvider.logTrace("c_platform_img_edit_itinerary_picTemplate_edit_poi", mapParam);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Positions the button in the parent's own coordinates, using measured sizes set by the
     * parent's measure pass. Example: left 100, right 400 and an 80 px wide button give
     * layout(220, 0, 300, height).
     */
    public void onParentViewLayout(int left, int top, int right, int bottom) {
        if (mModifyPoiView != null) {
            mModifyPoiView.layout(right - left - mModifyPoiView.getMeasuredWidth(), 0, right - left, mModifyPoiView.getMeasuredHeight());
        }
    }

}
