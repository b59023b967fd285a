/*
 * Static helpers that check runtime permissions against the foundation context and give the
 * permission lists for camera, file writing, image picking and video recording. The write-file and
 * image-picker lists depend on CTComponentTargetSDKAdapterUtil. They are empty when both the
 * device and the target SDK are 33 or above, and otherwise hold WRITE_EXTERNAL_STORAGE.
 */
package com.ctrip.implus.kit.view.widget.morepanel.actions;

import android.content.Context;

import androidx.core.content.PermissionChecker;

import ctrip.foundation.FoundationContextHolder;

public class CTComponentPermissionsUtil {

    /**
     * 校验是否有该权限
     *
     * @param permission 权限，调用后返回结果具备可靠性
     * @return 是否有该权限
     */
    public static boolean checkHasPermission(String permission) {
        Context context = FoundationContextHolder.getContext();
        // A null context or null permission counts as not granted.
        return context != null && permission != null &&
                PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * 校验是否有这些权限
     *
     * @param permissions 权限列表，调用后返回结果具备可靠性
     * @return 是否有该权限
     */
    public static boolean checkHasPermissions(String[] permissions) {
        // A null array is false. An empty array is true, since the loop has nothing to reject. The
        // loop stops at the first permission that is missing.
        if (permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (!checkHasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Puts array1's items first, then array2's; for example {CAMERA} and {RECORD_AUDIO} become
     * {CAMERA, RECORD_AUDIO}. Passing null for either array throws a NullPointerException when its
     * length is read.
     */
    public static String[] concatPermissionsArray(String[] array1, String[] array2) {

        String[] concatedArray = new String[array1.length + array2.length];

        System.arraycopy(array1, 0, concatedArray, 0, array1.length);

        System.arraycopy(array2, 0, concatedArray, array1.length, array2.length);

        return concatedArray;

    }


    /**
     * 打开相机需要的权限
     *
     * @return 权限列表
     */
    public static String[] getOpenCameraPermissions() {
        return new String[]{"android.permission.CAMERA"};
    }

    /**
     * 打开写文件需要的权限
     *
     * @return 权限列表
     */
    public static String[] getOpenWriteFilePermissions() {
        // On API 33+ with a target of 33+ the list is empty, so checkHasPermissions on it returns
        // true.
        return CTComponentTargetSDKAdapterUtil.isSDKAndTargetSdkVersionAbove33() ? new String[]{} : new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    /**
     * 打开相册需要的权限
     *
     * @return 权限列表
     */
    public static String[] getOpenImagePickerPermissions() {
        // Uses the same list as file writing, so picking images has the same API 33 rule.
        return getOpenWriteFilePermissions();
    }

    /**
     * 打开录制视频需要的权限
     *
     * @return 权限列表
     */
    public static String[] getOpenVideoRecordPermissions() {
        return new String[]{"android.permission.CAMERA",
                "android.permission.RECORD_AUDIO"};
    }
}
