/*
 * Runs one system camera capture for a SystemCameraCallback found through the intent_id_key extra.
 * onCreate posts the launch, which checks permission, creates a private output file and starts the
 * camera for a result. onActivityResult maps the outcome to cancel, error or success, then
 * finishes. On success the original path is returned at once, or the work goes through
 * CompressAndSaveTask and ResultDispatcher. Outcomes are logged as dev traces.
 */
package ctrip.business.pic.album.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.base.ui.mediatools.base.CTMediaToolsBaseActivity;
import ctrip.base.ui.mediatools.util.CTMediaToolsPermissionsUtilV2;
import ctrip.business.pic.album.ui.PicSelectMCDConfig;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统相机拍照的启动和返回结果处理类
 */

public class SystemCameraHoldActivity extends CTMediaToolsBaseActivity {

    /**
     * Checked in onActivityResultHandle; a result with any other request code counts as a cancel.
     */
    private static final int REQUEST_SYSTEM_CAMERA_CODE = 210;

    private String intentId;

    /**
     * The camera output for this instance. It is not kept in the saved state, so a recreated
     * instance has no file, and onCreate fails it at once.
     */
    private File imageFile;

    private void callbackCancel(SystemCameraHoldCall.SystemCameraCallback callback) {
        if (callback != null){
            callback.onCancel();
        }
        logCameraNotSuccess("Cancel");
    }
    private void callbackFail(SystemCameraHoldCall.SystemCameraCallback callback, String reason) {
        if (callback != null){
            callback.onError();
        }
        logCameraNotSuccess(reason);
    }
    // 拍照结果后的处理
    private void onActivityResultHandle(int requestCode, int resultCode) {
        // With no callback the result is only logged. A wrong request code or a non-OK result
        // comes before the file check, so backing out of the camera gives RESULT_CANCELED and
        // onCancel, not an error.
        SystemCameraHoldCall.SystemCameraCallback callback = SystemCameraHoldCall.getCallbackByIntentId(intentId);
        if (callback == null) {
            logCameraNotSuccess("callback == null");
            return;
        }

        // 非拍照成功的结果都按取消处理
        if (requestCode != REQUEST_SYSTEM_CAMERA_CODE || resultCode != Activity.RESULT_OK) {
            callbackCancel(callback);
            return;
        }
        if (imageFile == null || !imageFile.exists()) {
            callbackFail(callback, "imageFile not exists");
            return;
        }
        String imagePath = imageFile.getAbsolutePath();
        doCompressAndCallback(imagePath,callback);
    }
    /**
     * Static entry for ResultDispatcher, which holds only a reference to this instance.
     */
    static void notifySuccess(SystemCameraHoldActivity activity, SystemCameraHoldCall.SystemCameraCallback callback, String originImagePath, String cameraImagePath){
        activity.callbackSuccess(callback, originImagePath, cameraImagePath);
    }
    /**
     * Success is logged only when a callback exists.
     */
    private void callbackSuccess(SystemCameraHoldCall.SystemCameraCallback callback, String originImagePath, String cameraImagePath) {
        if (callback != null){
            callback.onSuccess(originImagePath, cameraImagePath);
            logCameraSuccess(originImagePath, cameraImagePath);
        }
    }

    static void launchSystemCamera(SystemCameraHoldActivity activity, Activity context){
        activity.startSystemCamera(context);
    }
    /**
     * EXTRA_OUTPUT makes the camera write into imageFile, so the result handler checks that file
     * and ignores the returned Intent data. Without permission, the callback gets onError.
     */
    private void startSystemCamera(Activity activity) {
        // 没有相机权限时直接结束
        if (!CTMediaToolsPermissionsUtilV2.checkHasPermissions(CTMediaToolsPermissionsUtilV2.getOpenCameraPermissions())) {
            finish();
            callbackFail(SystemCameraHoldCall.getCallbackByIntentId(intentId), "No camera permission");
            return;
        }
        final String privateImagePath = CameraPhotoUtil.createNewPrivateImagePath();
        imageFile = new File(privateImagePath);
        Intent intent = new Intent();
        Uri fileUri = FileUtil.getFileUri(imageFile);
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        if (activity instanceof CtripBaseActivity){
            ((CtripBaseActivity) activity).ignoreDefaultAnim(true);
        }
        activity.startActivityForResult(intent, REQUEST_SYSTEM_CAMERA_CODE);
    }
    /**
     * When the onlyReturnOriginalPath switch is on, compression is skipped and the original path
     * is reported for both values.
     */
    private void doCompressAndCallback(final String originImagePath, final SystemCameraHoldCall.SystemCameraCallback callback) {
        if (PicSelectMCDConfig.onlyReturnOriginalPath()) {
            callbackSuccess(callback, originImagePath, originImagePath);
        } else {
            //单独线程来进行图片压缩处理
            ThreadUtils.runOnBackgroundThread(new CompressAndSaveTask(this,originImagePath, callback));
        }
    }

    private void logCameraNotSuccess(String msg) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", "system");
        params.put("msg", msg);
        params.put("onlyReturnOriginalPath", PicSelectMCDConfig.onlyReturnOriginalPath());
        UBTLogUtil.logDevTrace("o_take_pictures_not_success", params);
    }
    private void logCameraSuccess(String originImagePath, String cameraImagePath) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", "system");
        params.put("originalPath", originImagePath);
        params.put("imagePath", cameraImagePath);
        params.put("onlyReturnOriginalPath", PicSelectMCDConfig.onlyReturnOriginalPath());
        UBTLogUtil.logDevTrace("o_take_pictures_success", params);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A missing extra leaves this null, and every callback lookup then returns null.
        intentId = getIntent().getStringExtra("intent_id_key");

        // Activity被重建时直接结束
        if (savedInstanceState != null) {
            callbackFail(SystemCameraHoldCall.getCallbackByIntentId(intentId), "activity has reCreate");
            finish();
            return;
        }

        // Posting runs the camera launch after onCreate has returned.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchSystemCamera(SystemCameraHoldActivity.this,SystemCameraHoldActivity.this);
            }
        }, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When compressing, the callback is already held by CompressAndSaveTask, so removing it
        // here does not stop delivery. A recreated instance still needs it to answer.
        if (isFinishing()) {
            SystemCameraHoldCall.removeCameraCallback(intentId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        onActivityResultHandle(requestCode, resultCode);
        // The activity finishes after each result, so one instance handles a single shot.
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity's own handler finishes it.
        finish();
        return super.onTouchEvent(event);
    }
}
