package ctrip.base.ui.gallery.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.foundation.crouter.CTRouter;

/**
 * The gallery page's messages to the page that opened it, its custom button image and its QR
 * jump.
 */
public class GalleryUtil {

    public static void sendGalleryDetailCloseEventMsg(String eventName, String pageId) {
        try {
            JSONObject data = new JSONObject();
            data.put("pageId", pageId);
            CtripEventCenter.getInstance().sendMessage(eventName, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendGalleryDetailClickMsg(String eventName, int index, ImageItem imageItem, String pageId) {
        try {
            JSONObject data = new JSONObject();
            data.put("pageId", pageId);
            data.put("index", index);
            if (imageItem != null) {
                data.put("url", imageItem.largeUrl);
            }
            CtripEventCenter.getInstance().sendMessage(eventName, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A Base64 image, with or without its "data:image/...;base64," head; null when it is no image. */
    public static Bitmap base64ToBitmap(String base64) {
        try {
            String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    /** Opens what a scanned code holds, as the app's router opens a URL. */
    public static void jumpFromQRcode(Activity activity, String qrUrl) {
        if (!TextUtils.isEmpty(qrUrl)) {
            CTRouter.openUri(activity, qrUrl);
        }
    }
}
