/*
 * Launches the system camera through SystemCameraHoldActivity and turns the outcome into a
 * CameraFilterCallback result. startSystemCamera wraps the caller's callback in a
 * SystemCameraCallback. startSystemCameraWithCallback stores that wrapper in a static map under a
 * millisecond key sent as intent_id_key. The activity looks it up by that key and calls back on
 * the outcome.
 */
package ctrip.business.pic.album.camera;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.business.pic.album.core.CameraFilterCallback;
import ctrip.business.pic.album.model.TakePhotoResultInfo;
import ctrip.business.pic.album.utils.AIbumImageUtils;

import java.util.HashMap;

/**
 * 1.拉起系统相机；
 * 2.通过callback，返回数据；
 * 3.数据默认存在app私有目录
 */

public class SystemCameraHoldCall {

    /**
     * Keyed by intent id; SystemCameraHoldActivity.onDestroy removes the entry once it finishes.
     */
    private static final HashMap<String, SystemCameraCallback> systemcCameraCallbacksMap = new HashMap<>();

    /**
     * onSuccess gets the original capture path and the path to use, which is the scaled copy or
     * the original again.
     */
    interface SystemCameraCallback {
        void onSuccess(String originImagePath, String cameraImagePath);

        void onCancel();

        void onError();
    }

    public static SystemCameraCallback getCallbackByIntentId(String intentIdKey) {
        if (intentIdKey != null) {
            return systemcCameraCallbacksMap.get(intentIdKey);
        }
        return null;
    }

    public static void removeCameraCallback(String intentIdKey) {
        if (intentIdKey != null) {
            systemcCameraCallbacksMap.remove(intentIdKey);
        }
    }

    //拍照
    public static void startSystemCamera(final Activity activity, final CameraFilterCallback callback) {
        SystemCameraHoldCall.startSystemCameraWithCallback(activity, new SystemCameraCallback() {
            @Override
            public void onSuccess(String originImagePath, String cameraImagePath) {
                // Creation and modification dates are both the time the result arrives, not the
                // file's own timestamps.
                final long creationTime = System.currentTimeMillis();
                TakePhotoResultInfo takePhotoResultInfo = new TakePhotoResultInfo();
                takePhotoResultInfo.setCameraImagePath(cameraImagePath);
                // An empty camera path falls back to the original, so cameraImagePath is set
                // whenever the original is.
                if (TextUtils.isEmpty(cameraImagePath)) {
                    takePhotoResultInfo.setCameraImagePath(originImagePath);
                }
                takePhotoResultInfo.setOriginalImagePath(originImagePath);
                takePhotoResultInfo.setCreationDate(creationTime);
                takePhotoResultInfo.setModificationDate(creationTime);
                takePhotoResultInfo.setOriginalFileName(AIbumImageUtils.getOriginalFileNameFromPath(originImagePath));
                takePhotoResultInfo.setCoordinate(AIbumImageUtils.getCurrentLocationCoordinateInfo());
                //返回基础信息
                if (callback != null) {
                    callback.onResult(takePhotoResultInfo);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError() {
                // An error arrives through onResult, not onCancel, so the caller can tell it from
                // a success only by the empty fields.
                if (callback != null) {
                    // 出错时返回空结果
                    callback.onResult(new TakePhotoResultInfo());
                }
            }
        });
    }

    public static void startSystemCameraWithCallback(Activity activity, SystemCameraCallback callback) {
        // A null activity or callback returns before anything is registered or launched, so no
        // callback method is ever called.
        if (activity == null || callback == null) {
            return;
        }
        // The key is the current time in milliseconds as a string; the activity reads it back from
        // intent_id_key.
        String intentIdKey = "" + System.currentTimeMillis();
        systemcCameraCallbacksMap.put(intentIdKey, callback);

        Intent intent = new Intent(activity, SystemCameraHoldActivity.class);
        intent.putExtra("intent_id_key", intentIdKey);
        if (activity instanceof CtripBaseActivity){
            ((CtripBaseActivity) activity).ignoreDefaultAnim(true);
        }
        activity.startActivity(intent);
    }
}
