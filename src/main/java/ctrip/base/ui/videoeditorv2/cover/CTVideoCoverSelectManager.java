/*
 * Opens the cover select page through a chain of checks: openVideoCoverSelect validates its input,
 * the native SDK check reports to a TxSdkCheckListener, a runnable posted on success re-enters
 * through checkPermissionsThenOpen, and the read-permission step finally launches the activity.
 * Each launch stores the callback under a fresh UUID that travels in the intent with the config.
 * Each step re-checks that the activity is still alive, since time passes between steps.
 */
package ctrip.base.ui.videoeditorv2.cover;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.base.commoncomponent.util.ComponentApiProvideUtil;
import ctrip.base.ui.mediatools.util.CTMediaToolsPermissionsUtilV2;
import ctrip.base.ui.mediatools.util.CTMediaToolsTargetSDKAdapterUtil;
import ctrip.base.ui.videoeditorv2.util.VideoEditorTXSDKLoader;

import java.util.HashMap;
import java.util.UUID;

/**
 * Entry point for the cover select page. A callback cannot travel in an Intent, so it is kept in a
 * static map under a random id that the activity looks up, until the page closes.
 */
public class CTVideoCoverSelectManager {
    
    public static final String COVER_SELECT_CONFIG_KEY = "cover_select_config_key";
    public static final String COVER_SELECT_CALLBACK_ID_KEY = "cover_select_callback_id";
    
    private static final HashMap<String, CTVideoCoverSelectCallback> callbacksMap = new HashMap<>();
    
    /**
     * Package-level entry used by the runnable once the SDK check succeeds.
     */
    static void checkPermissionsThenOpen(Activity activity, CTVideoCoverSelectConfig config, CTVideoCoverSelectCallback callback) {
        openVideoCheckPermissions(activity, config, callback);
    }
    
    /**
     * A null id yields null, as does an id whose page has already finished.
     */
    public static CTVideoCoverSelectCallback getCallbackByCallbackId(String callbackId) {
        if (callbackId != null) {
            return callbacksMap.get(callbackId);
        }
        return null;
    }
    
    /**
     * Drops the callback kept under this id, once its page has closed.
     */
    static void removeCallbackByCallbackId(String callbackId) {
        callbacksMap.remove(callbackId);
    }
    
    private static void openVideoCheckPermissions(final Activity activity, final CTVideoCoverSelectConfig config, final CTVideoCoverSelectCallback callback) {
        if (activity == null || activity.isFinishing() || config == null) {
            return;
        }
        
        boolean privateFile = ComponentApiProvideUtil.isPrivateFile(config.getAssetPath());
        
        // The permission prompt is skipped for private files or when the SDK helper check passes;
        // otherwise the page opens only if the read permissions are held after the request, and a
        // denial ends the flow without calling the caller back.
        if (privateFile || CTMediaToolsTargetSDKAdapterUtil.isSDKAndTargetSdkVersionAbove34()) {
            openVideoCoverSelectAction(activity, config, callback);
        } else {
            final String[] permissions = CTMediaToolsPermissionsUtilV2.getOpenReadFilePermissions();
            CTPermissionHelper.requestPermissions(activity, permissions, new CTPermissionHelper.CTPermissionCallback() {
                @Override
                public void onPermissionCallback(String[] resultPermissions, CTPermissionHelper.PermissionResult[] results) {
                    if (CTMediaToolsPermissionsUtilV2.checkHasPermissions(permissions)) {
                        openVideoCoverSelectAction(activity, config, callback);
                    }
                }
                
                @Override
                public void onPermissionsError(String tag, String[] resultPermissions, CTPermissionHelper.PermissionResult[] results) {
                
                }
            });
        }
    }
    
    private static void openVideoCheckTxSDK(final Activity activity, final CTVideoCoverSelectConfig config, final CTVideoCoverSelectCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        
        VideoEditorTXSDKLoader.checkTXSOExit(activity, new TxSdkCheckListener(activity, config, callback));
    }
    
    public static void openVideoCoverSelect(Activity activity, CTVideoCoverSelectConfig config, CTVideoCoverSelectCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        
        // A null config or empty asset path stops here, before any SDK work.
        if (config == null || TextUtils.isEmpty(config.getAssetPath())) {
            return;
        }
    
        openVideoCheckTxSDK(activity, config, callback);
    }
    
    private static void openVideoCoverSelectAction(Activity activity, CTVideoCoverSelectConfig config, CTVideoCoverSelectCallback callback) {
        // Re-checked because the SDK check and permission prompt may take long enough for the
        // activity to finish.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        
        Intent intent = new Intent();
        String callbackId = UUID.randomUUID().toString();
        // Stored before the activity starts so the page can find it on creation; every launch adds
        // a new entry, even for the same callback.
        callbacksMap.put(callbackId, callback);
        intent.putExtra(COVER_SELECT_CALLBACK_ID_KEY, callbackId);
        intent.putExtra(COVER_SELECT_CONFIG_KEY, config);
        intent.setClass(activity, CTVideoCoverSelectActivity.class);
        activity.startActivity(intent);
    }
}
