/*
 * Asks for the media-location permission from a fragment when the OS version and a config switch
 * allow it, and reports the resulting grant state as a metric. Every path through
 * requestMediaLocationPermission logs once and then calls the caller's PermissionDoneCallback.
 * Callers can therefore continue their flow whether the request is skipped, granted, refused or
 * fails.
 */
package ctrip.business.pic.album.ui;

import android.os.Build;

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.base.ui.mediatools.externalapi.CTMediaToolsLogApiProvider;
import ctrip.base.ui.mediatools.util.CTMediaToolsPermissionsUtilV2;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理 ACCESS_MEDIA_LOCATION 权限请求 + 权限结果日志
 */
class MediaLocationPermissionHelper {

    static void requestMediaLocationPermission(Fragment fragment, final PermissionDoneCallback callback) {
        // The request is skipped when the fragment has no activity, when the OS is below Android
        // 10 (Q, where this permission was added), or when config turns it off; the metric is then
        // tagged NoRequest.
        if (fragment == null || fragment.getActivity() == null
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || !PicSelectMCDConfig.needRequestMediaLocationPermissions()) {
            logPermissionStatus("NoRequest");
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        // Both outcomes of the request log the resulting grant state and complete the callback.
        CTPermissionHelper.requestPermissionsByFragment(fragment,
                new String[]{"android.permission.ACCESS_MEDIA_LOCATION"}, false,
                new CTPermissionHelper.CTPermissionCallback() {
                    @Override
                    public void onPermissionCallback(String[] permissions,
                                                     CTPermissionHelper.PermissionResult[] permissionResults) {
                        logResult("onPermissionCallback");
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onPermissionsError(String permissions, String[] permissionsName,
                                                   CTPermissionHelper.PermissionResult[] permissionResults) {
                        logResult("onPermissionsError");
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Exposes the same logging with a caller-chosen source tag; it adds nothing beyond
     * logPermissionStatus.
     */
    static void logResult(String from) {
        logPermissionStatus(from);
    }

    private static void logPermissionStatus(String resultFrom) {
        // Below Q the permission does not exist, so it is reported as granted (1); from Q on a
        // runtime check gives 1 or 0. The same 0/1 is used both as the metric value and as the
        // hasMediaLocationPermissions tag.
        int hasPermission = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hasPermission = CTMediaToolsPermissionsUtilV2.
                    checkHasPermissions(new String[]{"android.permission.ACCESS_MEDIA_LOCATION"}) ? 1 : 0;
        }
        Map<String, Object> metricTags = new HashMap<>();
        metricTags.put("hasMediaLocationPermissions", hasPermission);
        metricTags.put("resultFrom", resultFrom);
        CTMediaToolsLogApiProvider.logMetric("o_pic_select_medialocation_permissions_result", hasPermission, metricTags);
    }
}
