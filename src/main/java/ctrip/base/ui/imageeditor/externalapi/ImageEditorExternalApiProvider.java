/*
 * Exposes static entry points that the image editor uses to reach host services. Most methods read
 * the config singleton and fall back to a default when it is unset or throws. Two null styles
 * coexist: some methods check the config for null, while others call straight through and let the
 * catch turn a NullPointerException into the default. The rest wrap platform helpers for
 * permissions, toasts, file storage, input filtering and accessibility.
 */
package ctrip.base.ui.imageeditor.externalapi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import ctrip.android.basebusiness.accessible.CTAccessibleManger;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.InputFilterUtil;
import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiConfig.IImageEditorExternalApiConfig;
import ctrip.base.ui.imageeditor.filter.FilterModel;
import ctrip.base.ui.imageeditor.language.CTImageEditorLanguageModel;
import ctrip.base.ui.imageeditor.styleimpl.permission.CIRequestPermission;
import ctrip.base.ui.imageeditor.styleimpl.permission.IRequestPermission;
import ctrip.base.ui.imageeditor.styleimpl.permission.OnRequestPermissionsCallback;
import ctrip.base.ui.imageeditor.styleimpl.permission.RequestPermissionsParam;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.filestorage.CTFileStorageManager;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class ImageEditorExternalApiProvider {

    public static String getCurrentLocale() {
        IImageEditorExternalApiConfig iApiConfig = ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig();
        if (iApiConfig != null) {
            return iApiConfig.getCurrentLocale();
        }
        return null;
    }

    public static boolean openUri(Context context, String url) {
        IImageEditorExternalApiConfig iApiConfig = ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig();
        // With no config installed, the URI still opens through CTRouter.
        if (iApiConfig != null) {
            return iApiConfig.openUri(context, url);
        }
        return CTRouter.openUri(context, url);
    }

    public static void doRequestPermissions(Activity activity, RequestPermissionsParam requestPermissionsParam, OnRequestPermissionsCallback onRequestPermissionsCallback) {
        getRequestPermission().doRequestPermissions(activity, requestPermissionsParam, onRequestPermissionsCallback);
    }

    public static RequestPermissionsParam getOpenImagesEditorRequestPermissionsParam() {
        return getRequestPermission().getOpenImagesEditorRequestPermissionsParam();
    }

    /**
     * The catch covers an unset config, and a null result is replaced too, so callers always get a
     * usable object; the fallback is a new CIRequestPermission created on each call.
     */
    private static IRequestPermission getRequestPermission() {
        IRequestPermission iRequestPermission = null;
        try {
            iRequestPermission = ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig().getRequestPermission();
        } catch (Exception e) {
        }
        if (iRequestPermission == null) {
            iRequestPermission = new CIRequestPermission();
        }
        return iRequestPermission;
    }

    /**
     * Only style 1 counts as special; 0, 2 or an unset config all give false.
     */
    public static boolean isSpecialStyle() {
        try {
            IImageEditorExternalApiConfig iApiConfig = ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig();
            if (iApiConfig != null) {
                return iApiConfig.getAppStyle() == 1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * An unset config throws inside the try and yields null, with a stack trace.
     */
    public static String getSTFilterResDirPath() {
        try {
            return ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig().getSTFilterResDirPath();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false when no config is installed.
     */
    public static boolean hasSTFilterFeature() {
        try {
            return ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig().hasSTFilterFeature();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false when no config is installed, which makes CTFilterResourcesDownloader skip its
     * download.
     */
    public static boolean needDownloadFilterResources() {
        try {
            return ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig().needDownloadFilterResources();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Posts to the UI thread, so this may be called from a background thread.
     */
    public static void showToast(String message) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonUtil.showToast(message);
            }
        });
    }

    /**
     * Any failure from the storage manager counts as not private.
     */
    public static boolean isPrivateFile(String path) {
        try {
            return CTFileStorageManager.getInstance().appPrivatePath(path);
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * A null model or an unset config gives null; extra format params are never passed.
     */
    public static String getSharkStringWithAppid(CTImageEditorLanguageModel model) {
        try {
            return ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig().getSharkStringWithAppid(model.getAppid(), model.getSharkKey());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Failures while attaching the filter are printed and ignored, leaving the field without it.
     */
    public static void imageEditorTextInputFilter(TextView editText) {
        try {
            InputFilterUtil.addInputFilter(editText);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void setTextAppearance(TextView textView, String appearanceName){
        try {
            ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig().setTextAppearance(textView, appearanceName);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static boolean userDynamicTextSize() {
        return CTAccessibleManger.INSTANCE.isDynamicTypeFontSupported();
    }

    public static boolean isVoiceOverOpen() {
        return CTAccessibleManger.INSTANCE.isVoiceOverRunning();
    }

    public static String getFilterItemCoverImageUrl(FilterModel filterModel) {
        String coverImageUrl = null;
        try {
            IImageEditorExternalApiConfig iApiConfig = ImageEditorExternalApiConfig.getInstance().getImageEditorExternalApiConfig();
            if (iApiConfig != null) {
                coverImageUrl = iApiConfig.getFilterItemCoverImageUrl(filterModel.getSenseName());
            }
            if (TextUtils.isEmpty(coverImageUrl)) {
                final Context context = FoundationContextHolder.context;
                coverImageUrl = "res://" + context.getPackageName()
                        + "/" + context.getResources().getIdentifier(filterModel.getImageUrl(),
                        "drawable", context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coverImageUrl;
    }

}
