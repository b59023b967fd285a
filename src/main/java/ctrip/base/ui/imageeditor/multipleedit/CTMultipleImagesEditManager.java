/*
 * Opens the multiple-image editor Activity from a caller's Activity. It passes the edit config
 * and, if one is given, a callback id through the Intent. When any image path lies outside private
 * storage and the SDK check in CTargetSDKAdapterUtil returns false, storage permission is
 * requested first, and the editor opens only if it is granted. Callbacks live in a static map
 * keyed by that id, so the editor can fetch the caller's callback with getCallbackByCallbackId and
 * drop it with removeCallbackByCallbackId when it closes.
 */
package ctrip.base.ui.imageeditor.multipleedit;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditConfig;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditResult;
import ctrip.base.ui.imageeditor.multipleedit.model.CoverButtonClickInfo;
import ctrip.base.ui.imageeditor.styleimpl.permission.CTargetSDKAdapterUtil;
import ctrip.base.ui.imageeditor.styleimpl.permission.OnRequestPermissionsCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class CTMultipleImagesEditManager {
    /**
     * Intent extra keys: the first carries the callback id string and the second carries the
     * config object.
     */
    public static final String CALLBACK_ID_KEY = "Callback_id";
    public static final String MULTIPLE_EDIT_CONFIG_KEY = "multiple_edit_config";

    /**
     * Callbacks are parked here under a generated string key, so the editor Activity can get its
     * caller's callback back by the id passed in the Intent, until the editor closes.
     */
    private final static HashMap<String, CTMultipleImagesEditCallback> callbacksMap = new HashMap<>();

    /**
     * Used from the permission result. It goes straight to startIntent without checking the file
     * paths again.
     */
    static void openEditor(Activity activity, CTMultipleImagesEditConfig config, CTMultipleImagesEditCallback callback) {
        startIntent(activity, config, callback);
    }

    /**
     * Returns true at the first image whose original or edited path is non-empty and not private
     * according to ImageEditorExternalApiProvider. A null list gives false. Each element is
     * dereferenced, so elements must not be null.
     */
    private static boolean containsPublicFile(ArrayList<CTMultipleImagesEditImageModel> imageList) {
        if (imageList != null) {
            for (CTMultipleImagesEditImageModel image : imageList) {
                if (!TextUtils.isEmpty(image.getImagePath()) && !ImageEditorExternalApiProvider.isPrivateFile(image.getImagePath())) {
                    return true;
                }
                if (!TextUtils.isEmpty(image.getEditPath()) && !ImageEditorExternalApiProvider.isPrivateFile(image.getEditPath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据key 查找对应callBack
     *
     * @param callbackId key
     * @return callback
     */
    public static CTMultipleImagesEditCallback getCallbackByCallbackId(String callbackId) {
        // A null id returns null without touching the map. An id that was never stored, or was
        // already removed, also yields null.
        if (callbackId != null) {
            return callbacksMap.get(callbackId);
        }
        return null;
    }

    /**
     * Drops the callback kept under this key, once its editor has closed.
     */
    static void removeCallbackByCallbackId(String callbackId) {
        // Removing an id that is not present leaves the map unchanged.
        callbacksMap.remove(callbackId);
    }

    /**
     * Call to start a ImageEditor multiple editing
     *
     * @param activity requesting Activity
     * @param config   set MultipleEditor style
     * @param callback edit result callback
     */
    public static void setupImagesMultiEdit(final Activity activity,
                                            final CTMultipleImagesEditConfig config,
                                            final CTMultipleImagesEditManager.CTMultipleImagesEditCallback callback) {
        // Returns silently in these cases, and the callback is never invoked.
        if (activity == null || activity.isFinishing() || config == null) {
            return;
        }

        // Permission is requested only when a public path exists and the SDK check is false. In
        // every other case the editor opens at once.
        if (containsPublicFile(config.getImages())
                && !CTargetSDKAdapterUtil.isSDKAndTargetSdkVersionAbove34()) {
            // 有公共目录的图片时，先申请存储权限
            ImageEditorExternalApiProvider.doRequestPermissions(activity,
                    ImageEditorExternalApiProvider.getOpenImagesEditorRequestPermissionsParam(),
                    new OnRequestPermissionsCallback() {
                        @Override
                        public void onPermissionsResult(boolean hasPermission) {
                            // If permission is denied, the editor does not open and the caller's
                            // callback receives nothing.
                            if (hasPermission) {
                                openEditor(activity, config, callback);
                            }
                        }
                    });
        } else {
            startIntent(activity, config, callback);
        }
    }

    private static void startIntent(Activity activity,
                                    CTMultipleImagesEditConfig config,
                                    CTMultipleImagesEditCallback callback) {
        // Checked again because this also runs from the permission result path, where the
        // Activity's state may have changed since the first check.
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent();
            if (callback != null) {
                // The key is the current time in milliseconds as a decimal string, for example
                // "123456". Two calls in the same millisecond produce the same key, and the second
                // put replaces the first callback.
                String callbackKey = "" + System.currentTimeMillis();
                callbacksMap.put(callbackKey, callback);
                intent.putExtra(CALLBACK_ID_KEY, callbackKey);
            }
            // The config is stored as an Intent extra, so CTMultipleImagesEditConfig has to be a
            // type that putExtra accepts, such as Serializable or Parcelable.
            intent.putExtra(MULTIPLE_EDIT_CONFIG_KEY, config);
            intent.setClass(activity, CTMultipleImagesEditActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * All modification results will be passed back in the callback
     */
    public abstract static class CTMultipleImagesEditCallback {
        /**
         * 编辑结果回调
         *
         * @param multipleImagesEditResult images edit result
         */
        public void onResultCallback(CTMultipleImagesEditResult multipleImagesEditResult) {

        }

        /**
         * 封面按钮点击事件回调
         */
        public void onCoverButtonClick(CoverButtonClickInfo info) {
        }
    }
}
