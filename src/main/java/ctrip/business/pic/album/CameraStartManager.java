/*
 * Starts photo capture from an Activity or a Fragment once camera permissions are granted. Both
 * start overloads request the permissions and re-check them in the callback, then go through
 * dispatchStart to startAction. startAction drops calls that come within 500 ms of the last
 * accepted one. A system-camera config goes to SystemCameraHoldCall; otherwise
 * CameraFilterActivity is launched with the config and a key under which the callback is kept for
 * getCallbackByIntentId. Each launch is logged as system or custom.
 */
package ctrip.business.pic.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.base.ui.mediatools.util.CTMediaToolsPermissionsUtilV2;
import ctrip.business.pic.album.camera.SystemCameraHoldCall;
import ctrip.business.pic.album.core.AlbumFilterConfig;
import ctrip.business.pic.album.core.CameraFilterCallback;
import ctrip.business.pic.album.ui.CameraFilterActivity;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Android拍照入口。
 */

public class CameraStartManager {
    /**
     * Time of the last call accepted by isFastDoubleClick, shared by every start from any Activity
     * or Fragment.
     */
    private static long lastClickTime = 0;
    /**
     * Filled only on the custom-camera path and only when a callback is given; the key is the
     * millisecond string sent as intent_id_key.
     */
    private static final HashMap<String, CameraFilterCallback> cameraCallbacksMap = new HashMap<>();

    static void dispatchStart(Object holder, Context context, AlbumFilterConfig filterConfig, CameraFilterCallback callback) {
        startAction(holder, context, filterConfig, callback);
    }

    /**
     * The config's entries go in first, so type, CTUnified and AvailableMemory overwrite any keys
     * of the same name.
     */
    private static void callLog(String type, Map extraMap) {
        Map<String, Object> logMap = new HashMap<>();
        if (extraMap != null) {
            logMap.putAll(extraMap);
        }
        logMap.put("type", type);
        logMap.put("CTUnified",true);
        logMap.put("AvailableMemory", String.valueOf(DeviceUtil.getAvailableMemory()));
        UBTLogUtil.logAction("o_camera_call", logMap);
    }

    public static CameraFilterCallback getCallbackByIntentId(String intentIdKey) {
        if (intentIdKey != null) {
            return cameraCallbacksMap.get(intentIdKey);
        }
        return null;
    }

    public static void removeCallbackByIntentId(String intentIdKey) {
    }

    /**
     * A call is blocked when 0 < diff < 500 ms, and lastClickTime is left unchanged, so the window
     * runs from the last accepted call. Example: accepted at 1000, then 1300 is blocked (diff 300)
     * and 1600 is accepted (diff 600). A diff of 0 or below is accepted.
     */
    private static  boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long diff = time - lastClickTime;
        if (0 < diff && diff < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void start(@NonNull final Activity activity, AlbumFilterConfig config, CameraFilterCallback callback) {
        if ((activity == null) || (config == null)) {
            return;
        }

        final String[] permissions = CTMediaToolsPermissionsUtilV2.getOpenCameraPermissions();

        CTPermissionHelper.requestPermissions(activity, permissions, new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] request, CTPermissionHelper.PermissionResult[] result) {
                // Dispatch happens only if every needed permission is held after the request; on
                // denial or onPermissionsError, nothing is launched and the callback is not
                // called.
                if (CTMediaToolsPermissionsUtilV2.checkHasPermissions(permissions)) {
                    CameraStartManager.dispatchStart(activity, activity, config, callback);
                }
            }

            @Override
            public void onPermissionsError(String action, String[] permissions, CTPermissionHelper.PermissionResult[] permissionResults) {

            }
        });
    }

    private static void startAction(Object holder, Context context, final AlbumFilterConfig config, CameraFilterCallback callback) {
        if (isFastDoubleClick()) {
            return;
        }
        if (config.isSystemCamera()) {
            // A Fragment's getActivity can be null; SystemCameraHoldCall then returns without
            // launching.
            Activity activity = null;
            if (holder instanceof Activity) {
                activity = (Activity) holder;
            } else if (holder instanceof Fragment) {
                activity = ((Fragment) holder).getActivity();
            }
            callLog("system", config.getLogMap());
            SystemCameraHoldCall.startSystemCamera(activity, callback);
            return;
        }
        String intentIdKey = "" + System.currentTimeMillis();
        if (callback != null) {
            cameraCallbacksMap.put(intentIdKey, callback);
        }
        // With a null request code the screen starts without a result; any other value uses
        // startActivityForResult on the holder, so that Activity or Fragment gets the result.
        Integer requestCode = config.getStartRequestCode();
        Intent intent = new Intent(context, CameraFilterActivity.class);
        intent.putExtra("mFlterConfig", config);
        intent.putExtra("intent_id_key", intentIdKey);

        // A holder that is neither Activity nor Fragment launches nothing, but the custom call is
        // still logged below.
        if (holder instanceof Activity) {
            Activity activity = (Activity) holder;
            if (null == requestCode) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } else if (holder instanceof Fragment) {
            Fragment fragment = (Fragment) holder;
            if (null == requestCode) {
                fragment.startActivity(intent);
            } else {
                fragment.startActivityForResult(intent, requestCode);
            }
        }
        callLog("custom", config.getLogMap());
    }

    public static void start(@NonNull final Fragment fragment, final AlbumFilterConfig config, final CameraFilterCallback callback) {
        if ((fragment == null) || (config == null)) {
            return;
        }
        // Same flow as the Activity overload, with the Fragment's context used to build the
        // Intent.
        final String[] permissions = CTMediaToolsPermissionsUtilV2.getOpenCameraPermissions();
        CTPermissionHelper.requestPermissionsByFragment(fragment, permissions, new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] request, CTPermissionHelper.PermissionResult[] result) {
                if (CTMediaToolsPermissionsUtilV2.checkHasPermissions(permissions)) {
                    CameraStartManager.dispatchStart(fragment, fragment.getContext(), config, callback);
                }
            }

            @Override
            public void onPermissionsError(String action, String[] permissions, CTPermissionHelper.PermissionResult[] permissionResults) {

            }
        });
    }
}
