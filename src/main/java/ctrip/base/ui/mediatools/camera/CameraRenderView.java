/*
 * Shows the camera preview and drives CameraProxy from surface events and the host's lifecycle
 * calls. surfaceCreated opens the camera; surfaceChanged records the size, applies parameters and
 * starts preview; surfaceDestroyed releases the camera and remembers its facing. onResume, onStop
 * and release come from the host view. isStopStatus stops surface callbacks from opening or
 * setting up the camera while the host is stopped.
 */
package ctrip.base.ui.mediatools.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import ctrip.base.ui.mediatools.camera.callbck.OnCameraActionSupportCallback;
import ctrip.base.ui.mediatools.camera.callbck.OnCameraPositionChangedCallback;
import ctrip.base.ui.mediatools.camera.callbck.OnFlashStateChangedCallback;
import ctrip.base.ui.mediatools.camera.callbck.TakePhotoCallback;

public class CameraRenderView extends SurfaceView implements SurfaceHolder.Callback, Camera.AutoFocusCallback {

    private final static String TAG = "CameraRenderView";

    // 相机代理
    private CameraProxy mCameraProxy;

    // 上次使用的摄像头
    private CameraFacing mLastFacing = CameraFacing.BACK;

    // SurfaceHolder
    private SurfaceHolder mSurfaceHolder;

    // Surface 宽
    private int surfaceWith;

    // Surface 高
    private int surfaceHeight;

    // 是否处于停止状态
    private boolean isStopStatus;

    public CameraRenderView(Context context) {
        this(context, null);
    }

    public CameraRenderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mCameraProxy = new CameraProxy(getContext());
        mSurfaceHolder = getHolder();
        // Registering as the holder callback ties opening and releasing the camera to the
        // surface's own lifetime.
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private void setCameraParam() {
        try {
            // Height goes in as width, so a portrait surface of 1080x1920 is matched as 1920x1080,
            // the landscape order in which camera sizes are listed. The preview display must be
            // set before startPreview; any exception, such as one from an empty size list, is
            // printed.
            mCameraProxy.setCameraParameters(surfaceHeight, surfaceWith);
            mCameraProxy.setSurfaceHolder(getHolder());
            mCameraProxy.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void onResume() {
        isStopStatus = false;
        // After a release, the camera is reopened here only once a surface size is known, because
        // the parameters need it; otherwise the next surfaceCreated opens it. A camera that was
        // only stopped just restarts preview with its settings.
        if (mCameraProxy.cameraIsRelease()) {
            if (getHolder() != null && surfaceWith > 0) {
                mCameraProxy.createCamera(mLastFacing);
                setCameraParam();
            }
        } else {
            mCameraProxy.startPreview();
        }
    }

    /**
     * The camera stays open: only the flash goes back to the default and preview stops.
     */
    void onStop() {
        isStopStatus = true;
        // 重置闪光灯模式
        mCameraProxy.setFlashMode(CameraProxy.DEFAULT_CAMERA_FLASH_MODE);
        // 停止预览
        mCameraProxy.stopPreview();
    }

    void release() {
        // Remembers the open side for the next createCamera, falling back to BACK when nothing is
        // open.
        mLastFacing = mCameraProxy.getCameraFacing() != null ? mCameraProxy.getCameraFacing() : CameraFacing.BACK;
        // true turns the flash off before the camera is released.
        mCameraProxy.releaseCamera(true);
    }

    void setOnCameraActionSupportCallback(OnCameraActionSupportCallback listener) {
        mCameraProxy.setOnCameraActionSupportCallback(listener);
    }

    void setOnCameraPositionChangedCallback(OnCameraPositionChangedCallback listener) {
        mCameraProxy.setOnCameraPositionChangedCallback(listener);
    }

    void setOnFlashStateChangedCallback(OnFlashStateChangedCallback listener) {
        mCameraProxy.setOnFlashStateChangedCallback(listener);
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Once set, a width above 0 is what onResume and switchCamera test to know the surface has
        // a size.
        this.surfaceWith = width;
        this.surfaceHeight = height;
        if (!isStopStatus) {
            setCameraParam();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!isStopStatus) {
            // Only opens the camera; parameters and preview wait for surfaceChanged, which follows
            // with the size.
            mCameraProxy.createCamera(mLastFacing);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the surface gone the camera is fully released; onResume or the next surfaceCreated
        // reopens it.
        release();
    }

    // 切换相机
    void switchCamera(CameraFacing cameraFacing) {
        // Null means toggle: BACK becomes FRONT, while FRONT or no open camera becomes BACK.
        if (cameraFacing == null) {
            CameraFacing currentCameraFacing = mCameraProxy.getCameraFacing();
            // 后置切换为前置，为空或前置时切换为后置
            if (currentCameraFacing != null && currentCameraFacing != CameraFacing.FRONT) {
                cameraFacing = CameraFacing.FRONT;
            } else {
                cameraFacing = CameraFacing.BACK;
            }
        }
        // Before the surface has a size the request is ignored.
        if (getHolder() != null && surfaceWith > 0) {
            // camera切换
            mCameraProxy.createCamera(cameraFacing);
            // camera参数
            setCameraParam();
        }
    }

    // 切换闪光灯
    void switchFlash(CameraFlashMode flashMode) {
        if (flashMode == null) {
            // The proxy still ignores the chosen mode if the camera does not list it or it equals
            // the current one.
            flashMode = CameraFlashMode.getNextFlashMode(mCameraProxy.getFlashMode());
        }
        // 设置闪光灯模式
        mCameraProxy.setFlashMode(flashMode);
    }

    // 拍照
    void takePhoto(TakePhotoCallback callback) {
        mCameraProxy.takePhoto(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if (callback != null) {
                    // Saves the JPEG bytes to a new path; the callback gets an info object either
                    // way, with path, width and height filled only when a file came back.
                    CameraImageHelper.CapturedImage image = CameraImageHelper.saveImage(data, CameraImageHelper.generateImagePath());
                    TakePhotoCallbackInfo callbackInfo = new TakePhotoCallbackInfo();
                    if (image != null && image.file != null) {
                        callbackInfo.imagePath = image.file.getAbsolutePath();
                        callbackInfo.width = image.width;
                        callbackInfo.height = image.height;
                        callback.onTakePictureResult(callbackInfo);
                    } else {
                        // 结果返回
                        callback.onTakePictureResult(callbackInfo);
                    }
                }
                // The platform stops preview after takePicture, so it restarts here, whether or
                // not a callback was given.
                mCameraProxy.startPreview();
            }
        });
    }
}
