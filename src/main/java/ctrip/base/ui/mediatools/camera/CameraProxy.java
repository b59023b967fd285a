/*
 * Owns one legacy android.hardware.Camera and the state around it: the open facing, its CameraInfo
 * and the current flash mode. createCamera picks and opens a camera by facing. setCameraParameters
 * then chooses preview and picture sizes and sets focus, flash and JPEG output, and the render
 * view attaches its surface and starts preview; releaseCamera undoes all of this. Facing, flash
 * and capability changes go out through three optional listeners, and each method that touches the
 * camera either checks it for null or catches exceptions.
 */
package ctrip.base.ui.mediatools.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import ctrip.base.ui.mediatools.camera.callbck.OnCameraActionSupportCallback;
import ctrip.base.ui.mediatools.camera.callbck.OnCameraPositionChangedCallback;
import ctrip.base.ui.mediatools.camera.callbck.OnFlashStateChangedCallback;

import java.util.List;

public class CameraProxy {
    public static final String DEFAULT_FLASH_MODE = "auto";
    /**
     * Public and non-final: the render view resets to it on stop, and setCameraParameters records
     * it once auto flash is applied.
     */
    public static CameraFlashMode DEFAULT_CAMERA_FLASH_MODE = CameraFlashMode.AUTO;

    private final Context mContext;
    // 相机实例
    private Camera mCamera;
    // 当前打开的相机信息
    private Camera.CameraInfo mCameraInfo;
    // 当前打开的摄像头
    private CameraFacing mCameraFacing;
    // 当前闪光灯模式
    private CameraFlashMode mFlashMode;
    // 相机支持的动作
    private OnCameraActionSupportCallback mOnCameraActionSupportCallback;
    // 相机位置变更监听
    private OnCameraPositionChangedCallback mOnCameraPositionChangedCallback;
    // 闪光灯模式变更监听
    private OnFlashStateChangedCallback mOnFlashStateChangedCallback;

    public CameraProxy(Context context) {
        mContext = context;
    }

    /**
     * 根据 CameraInfo 中的 orientation 及设备方向，计算 mCamera.setDisplayOrientation 使用的旋转角度
     *
     * @param activity   activity
     * @param cameraInfo 相机
     * @return int
     */
    private static int getCameraDisplayOrientation(final Activity activity, final Camera.CameraInfo cameraInfo) {
        if (activity == null || cameraInfo == null) {
            return 90;
        }

        // 获取屏幕旋转角度
        int degree = 90;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 180;
                break;
            case Surface.ROTATION_270:
                degree = 270;
                break;
            case Surface.ROTATION_0:
            default:
                degree = 0;
                break;
        }

