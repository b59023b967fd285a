/*
 * Opens the multi-asset video editor screen in stages. openVideoEditor checks the host activity
 * and the global media editor config, then asks the SDK loader whether the native library is
 * present. On a true result, SdkLoadListener loads the library and sets its licence, then moves to
 * the UI thread. There the config is validated, file-read permission is requested when needed, and
 * CTMultipleVideoEditorActivity is launched. The caller's callback is kept in a static map under a
 * generated id that travels as an Intent extra; it is looked up with getCallbackByCallbackId and
 * stays until removeCallbackByCallbackId drops it. Every failed check returns silently, without
 * calling the callback.
 */
package ctrip.base.ui.videoeditorv2;

import android.app.Activity;
import android.content.Intent;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.base.commoncomponent.config.MediaEditorConfig;
import ctrip.base.commoncomponent.util.ComponentApiProvideUtil;
import ctrip.base.ui.mediatools.util.CTMediaToolsPermissionsUtilV2;
import ctrip.base.ui.mediatools.util.CTMediaToolsTargetSDKAdapterUtil;
import ctrip.base.ui.videoeditorv2.callback.CTMultipleVideoEditorCallback;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.util.VideoEditorTXSDKLoader;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 多类型素材视频编辑器Manager, SDK的加载也在此类中
 */
public class CTMultipleVideoEditorManager {
    // 传递给CTMultipleVideoEditorActivity的配置项
    public static final String CONFIG_KEY = "video_content_editor_config_key";
    // 传递给CTMultipleVideoEditorActivity的回调实现类key, 可选
    public static final String CALLBACK_ID_KEY = "video_content_editor_callback_id";
    /**
     * 存储回调的map
     */
    private static final HashMap<String, CTMultipleVideoEditorCallback> callbacksMap = new HashMap<>();

    /**
     * 通过生成的callbackId来获取对应的callback实现类
     */
    public static CTMultipleVideoEditorCallback getCallbackByCallbackId(String callbackId) {
        // A null id, as when the editor was opened without a callback, yields null, and so does an
        // id that was never stored or was already removed.
        if (callbackId != null) {
            return callbacksMap.get(callbackId);
        }
        return null;
    }

    /**
     * Drops the callback kept under this id, once its editor has closed.
     */
    static void removeCallbackByCallbackId(String callbackId) {
        // Removing an unknown or already removed id changes nothing.
        callbacksMap.remove(callbackId);
    }

    /**
     * 打开新的视频编辑器
     *
     * @param activity        用于启动新editor页面的activity
     * @param videoEditConfig 配置项
     * @param callback        回调接口实现类
     */
    public static void openVideoEditor(Activity activity, final CTMultipleVideoEditorConfig videoEditConfig, final CTMultipleVideoEditorCallback callback) {
        // These are early checks only; the config itself is validated later, after the SDK check,
        // in openVideoEditorAction.
        if (activity == null || activity.isFinishing()
                || MediaEditorConfig.getInstance().getMediaEditorConfig() == null) {
            return;
        }
        // The editor opens only if the loader reports true to this listener; a false result opens
        // nothing and leaves the callback unnotified.
        VideoEditorTXSDKLoader.checkTXSOExit(activity, new CTMultipleVideoEditorManager.SdkLoadListener(activity, videoEditConfig, callback));
    }

    /**
     * 开启新的editor
     *
     * @param activity        启动activity实例
     * @param videoEditConfig 配置项
     * @param callback        回调
     */
    private static void openVideoEditorAction(final Activity activity, final CTMultipleVideoEditorConfig videoEditConfig, final CTMultipleVideoEditorCallback callback) {
        // 参数校验
        if (activity == null || activity.isFinishing()
                || videoEditConfig == null
                || videoEditConfig.getAssets() == null
                || videoEditConfig.getAssets().size() == 0) {
            // A null config or an empty asset list opens nothing and notifies no one.
            return;
        }
        // 包含公共文件时需要读取权限
        if (containsPublicFile(videoEditConfig.getAssets()) && !CTMediaToolsTargetSDKAdapterUtil.isSDKAndTargetSdkVersionAbove34()) {
            // 获取权限
            final String[] permissions = CTMediaToolsPermissionsUtilV2.getOpenReadFilePermissions();
            // Permission is requested only when some asset is a public file and the adapter check
            // says the SDK and target SDK are not both above 34; the editor then starts later,
            // from inside the permission callback.
            CTPermissionHelper.requestPermissions(activity, permissions, new CTPermissionHelper.CTPermissionCallback() {
                @Override
                public void onPermissionsError(String message, String[] result, CTPermissionHelper.PermissionResult[] allPermissions) {
                    // 权限拒绝
                }

                @Override
                public void onPermissionCallback(String[] result, CTPermissionHelper.PermissionResult[] allPermissions) {
                    // 判断是否获取到权限
                    if (CTMediaToolsPermissionsUtilV2.checkHasPermissions(permissions)) {
                        // The permissions are rechecked rather than read from result, and the
                        // editor starts only if they are granted; the error branch does nothing,
                        // so a denial leaves it unopened.
                        startEditorActivity(activity, videoEditConfig, callback);
                    }
                }
            });
        } else {
            // All assets are private, or the permission is not needed on this SDK, so the editor
            // starts at once.
            startEditorActivity(activity, videoEditConfig, callback);
        }
    }

