/*
 * Decides which media, camera and audio permissions to request, and classifies the grant state of
 * a media permission set, including the partial photo access granted through
 * READ_MEDIA_VISUAL_USER_SELECTED. getOpenMediaPickerImagePermissions builds the request array for
 * a PickerType, checkMediaPermissionStatus turns that same array into a PermissionStatus, and
 * hasQueryPermission says whether that status allows querying the gallery.
 * checkMediaPermissionPermanentRefusal and goSettingPermissions let callers detect a permanent
 * denial and send the user to the app's settings page. Version decisions come from
 * CTMediaToolsTargetSDKAdapterUtil, so the same array can be judged differently on different
 * devices.
 */
package ctrip.base.ui.mediatools.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 图库权限工具类
 * <p>
 * READ_MEDIA_VISUAL_USER_SELECTED - android 14新版本权限 允许用户部分 媒体访问权限
 */
public class CTMediaToolsPermissionsUtilV2 {
    /**
     * Permission name kept as a string; removeVisualPermission and the partial-access check
     * compare against it.
     */
    private static final String READ_MEDIA_VISUAL_USER_SELECTED = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED";

    /**
     * 选择器类型
     *
     * @IMAGE 单图
     * @VIDEO 视频
     * @ALL 单图和视频
     */
    public enum PickerType {
        IMAGE,
        VIDEO,
        ALL
    }

    /**
     * 权限状态
     *
     * @ALL_AGREE 全权授权
     * @PART_AGREE 部分授权
     * @NO_PERMISSION 未授权
     */
    public enum PermissionStatus {
        ALL_AGREE,
        PART_AGREE,
        NO_PERMISSION

    }

    /**
     * 打开相册权限，全部或部分授权均可查询
     *
     * @param permissionStatus
     * @return
     */
    public static boolean hasQueryPermission(PermissionStatus permissionStatus) {
        // Only NO_PERMISSION or null returns false; both full and partial grants allow a query.
        if (permissionStatus == PermissionStatus.ALL_AGREE || permissionStatus == PermissionStatus.PART_AGREE) {
            return true;
        }
        return false;
    }

