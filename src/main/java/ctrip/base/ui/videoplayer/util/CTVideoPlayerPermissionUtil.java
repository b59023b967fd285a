package ctrip.base.ui.videoplayer.util;

import android.app.Activity;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.base.ui.mediatools.util.CTMediaToolsPermissionsUtilV2;

/**
 * The video player's permission checks: the write permission that saving a video to the album
 * needs before Android 10.
 */
public class CTVideoPlayerPermissionUtil {

    public interface OnCheckHasWriteFilePermission {
        void onPermissionCheck(boolean hasPermission);
    }

    /**
     * Asks for the write permission when it is missing; the listener hears whether it is held.
     */
    public static void checkHasWriteFilePermission(Activity activity, final OnCheckHasWriteFilePermission listener) {
        final String[] permissions = CTMediaToolsPermissionsUtilV2.getOpenWriteFilePermissions();
        CTPermissionHelper.requestPermissions(activity, permissions, new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
                listener.onPermissionCheck(CTMediaToolsPermissionsUtilV2.checkHasPermissions(permissions));
            }

            @Override
            public void onPermissionsError(String s, String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
                listener.onPermissionCheck(false);
            }
        });
    }
}
