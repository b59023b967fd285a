/*
 * Requests runtime permissions for the image editor through the shared permission helper and
 * reports one granted-or-denied flag to the caller. When the helper calls back, the result is
 * decided by checking each requested permission again against the application context, not by
 * reading the helper's result arrays. The class also builds the default permission set for opening
 * the editor, choosing the media-read permissions or the storage read permission by platform and
 * target SDK.
 */
package ctrip.base.ui.imageeditor.styleimpl.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.core.content.PermissionChecker;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.foundation.FoundationContextHolder;

public class CIRequestPermission implements IRequestPermission {

    static boolean checkAllPermissionsGranted(String[]permissions) {
        return checkHasPermissions(permissions);
    }

    /**
     * With no application context nothing can be checked, so the permission counts as missing.
     */
    private static boolean checkHasPermission(String permission) {
        Context context = FoundationContextHolder.getContext();
        if (context == null) {
            return false;
        }
        return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * A null array gives false. An empty array passes the loop and gives true. The loop stops at
     * the first missing permission.
     */
    private static boolean checkHasPermissions(String[] requestedPermissions) {
        if (requestedPermissions == null) {
            return false;
        }
        for (String permission : requestedPermissions) {
            if (!checkHasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    private static String[] getOpenFilePermissions() {
        String[] readPermissions;
        // Example: a device on API 33 with target 33 gets READ_MEDIA_IMAGES and READ_MEDIA_VIDEO.
        // The same device with target 32 gets READ_EXTERNAL_STORAGE.
        if (CTargetSDKAdapterUtil.isSDKAndTargetSdkVersionAbove33()) {
            readPermissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            readPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return readPermissions;
    }

    @Override
    public void doRequestPermissions(Activity activity, final RequestPermissionsParam params, final OnRequestPermissionsCallback listener) {
        // Null params are reported as denied without any request. A null listener is allowed on
        // every path and simply gets no result.
        if (params == null) {
            if (listener != null) {
                listener.onPermissionsResult(false);
            }
            return;
        }
        CTPermissionHelper.requestPermissions(activity, params.getRequestPermissions(), new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
                // The callback's own arrays are ignored. Only a fresh check of every requested
                // permission counts, so a partial grant is reported as false.
                if (checkAllPermissionsGranted(params.getRequestPermissions())) {
                    if (listener != null) {
                        listener.onPermissionsResult(true);
                    }
                } else {
                    if (listener != null) {
                        listener.onPermissionsResult(false);
                    }
                }
            }

            @Override
            public void onPermissionsError(String s, String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
                if (listener != null) {
                    listener.onPermissionsResult(false);
                }
            }
        });
    }

    @Override
    public RequestPermissionsParam getOpenImagesEditorRequestPermissionsParam() {
        return new RequestPermissionsParam(getOpenFilePermissions(), null);
    }
}
