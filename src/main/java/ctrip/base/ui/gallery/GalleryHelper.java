/*
 * Saves a gallery image through SavePhotoUtil and shares a link through the system share chooser.
 * createNativeShareDataSource stores a title, content and link in static fields, and
 * showShareDialog uses whatever the last such call stored.
 */
package ctrip.base.ui.gallery;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import ctrip.android.basebusiness.utils.SavePhotoUtil;

/**
 * The gallery's save and share actions.
 */
public class GalleryHelper {
    /**
     * One share setup at a time: each createNativeShareDataSource call overwrites all three.
     */
    private static String shareTitle;
    private static String shareContent;
    private static String shareLinkUrl;

    /** Saves the item's large image into the device's pictures and says whether it worked. */
    public static void savePhotoAction(final Activity activity, ImageItem imageItem) {
        if (activity == null || imageItem == null) {
            return;
        }
        SavePhotoUtil.SavePhotoParams params = new SavePhotoUtil.SavePhotoParams();
        params.photoUrl = imageItem.largeUrl;
        // The callback only shows a short toast whose text is chosen by callbackInfo.success.
        SavePhotoUtil.savePhoto(activity, params, new SavePhotoUtil.SavePhotoCallback() {
            @Override
            public void onSavePhotoCallback(SavePhotoUtil.SavePhotoCallbackInfo callbackInfo) {
                Toast.makeText(activity, callbackInfo.success ? "图片已保存" : "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void createNativeShareDataSource(String title, String content, String imageUrl, String linkUrl) {
        shareTitle = title;
        shareContent = content;
        // Without a link the image URL is stored instead, e.g. a call with imageUrl "img.jpg" and
        // a null linkUrl stores "img.jpg".
        shareLinkUrl = linkUrl != null ? linkUrl : imageUrl;
    }

    /** Offers the system's share targets for the image's link. */
    public static void showShareDialog(Activity activity, String imageUrl) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        // The text is the content, a space, then the stored link, falling back to this call's
        // imageUrl.
        send.putExtra(Intent.EXTRA_TEXT, shareContent + " " + (shareLinkUrl != null ? shareLinkUrl : imageUrl));
        activity.startActivity(Intent.createChooser(send, shareTitle));
    }
}
