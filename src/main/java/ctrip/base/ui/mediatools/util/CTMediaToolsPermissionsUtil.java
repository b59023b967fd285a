/*
 * Builds the permission name arrays that the media picker, camera and recorder request, and checks
 * them against the application context from FoundationContextHolder. The read-media set depends on
 * both the running Android version and the app's targetSdkVersion, which is read from the
 * application info. Result checks treat a null array as failure, and concatPermissionsArray joins
 * two of these arrays so they can go into a single request.
 */
package ctrip.base.ui.mediatools.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.PermissionChecker;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.foundation.FoundationContextHolder;

public class CTMediaToolsPermissionsUtil {
    /**
     * 选择照片的权限
     *
     * @return
     */
    public static String[] getOpenMediaPickerPermissions() {
        return getOpenReadFilePermissions();
    }

    /**
     * 录音权限 (按需)
     *
     * @return
     */
    public static String[] getAudioPermissions() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    /**
     * 读文件权限
     * <br/>
     * 区分target版本13以下使用READ_EXTERNAL_STORAGE权限
     * 区分target版本13及以上 READ_MEDIA_IMAGES + READ_MEDIA_VIDEO权限
     *
     * @return
     */
    private static String[] getOpenReadFilePermissions() {
        // Both versions must be 33 or higher to get the media-specific pair; for example, Android
        // 14 with targetSdkVersion 32 still gets READ_EXTERNAL_STORAGE.
        if (isSDKAndTargetSdkVersionAbove33()) {
            // android 13 新权限
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }

    }

    /**
     * 打开相机权限 (按需)
     *
     * @return
     */
    public static String[] getOpenCameraPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    /**
     * 检查是否拥有权限
     *
     * @param targetPermission
     * @return
     */
    public static boolean checkHasPermission(String targetPermission) {
        Context context = FoundationContextHolder.getContext();
        // Without a context or a permission name the answer is false rather than an exception.
        if (context != null && targetPermission != null) {
            return PermissionChecker.checkSelfPermission(context, targetPermission) == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    /**
     * 检查是否拥有权限
     *
     * @param permissions
     * @return
     */
    public static boolean checkHasPermissions(String[] permissions) {
        if (permissions == null) {
            return false;
        }
        // Stops at the first missing permission; an empty array passes the loop and yields true.
        for (String permission : permissions) {
            if (!CTMediaToolsPermissionsUtil.checkHasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查权限申请结果
     *
     * @param results
     * @return
     */
    public static boolean checkResultPermissions(CTPermissionHelper.PermissionResult[] results) {
        if (results == null) {
            return false;
        }
        for (CTPermissionHelper.PermissionResult permissionResult : results) {
            // A null entry counts as not granted, so one missing result fails the whole request;
            // an empty array yields true.
            if (permissionResult == null || permissionResult.grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断当前sdk版本和app的targetSdkVersion是否大于等于33
     *
     * @return
     */
    public static boolean isSDKAndTargetSdkVersionAbove33() {
        // Requires both the device and the app's target to be at least TIRAMISU (33).
        return isSDKVersionAbove33() && isTargetSdkVersionAbove33();
    }

    /**
     * 判断当前sdk版本是否大于等于33
     *
     * @return
     */
    public static boolean isSDKVersionAbove33() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * 判断targetSdkVersion是否大于等于33
     *
     * @return
     */
    public static boolean isTargetSdkVersionAbove33() {
        return getTargetSdkVersion() >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * 获取targetSdkVersion
     *
     * @return
     */
    private static int getTargetSdkVersion() {
        // Stays 0 when no application is available or reading it throws, so every target-version
        // check then returns false.
        int sdkVersion = 0;
        try {
            Context context = FoundationContextHolder.getApplication();
            if (context != null) {
                sdkVersion = context.getApplicationInfo().targetSdkVersion;
            }
        } catch (Exception e) {

        }
        return sdkVersion;
    }

    /**
     * 两个字符串数组合并
     *
     * @param perArr1
     * @param perArr2
     * @return
     */
    public static String[] concatPermissionsArray(String[] perArr1, String[] perArr2) {
        // Both arrays must be non-null; the result keeps perArr1's entries first and then
        // perArr2's, so {CAMERA} and {RECORD_AUDIO} give {CAMERA, RECORD_AUDIO}, with duplicates
        // kept.
        String[] allPerArr = new String[perArr1.length + perArr2.length];
        System.arraycopy(perArr1, 0, allPerArr, 0, perArr1.length);
        System.arraycopy(perArr2, 0, allPerArr, perArr1.length, perArr2.length);
        return allPerArr;
    }
}
