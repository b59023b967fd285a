/*
 * Requests the media permissions the picker needs and can follow up with an ACCESS_MEDIA_LOCATION
 * request, logging how that second step ends. The main request reports one boolean to the
 * listener. Only after it is granted with openDetail set is the location step posted to the UI
 * thread. That step is skipped and logged as "NoRequest" when the fragment or activity is missing,
 * below Android 10, or when the remote config flag is off; otherwise its callbacks only log the
 * current permission state.
 */
package ctrip.base.ui.mediatools.selector.util;

import android.Manifest;
import android.os.Build;

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.base.ui.mediatools.util.CTMediaToolsPermissionsUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class CTMediaSelectorPermissionsUtil {

    /**
     * 申请媒体权限
     * @param openDetail 为true时，媒体权限申请成功后再按需申请ACCESS_MEDIA_LOCATION权限。
     */
    public static void requestMediaPickerPermissions(Fragment fragment, boolean openDetail, MediaSelectorPermissionsResultListener listener){
        final Fragment finalFragment = fragment;
        CTPermissionHelper.requestPermissionsByFragment(fragment, CTMediaToolsPermissionsUtil.getOpenMediaPickerPermissions(), new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                // checkResultPermissions decides from the results whether the request counts as
                // granted. The listener hears this before any location request starts.
                boolean grantAllWithDetail = CTMediaToolsPermissionsUtil.checkResultPermissions(results);
                if (listener != null){
                    listener.onPermissionsResult(grantAllWithDetail);
                }
                if (grantAllWithDetail && openDetail){
                    // The location request is posted to the UI thread rather than issued inside
                    // this callback.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkMediaLocationPermissionsOnUiThread(finalFragment);
                        }
                    });
                }
            }

            @Override
            public void onPermissionsError(String s, String [] permissions, CTPermissionHelper.PermissionResult[] results) {
                // On error the listener gets false and no location request follows.
                if (listener != null){ listener.onPermissionsResult(false);}
            }
        });
    }

    /**
     * 申请完所有媒体权限后，按需请求ACCESS_MEDIA_LOCATION权限。
     */
    static void checkMediaLocationPermissionsOnUiThread(Fragment fragment){
        checkMediaLocationPermissionsIfNeed(fragment);
    }

    static void logMediaLocationPermissionsFromCallback(String from){
        logMediaLocationPermissionsResult(from);
    }

    private static void checkMediaLocationPermissionsIfNeed(Fragment fragment){
        // Without a fragment attached to an activity, nothing is requested and the outcome is
        // logged as "NoRequest".
        if (fragment == null || fragment.getActivity() == null){
            logMediaLocationPermissionsResult("NoRequest");
            return;
        }
        // 只有Android 10 及其以上，并且配置开启时，才请求。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !CTMediaSelectorMCDConfigUtil.needRequestMediaLocationPermissions()){
            logMediaLocationPermissionsResult("NoRequest");
            return;
        }

        // Both callbacks ignore the results passed in; the logged value comes from re-checking the
        // permission state afterwards.
        CTPermissionHelper.requestPermissionsByFragment(fragment, new String[]{
                Manifest.permission.ACCESS_MEDIA_LOCATION
        }, false, new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                logMediaLocationPermissionsFromCallback("onPermissionCallback");
            }

            @Override
            public void onPermissionsError(String s, String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                logMediaLocationPermissionsFromCallback("onPermissionsError");
            }
        });
    }

    public static boolean hasMediaPickerPermissions(){
        return CTMediaToolsPermissionsUtil.checkHasPermissions(CTMediaToolsPermissionsUtil.getOpenMediaPickerPermissions());
    }


    /**
     * 日志，记录ACCESS_MEDIA_LOCATION权限申请结果
     */
    private static void logMediaLocationPermissionsResult(String from){
        int hasResult = 0;
        // ACCESS_MEDIA_LOCATION only exists from Android 10 on, so older versions report 1. From
        // 10 on, 1 means the permission is held and 0 means it is not. The same value is sent as
        // the metric value, with resultFrom naming the path that logged it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            boolean shouldReadData = CTMediaToolsPermissionsUtil.checkHasPermissions(new String[]{Manifest.permission.ACCESS_MEDIA_LOCATION});
            hasResult = shouldReadData ? 1 : 0;
        }else{
            hasResult = 1;
        }
        Map<String, Object> logInfoMap = new HashMap<>();
        logInfoMap.put("hasMediaLocationPermissions",hasResult);
        logInfoMap.put("resultFrom",from);

        UBTLogUtil.logMetric("o_pic_select_medialocation_permissions_result",hasResult,logInfoMap);
    }

    /**
     * Receives true when checkResultPermissions accepts the results; receives false when it does
     * not or when the request reports an error.
     */
    public interface MediaSelectorPermissionsResultListener{
        void onPermissionsResult(boolean result);
    }

}
