package ctrip.base.ui.imageeditor.multipleedit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.ui.imageeditor.aigc.CTImageAIGCUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.DeviceUtil;

/**
 * The editor's helpers: saving an edited bitmap into the app's own folder, dp to pixels, the place
 * picking page, and the switches the app's mobile config sets.
 */
public class MultipleImagesEditUtil {

    /**
     * Saves the bitmap as a JPEG (PNG when the original is a PNG) into the app's
     * multiple_images_edit folder, named after the original; null when there is no bitmap or the
     * write fails.
     */
    public static String saveBitmapToInternalSDCard(Bitmap bitmap, String originalPath) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        try {
            File dir = new File(FoundationContextHolder.getContext().getFilesDir(), "multiple_images_edit");
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            boolean png = originalPath != null && originalPath.toLowerCase().endsWith(".png");
            String name = originalPath == null ? "image" : new File(originalPath).getName();
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                name = name.substring(0, dot);
            }
            File file = new File(dir, name + "_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
            }
            if (originalPath != null) {
                // An AI-made original keeps its mark (the EXIF user comment) where the config asks.
                CTImageAIGCUtil.saveAIGCCommentToTargetFile(originalPath, file.getAbsolutePath());
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int toPX(int dp) {
        return DeviceUtil.getPixelFromDip(dp);
    }

    /** Opens the page that picks a place; it answers through the tag event. */
    public static void gotoSelectPoi(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            CTRouter.openUri(context, url);
        }
    }

    /** Filters are drawn with Android's colour matrices, which every device has. */
    public static Boolean isFilterSDKUserAble() {
        return true;
    }

    /** The mobile config "ImageEditConfig" may ask that every returned image count as changed. */
    public static boolean getKeepImageModifyFromMCD() {
        try {
            CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("ImageEditConfig");
            return model != null && model.configJSON() != null && model.configJSON().optBoolean("keepImageModify");
        } catch (Exception e) {
            return false;
        }
    }
}