    /**
     * 拍摄视频的权限 (按需)
     *
     * @return
     */
    public static String[] getOpenVideoRecordPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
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
     * 写文件权限
     * <br/>
     * 区分target版本13以下使用WRITE_EXTERNAL_STORAGE权限
     * 区分target版本13及以上 READ_MEDIA_IMAGES + READ_MEDIA_VIDEO权限
     *
     * @return
     */
    public static String[] getOpenWriteFilePermissions() {
        // Below the version-33 threshold this asks for WRITE_EXTERNAL_STORAGE; at or above it, it
        // returns the same read-media pair as the read set.
        if (CTMediaToolsTargetSDKAdapterUtil.isSDKAndTargetSdkVersionAbove33()) {
            // android 13 新权限
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
    }

    /**
     * 读文件权限
     * <br/>
     * 区分target版本13以下使用READ_EXTERNAL_STORAGE权限
     * 区分target版本13及以上 READ_MEDIA_IMAGES + READ_MEDIA_VIDEO权限
     *
     * @return
     */
    public static String[] getOpenReadFilePermissions() {
        // Uses the same version split as the write set, with READ_EXTERNAL_STORAGE as the older
        // fallback.
        if (CTMediaToolsTargetSDKAdapterUtil.isSDKAndTargetSdkVersionAbove33()) {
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
        // A missing context or permission name gives false instead of throwing.
        if (context != null && targetPermission != null) {
            return PermissionChecker.checkSelfPermission(context, targetPermission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return false;
        }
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
        // Fails on the first permission that is not granted; an empty array yields true.
        for (String permission : permissions) {
            if (!CTMediaToolsPermissionsUtilV2.checkHasPermission(permission)) {
                return false;
            }
        }
        return true;
    }


    /**
     * 检查永久拒绝状态（媒体类权限）
     *
     * @param activity
     * @param permissions
     * @return
     */
    public static boolean checkMediaPermissionPermanentRefusal(Activity activity, String[] permissions) {
        if (permissions == null) {
            return false;
        }
        try {
            // 获取新的权限数组
            String[] filterPermissionArr = CTMediaToolsPermissionsUtilV2.removeVisualPermission(permissions);
            //未授权 shouldShowRequestPermissionRationale为false情况为（1）无该权限  （2）权限被永久拒绝
            int mLength = filterPermissionArr.length;
            for (int i = 0; i < mLength; i++) {
                // A permission that is denied and for which no rationale should be shown is
                // treated as permanently refused; one such permission is enough to return true.
                if (PermissionChecker.checkSelfPermission(activity, filterPermissionArr[i]) == PackageManager.PERMISSION_DENIED &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(activity, filterPermissionArr[i])) {
                    // 永久拒绝
                    return true;
                }
            }
        } catch (Exception e) {
            //ignore
        }
        // Null input, no match, or any exception during the checks all give false.
        return false;
    }

    /**
     * 图片权限检查
     *
     * @param permissions 权限数组, 由CTMediaToolsPermissionsUtilV2.getOpenMediaPickerImagePermissions 方法生成
     * @return
     */
    public static PermissionStatus checkMediaPermissionStatus(String[] permissions) {
        if (permissions == null) {
            return PermissionStatus.NO_PERMISSION;
        }
        // On Android 14 with a target of 34 or higher, full and partial grants are told apart; for
        // example, {READ_MEDIA_IMAGES, READ_MEDIA_VISUAL_USER_SELECTED} with only the
        // user-selected permission granted yields PART_AGREE.
        if (CTMediaToolsTargetSDKAdapterUtil.isSDKAndTargetSdkVersionAbove34()) {
            if (checkHasPermissions(CTMediaToolsPermissionsUtilV2.removeVisualPermission(permissions))) {
                //全部授权通过
                return PermissionStatus.ALL_AGREE;
            } else if (checkHasPermission(READ_MEDIA_VISUAL_USER_SELECTED)) {
                //部分授权
                return PermissionStatus.PART_AGREE;
            } else {
                //未授权
                return PermissionStatus.NO_PERMISSION;
            }
        } else {
            // Older versions have no partial state, so every entry in the array must be granted
            // for ALL_AGREE.
            if (checkHasPermissions(permissions)) {
                //已经授权
                return PermissionStatus.ALL_AGREE;
            } else {
                //未授权
                return PermissionStatus.NO_PERMISSION;
            }
        }
    }


    /**
     * 两个字符串数组合并
     *
     * @param perArr1
     * @param perArr2
     * @return
     */
    public static String[] concatPermissionsArray(String[] perArr1, String[] perArr2) {
        // Both arrays must be non-null; entries of perArr1 come first, then those of perArr2, with
        // duplicates kept.
        String[] allPerArr = new String[perArr1.length + perArr2.length];
        System.arraycopy(perArr1, 0, allPerArr, 0, perArr1.length);
        System.arraycopy(perArr2, 0, allPerArr, perArr1.length, perArr2.length);
        return allPerArr;
    }

    /**
     * 移除部分权限 permission.READ_MEDIA_VISUAL_USER_SELECTED
     *
     * @return String[]
     */
    private static String[] removeVisualPermission(String[] sources) {
        // A null input becomes an empty array; other entries keep their order, and only exact
        // matches of the partial-access name are removed.
        if (sources == null) {
            return new String[]{};
        }
        List<String> tempList = new ArrayList<>();
        for (String s : sources) {
            if (!READ_MEDIA_VISUAL_USER_SELECTED.equals(s)) {
                tempList.add(s);
            }
        }
        return tempList.toArray(new String[0]);
    }


    /**
     * 跳转到权限设置
     *
     * @param context
     */
    public static void goSettingPermissions(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        //action:明确指定Action 这是一种隐式意图，ACTION_APPLICATION_DETAILS_SETTINGS，可打开此应用的设置应用信息界面。 它使用param data（package:〈包名〉）字段指示系统打开你的应用信息页面
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The data URI has the form package:<this app's package name>, which the settings action
        // uses to pick the app's details page.
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        // NEW_TASK lets this start from a context that is not an Activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 返回 [打开相册]权限
     *
     * @return
     */
    public static String[] getOpenMediaPickerImagePermissions(PickerType pickerType) {
        String[] permissions;
        // Android 14 targets get the partial-access permission added to the request; PickerType
        // selects images, videos or both, and any other value falls through to both.
        if (CTMediaToolsTargetSDKAdapterUtil.isSDKAndTargetSdkVersionAbove34()) {
            if (pickerType == PickerType.IMAGE) {
                return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED};
            } else if (pickerType == PickerType.VIDEO) {
                return new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED};
            }
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED};
        }
        // 安卓13 新权限
        if (CTMediaToolsTargetSDKAdapterUtil.isSDKAndTargetSdkVersionAbove33()) {
            // PickerType is ignored here: version-33 targets always get both read-media
            // permissions, and older ones get READ_EXTERNAL_STORAGE.
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            // 低版本读取媒体
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return permissions;
    }
}