        // 前置摄像头：旋转 360-(degrees+orientation)%360
        // 后置摄像头：旋转 orientation-degrees
        int orientation = 90;
        // Example: a back camera with orientation 90 on a screen at ROTATION_90 gives (90 - 90 +
        // 360) % 360 = 0. A front camera with orientation 270 at ROTATION_0 gives (270 + 0) % 360
        // = 270, then (360 - 270) % 360 = 90; the extra step offsets the mirrored front preview.
        if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) {
            orientation = (cameraInfo.orientation + degree) % 360;
            orientation = (360 - orientation) % 360;
        } else {
            orientation = (cameraInfo.orientation - degree + 360) % 360;
        }
        return orientation;
    }

    /**
     * An exact match wins; otherwise the size whose aspect ratio is closest to the request is
     * picked, skipping any with a side below 300. Example: for 1920x1080 (ratio 1.78), 1280x720
     * (difference 0) beats 1600x1200 (difference 0.44), and on a tie the earlier size stays. If
     * every size has a side below 300, the first listed is returned; an empty list throws at
     * get(0).
     */
    private Camera.Size getCloselyPreSize(int reqWidth, int reqHeight, List<Camera.Size> preList) {
        // 如果存在宽高都符合要求则使用该尺寸
        for (Camera.Size size : preList) {
            if (size.width == reqWidth && size.height == reqHeight) {
                return size;
            }
        }

        float minDiffRatio = Float.MAX_VALUE;
        float reqRatio = reqWidth * 1.0f / reqHeight;

        Camera.Size realSize = preList.get(0);
        for (Camera.Size size : preList) {
            if (size.width < 300 || size.height < 300) {
                continue;
            }
            float tempRatio = size.width * 1.0f / size.height;
            float diff = Math.abs(reqRatio - tempRatio);
            if (diff < minDiffRatio) {
                minDiffRatio = diff;
                realSize = size;
            }
        }

        return realSize;
    }

    /**
     * For orientations 0 to 359 both branches return the sensor orientation itself, e.g. 270 gives
     * 270. It goes to Parameters.setRotation so the JPEG carries that rotation.
     */
    private static int getPicRotation(Camera.CameraInfo info) {
        return Camera.CameraInfo.CAMERA_FACING_FRONT == info.facing ? (info.orientation + 360) % 360 : info.orientation % 360;
    }

    /**
     * True whenever no Camera object is held, including after a refused or failed open.
     */
    boolean cameraIsRelease() {
        return mCamera == null;
    }

    /**
     * Closes any open camera, then scans every camera: hasFrontCamera becomes true if any camera
     * faces front, and the last one matching the requested facing is chosen. If none matches,
     * nothing opens and no callback fires.
     */
    void createCamera(CameraFacing facing) {
        boolean hasFrontCamera = false;
        boolean hasPortrait = false;

        // 关闭当前打开的相机
        releaseCamera(false);

        Camera.CameraInfo currentCameraInfo = null;
        int currentCameraId = -1;
        try {
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) {
                    hasFrontCamera = true;
                }
                if ((facing == CameraFacing.FRONT && Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) || (facing == CameraFacing.BACK && Camera.CameraInfo.CAMERA_FACING_BACK == cameraInfo.facing)) {
                    currentCameraInfo = cameraInfo;
                    currentCameraId = i;
                }
            }
            if (currentCameraInfo != null) {
                // A refused open gives null, so the next call throws and the outer catch leaves
                // mCamera null; facing, info and callbacks are only set after this point.
                mCamera = CameraOpenProxy.openCamera(currentCameraId);

                // Rotation comes from the activity the context resolves to, so preview follows the
                // current screen rotation.
                int result = getCameraDisplayOrientation(CameraImageHelper.getActivityFromContext(mContext), currentCameraInfo);
                mCamera.setDisplayOrientation(result);

                // 关闭快门声
                mCamera.enableShutterSound(false);

                mCameraFacing = facing;
                mCameraInfo = currentCameraInfo;

                try {
                    // hasPortrait is true when the camera lists at least one flash mode; a null
                    // list throws here and leaves it false.
                    hasPortrait = mCamera.getParameters().getSupportedFlashModes().size() > 0;
                } catch (Exception e) {
                }
                // 回调相机功能能力
                if (mOnCameraActionSupportCallback != null) {
                    // Sent on every successful open, so listeners get the capabilities again after
                    // each switch.
                    mOnCameraActionSupportCallback.onCameraActionSupportResult(new CameraActionSupportModel(hasFrontCamera, hasPortrait));
                }
                // 设置位置
                if (mOnCameraPositionChangedCallback != null) {
                    mOnCameraPositionChangedCallback.onCameraPositionChanged(mCameraFacing);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    CameraFacing getCameraFacing() {
        return mCameraFacing;
    }

    CameraFlashMode getFlashMode() {
        return mFlashMode;
    }

    /**
     * releaseFlashState picks OFF for a final release and AUTO when createCamera reopens. The mode
     * is set first because setFlashMode returns early once mCamera is null. Errors in any step are
     * only printed, and the fields are cleared either way.
     */
    void releaseCamera(boolean releaseFlashState) {
        if (mCamera != null) {
            try {
                // 释放闪光灯模式
                setFlashMode(releaseFlashState ? CameraFlashMode.OFF : CameraFlashMode.AUTO);
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mCamera = null;
            mCameraFacing = null;
            mCameraInfo = null;
        }
    }

    /**
     * Does nothing without an open camera. All settings go onto one Parameters copy, which a
     * single setParameters call commits at the end.
     */
    void setCameraParameters(int reqWidth, int reqHeight) {
        if (mCamera == null) {
            return;
        }

        Camera.Parameters parameters = mCamera.getParameters();
        // 防抖设置
        final boolean isVideoStabilizationSupported = parameters.isVideoStabilizationSupported();
        if (isVideoStabilizationSupported) {
            parameters.setVideoStabilization(true);
        }
        // 预览连续聚焦
        final List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // 设置自动闪光灯
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            // Records AUTO and notifies even if the mode was already AUTO; setFlashMode, by
            // contrast, notifies only on a change.
            mFlashMode = DEFAULT_CAMERA_FLASH_MODE;
            if (mOnFlashStateChangedCallback != null) {
                mOnFlashStateChangedCallback.onFlashStateChanged(mFlashMode);
            }
        }
        // 设置预览分辨率
        Camera.Size rs = getCloselyPreSize(reqWidth, reqHeight, mCamera.getParameters()
                .getSupportedPreviewSizes());

        // Preview and picture sizes are each matched within their own supported list using the
        // same target, so the two can differ in resolution.
        if (rs != null) {
            parameters.setPreviewSize(rs.width, rs.height);
        }

        // 设置拍摄图片的分辨率
        rs = getCloselyPreSize(reqWidth, reqHeight, mCamera.getParameters().getSupportedPictureSizes());
        if (rs != null) {
            parameters.setPictureSize(rs.width, rs.height);
        }

        // Output is JPEG at quality 100 for both the picture and its thumbnail.
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setJpegQuality(100);
        parameters.setJpegThumbnailQuality(100);

        // 设置照片旋转角度
        if (mCameraInfo != null) {
            parameters.setRotation(getPicRotation(mCameraInfo));
        }
        mCamera.setParameters(parameters);
    }

    /**
     * Maps the enum to the platform string, but only if the camera lists that mode; otherwise both
     * become null and nothing changes. Example: TORCH on a camera that lists only off and auto
     * returns without any effect. The mode is applied, stored and reported only when it differs
     * from mFlashMode, so a repeated call does nothing.
     */
    void setFlashMode(CameraFlashMode flashMode) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters params = null;
        try {
            params = mCamera.getParameters();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (params == null) {
            return;
        }
        List<String> supportedFlashModes = params.getSupportedFlashModes();
        if (supportedFlashModes == null || supportedFlashModes.size() == 0) {
            return;
        }

        String flashModeCameraProtocol = null;
        switch (flashMode) {
            case TORCH:
                flashModeCameraProtocol = Camera.Parameters.FLASH_MODE_TORCH;
                if (!supportedFlashModes.contains(flashModeCameraProtocol)) {
                    flashModeCameraProtocol = null;
                    flashMode = null;
                }
                break;
            case AUTO:
                flashModeCameraProtocol = Camera.Parameters.FLASH_MODE_AUTO;
                if (!supportedFlashModes.contains(flashModeCameraProtocol)) {
                    flashModeCameraProtocol = null;
                    flashMode = null;
                }
                break;
            case OFF:
            default:
                flashModeCameraProtocol = Camera.Parameters.FLASH_MODE_OFF;
                if (!supportedFlashModes.contains(flashModeCameraProtocol)) {
                    flashModeCameraProtocol = null;
                    flashMode = null;
                }
                break;
        }
        // 类型可设置并且设置状态变化了，设置一次闪光灯模式
        if (flashModeCameraProtocol != null && mFlashMode != flashMode) {
            try {
                params.setFlashMode(flashModeCameraProtocol);
                mCamera.setParameters(params);
                // Stored only after setParameters succeeds, so a rejected change keeps the old
                // mode and sends no callback.
                mFlashMode = flashMode;
                if (mOnFlashStateChangedCallback != null) {
                    mOnFlashStateChangedCallback.onFlashStateChanged(mFlashMode);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    void setOnCameraActionSupportCallback(OnCameraActionSupportCallback listener) {
        mOnCameraActionSupportCallback = listener;
    }

    void setOnCameraPositionChangedCallback(OnCameraPositionChangedCallback listener) {
        mOnCameraPositionChangedCallback = listener;
    }

    void setOnFlashStateChangedCallback(OnFlashStateChangedCallback listener) {
        mOnFlashStateChangedCallback = listener;
    }

    /**
     * Needs an open camera; with none, the call throws and the exception is only printed.
     */
    void setSurfaceHolder(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void startPreview() {
        if (mCamera != null) {
            try {
                mCamera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void stopPreview() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void takePhoto(Camera.PictureCallback callback) {
        try {
            if (mCamera != null) {
                // Only the JPEG callback is passed; shutter and raw callbacks are left null.
                mCamera.takePicture(null, null, callback);
            } else {
                // With no camera, the callback runs at once with null data, so the caller still
                // gets a result.
                callback.onPictureTaken(null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