    private static void startEditorActivity(Activity activity, final CTMultipleVideoEditorConfig videoEditConfig, final CTMultipleVideoEditorCallback callback) {
        startIntent(activity, videoEditConfig, callback);
    }

    /**
     * 视频列表是否包含公共文件
     */
    private static boolean containsPublicFile(List<CTMultipleVideoEditorAssetItem> assets) {
        // Returns true at the first asset whose path isPrivateFile rejects; a null or empty list
        // counts as having no public file.
        if (assets != null) {
            for (CTMultipleVideoEditorAssetItem item : assets) {
                if (!ComponentApiProvideUtil.isPrivateFile(item.getAssetPath())) {
                    return true;
                }
            }
        }
        return false;
    }

    // 开启activity
    private static void startIntent(Activity activity, CTMultipleVideoEditorConfig videoEditConfig, CTMultipleVideoEditorCallback callback) {
        // Checked again because, on the permission path, time passes before this runs and the
        // activity may have finished.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        if (callback != null) {
            // The id is the current millisecond clock reading as a decimal string, and the map
            // entry holds a reference to the callback until it is removed by that id.
            String callbackId = System.currentTimeMillis() + "";
            callbacksMap.put(callbackId, callback);
            intent.putExtra(CALLBACK_ID_KEY, callbackId);
        }
        // CONFIG_KEY is always set, but CALLBACK_ID_KEY only when a callback was given, so readers
        // must treat the id as optional.
        intent.putExtra(CONFIG_KEY, videoEditConfig);
        intent.setClass(activity, CTMultipleVideoEditorActivity.class);
        activity.startActivity(intent);
    }

    /**
     * sdk校验加载回调
     */
    static class SdkLoadListener implements MediaEditorConfig.checkMediaEditorSDKListener {
        /**
         * Holds the whole open request across the asynchronous SDK check, so it can resume once
         * the loader answers.
         */
        private final Activity activity;
        private final CTMultipleVideoEditorConfig config;
        private final CTMultipleVideoEditorCallback callback;

        SdkLoadListener(Activity activity, CTMultipleVideoEditorConfig config, CTMultipleVideoEditorCallback callback) {
            this.activity = activity;
            this.config = config;
            this.callback = callback;
        }

        @Override
        public void onResult(boolean result) {
            if (result) {
                // 加载SO
                VideoEditorTXSDKLoader.loadTXSO();
                // 设置License
                VideoEditorTXSDKLoader.setTXSDKLicence();
                // Posting to the UI thread makes the permission request and startActivity run
                // there, whichever thread delivers onResult.
                ThreadUtils.runOnUiThread(new OpenEditorRunnable(this));
            }
        }

        private static class OpenEditorRunnable implements Runnable {
            final SdkLoadListener sdkLoadListener;

            OpenEditorRunnable(SdkLoadListener listener) {
                this.sdkLoadListener = listener;
            }

            @Override
            public void run() {
                openEditorAfterCheck(sdkLoadListener.activity, sdkLoadListener.config, sdkLoadListener.callback);
            }
        }
    }

    /**
     * Resumes the request after the SDK has loaded, passing it to validation and the permission
     * step.
     */
    static void openEditorAfterCheck(Activity activity, CTMultipleVideoEditorConfig config, CTMultipleVideoEditorCallback callback) {
        openVideoEditorAction(activity, config, callback);
    }
}
