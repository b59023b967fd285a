/*
 * Launches the video editor and video recorder screens after requesting the runtime permissions
 * each needs. Instead of putting the callback in the Intent, each launch stores it in a static map
 * under a request id built from the current millisecond time, and passes that id plus the config
 * as extras; public lookup and removal by id are provided for the started screen. Editing skips
 * the permission request for private files or when the SDK 34 adapter check passes, while
 * recording always requests first. If the permissions are not held afterwards, nothing is launched
 * and no callback is stored.
 */
package ctrip.base.ui.videoeditor;

import android.app.Activity;
import android.content.Intent;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.base.ui.mediatools.externalapi.CTMediaToolsExternalApiProvider;
import ctrip.base.ui.mediatools.util.CTMediaToolsPermissionsUtilV2;
import ctrip.base.ui.mediatools.util.CTMediaToolsTargetSDKAdapterUtil;
import ctrip.base.ui.videoeditor.config.VideoEditConfig;
import ctrip.base.ui.videoeditor.config.VideoRecordConfig;
import ctrip.base.ui.videoeditor.interfaces.VideoEditCallBack;
import ctrip.base.ui.videoeditor.interfaces.VideoRecordCallBack;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class CTVideoEditStartManager {

    /**
     * Extra key for the request id string that links the started screen to its stored callback.
     */
    public static final String REQUEST_ID_KEY = "requestid_key";

    public static final String VIDEO_EDIT_CONFIG_KEY = "video_edit_config_key";

    public static final String VIDEO_RECORD_CONFIG_KEY = "video_record_config_key";

    /**
     * Static maps from request id to callback, shared across all launches; an entry, and the
     * callback reference it holds, stays until removed by id.
     */
    public static Map<String, VideoEditCallBack> videoEditCallbacks = new HashMap<>();

    public static Map<String, VideoRecordCallBack> videoRecordCallBacks = new HashMap<>();

    /**
     * Package-private entry points reached from the permission callbacks; they forward straight to
     * the launch methods.
     */
    static void startVideoEditAfterPermission(Activity activity, VideoEditConfig config, VideoEditCallBack callBack) {
        startVideoEditAction(activity, config, callBack);
    }

    static void startVideoRecordAfterPermission(Activity activity, VideoRecordConfig config, VideoRecordCallBack callBack) {
        startVideoRecordAction(activity, config, callBack);
    }

    public static VideoEditCallBack getVideoEditCallBackById(String requestId) {
        return videoEditCallbacks.get(requestId);
    }

    public static VideoRecordCallBack getVideoRecordCallBackById(String requestId) {
        return videoRecordCallBacks.get(requestId);
    }

    /**
     * A null id is skipped, and removing an id that is not present leaves the map unchanged.
     */
    public static void removeVideoEditCallBackById(String requestId) {
        if (requestId != null) {
            videoEditCallbacks.remove(requestId);
        }
    }

    public static void removeVideoRecordCallBackById(String requestId) {
        if (requestId != null) {
            videoRecordCallBacks.remove(requestId);
        }
    }

    public static void startVideoEdit(Activity activity, VideoEditConfig config, VideoEditCallBack callBack) {
        //非私有文件且不满足 SDK 34 适配条件时，需先申请读文件权限
        if (!CTMediaToolsExternalApiProvider.isPrivateFile(config.getVideoPath()) &&
                !CTMediaToolsTargetSDKAdapterUtil.isSDKAndTargetSdkVersionAbove34()) {
            final String[] permissions = CTMediaToolsPermissionsUtilV2.getOpenReadFilePermissions();
            CTPermissionHelper.requestPermissions(activity, permissions, new CTPermissionHelper.CTPermissionCallback() {
                @Override
                public void onPermissionCallback(String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
                    // Checks the permissions again rather than reading permissionResults, so the
                    // editor opens only when checkHasPermissions reports them held.
                    if (CTMediaToolsPermissionsUtilV2.checkHasPermissions(permissions)) {
                        CTVideoEditStartManager.startVideoEditAfterPermission(activity, config, callBack);
                    }
                }

                @Override
                public void onPermissionsError(String s, String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
                    // On error only a log line is written; the caller's callback is not called and
                    // no screen opens.
                    LogUtil.e("requestPermissionsByFragment error. " + s);
                }
            });
        } else {
            CTVideoEditStartManager.startVideoEditAction(activity, config, callBack);
        }
    }

    private static void startVideoEditAction(Activity activity, VideoEditConfig config, VideoEditCallBack callBack) {
        // A null or finishing activity makes the launch a no-op, and no callback is registered.
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent();
            // The id is the millisecond clock reading as text, e.g. a reading of 12345 ms gives
            // "12345".
            String requestId = "" + System.currentTimeMillis();
            // Stored before startActivity so the callback is already in the map when the new
            // screen reads its id.
            videoEditCallbacks.put(requestId, callBack);
            intent.putExtra(CTVideoEditStartManager.REQUEST_ID_KEY, requestId);
            // The config travels as an Intent extra, so its type has to be one putExtra accepts,
            // such as Serializable or Parcelable.
            intent.putExtra(CTVideoEditStartManager.VIDEO_EDIT_CONFIG_KEY, config);
            intent.setClass(activity, CTVideoEditorActivity.class);
            activity.startActivity(intent);
        }
    }

    public static void startVideoRecord(Activity activity, VideoRecordConfig config, VideoRecordCallBack callBack) {
        // Recording always asks for its permission set; there is no private-file shortcut as in
        // editing.
        final String[] permissions = CTMediaToolsPermissionsUtilV2.getOpenVideoRecordPermissions();
        CTPermissionHelper.requestPermissions(activity, permissions, new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
                if (CTMediaToolsPermissionsUtilV2.checkHasPermissions(permissions)) {
                    CTVideoEditStartManager.startVideoRecordAfterPermission(activity, config, callBack);
                }
            }

            @Override
            public void onPermissionsError(String s, String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
                LogUtil.e("requestPermissionsByFragment error. " + s);
            }
        });
    }

    private static void startVideoRecordAction(Activity activity, VideoRecordConfig config, VideoRecordCallBack callBack) {
        // Same rules as the edit launch: a no-op for a null or finishing activity, an id from the
        // millisecond clock, and the callback registered before the screen starts.
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent();
            String requestId = "" + System.currentTimeMillis();
            videoRecordCallBacks.put(requestId, callBack);
            intent.putExtra(CTVideoEditStartManager.REQUEST_ID_KEY, requestId);
            intent.putExtra(CTVideoEditStartManager.VIDEO_RECORD_CONFIG_KEY, config);
            intent.setClass(activity, CTVideoRecordActivity.class);
            activity.startActivity(intent);
        }
    }
}
