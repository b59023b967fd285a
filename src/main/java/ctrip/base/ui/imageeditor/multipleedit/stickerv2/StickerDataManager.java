package ctrip.base.ui.imageeditor.multipleedit.stickerv2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.ui.imageeditor.multipleedit.guide.StickerNewFlagUtil;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerModel;

/**
 * The stickers on offer come from the app's mobile config (category "ImageEditSticker_" plus the
 * channel); a placed sticker keeps its data as JSON.
 */
public class StickerDataManager {
    public static final String CHANNEL_IMAGE_EDIT = "image_edit";
    private static final String MCD_CATEGORY = "ImageEditSticker_";

    /** The sticker panel's data, or null when the app offers no stickers for this channel. */
    public static StickerModel getStickerModelFromMCD(boolean isCloseNewFlag, String bizType, String channel) {
        StickerModel model = null;
        try {
            CtripMobileConfigManager.CtripMobileConfigModel config = CtripMobileConfigManager.getMobileConfigModelByCategory(MCD_CATEGORY + channel);
            if (config != null && !TextUtils.isEmpty(config.configContent)) {
                model = JSON.parseObject(config.configContent, StickerModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (model != null && (model.getTabs() == null || model.getTabs().isEmpty())) {
            return null;
        }
        if (model != null && !isCloseNewFlag) {
            StickerNewFlagUtil.handleNewStickerData(model);
        }
        return model;
    }

    public static StickerItemModel getStickerItemModel(String metaData) {
        if (TextUtils.isEmpty(metaData)) {
            return null;
        }
        try {
            return JSON.parseObject(metaData, StickerItemModel.class);
        } catch (Exception e) {
            return null;
        }
    }
}
