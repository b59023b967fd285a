/*
 * Wraps the camera render view inflated from its layout and forwards lifecycle, switching and
 * callback calls to it. The host is expected to call onResume, onStop and release in step with its
 * own lifecycle, and photo results come back through the callback stored here.
 */
package ctrip.base.ui.mediatools.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.android.ctmediatools.R;
import ctrip.base.ui.mediatools.camera.callbck.OnCameraActionSupportCallback;
import ctrip.base.ui.mediatools.camera.callbck.OnCameraPositionChangedCallback;
import ctrip.base.ui.mediatools.camera.callbck.OnFlashStateChangedCallback;
import ctrip.base.ui.mediatools.camera.callbck.TakePhotoCallback;

public class CTCameraView extends FrameLayout implements ICameraOperation {

    private CameraRenderView mSurfaceView;
    private TakePhotoCallback mTakePhotoCallback;

    public CTCameraView(@NonNull Context context) {
        this(context, null);
    }

    public CTCameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CTCameraView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_media_tools_camera_view, this, true);
        // mSurfaceView is assigned only here, so every forwarding method depends on the inflated
        // layout containing camera_surfaceview.
        mSurfaceView = findViewById(R.id.camera_surfaceview);

    }

    public void onResume() {
        mSurfaceView.onResume();
    }

    /**
     * Keeps the camera open; it only stops preview and resets the flash.
     */
    public void onStop() {
        mSurfaceView.onStop();
    }

    /**
     * Releases the camera but remembers its facing, so a later reopen uses the same side.
     */
    public void release() {
        mSurfaceView.release();
    }

    public void setOnCameraActionSupportCallback(OnCameraActionSupportCallback listener) {
        mSurfaceView.setOnCameraActionSupportCallback(listener);
    }

    @Override
    public void setOnCameraPositionChangedCallback(OnCameraPositionChangedCallback listener) {
        mSurfaceView.setOnCameraPositionChangedCallback(listener);
    }

    @Override
    public void setOnFlashStateChangedCallback(OnFlashStateChangedCallback listener) {
        mSurfaceView.setOnFlashStateChangedCallback(listener);
    }

    @Override
    public void setTakePhotoCallback(TakePhotoCallback callback) {
        // Only stored here; takePhoto reads it when the result arrives, so whichever callback is
        // set at that moment gets notified.
        mTakePhotoCallback = callback;
    }

    /**
     * A null facing toggles between front and back.
     */
    public void switchCamera(CameraFacing facing) {
        mSurfaceView.switchCamera(facing);
    }

    /**
     * A null mode advances to the mode after the current one.
     */
    public void switchFlash(CameraFlashMode flashMode) {
        mSurfaceView.switchFlash(flashMode);
    }

    @Override
    public void takePhoto() {
        // The wrapper lets the callback be set, replaced or cleared before the picture is ready;
        // with none set, the result is dropped.
        mSurfaceView.takePhoto(new TakePhotoCallback() {
            @Override
            public void onTakePictureResult(TakePhotoCallbackInfo photoCallbackInfo) {
                if (mTakePhotoCallback != null) {
                    mTakePhotoCallback.onTakePictureResult(photoCallbackInfo);
                }
            }
        });
    }

    @Override
    public void setParams(CTCameraParams params) {
    }
}
