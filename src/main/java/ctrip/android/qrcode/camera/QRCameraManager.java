/*
 * Owns the single back camera used for scanning, as a process-wide singleton built on the
 * application context. The scan page opens it on a surface holder. The scan handler then starts
 * the preview and asks, one at a time, for preview frames and auto-focus results, each delivered
 * as a message to a handler it passes in. stopPreview and closeDriver undo these steps, and the
 * finder view reads the framing rectangle from the same instance.
 */
package ctrip.android.qrcode.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import ctrip.android.qrcode.fragment.QRScanFragment;

/**
 * Opens the back camera for the scan page, shows its preview and hands single preview frames and
 * auto-focus results to the scan handler.
 */
public final class QRCameraManager {
    /**
     * Delay before an auto-focus result is delivered, which spaces out the scan handler's repeated
     * focus requests.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
    private static QRCameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private boolean cameraPermissionDeny;
    private Rect framingRect;

    private QRCameraManager(Context context) {
        // The application context is kept so the singleton does not hold on to the first caller's
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The context of the first call decides; the context passed to later calls is ignored.
     */
    public static synchronized QRCameraManager getInstance(Context context) {
        if (cameraManager == null) {
            cameraManager = new QRCameraManager(context);
        }
        return cameraManager;
    }

    /**
     * Opens the camera only once; later calls just point the preview at the new holder. A runtime
     * failure and a null from Camera.open (no back camera) are both turned into IOException.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("camera unavailable", e);
            }
            if (camera == null) {
                throw new IOException("no back camera");
            }
            cameraPermissionDeny = false;
        }
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver(SurfaceView surfaceView, QRScanFragment fragment) {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void setCameraPermissionDeny() {
        cameraPermissionDeny = true;
    }

    /**
     * The previewing flag makes repeated start and stop calls harmless.
     */
    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // The pending one-shot callback is cleared so no frame is delivered after the preview
            // stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame reaches handler as message: obj the NV21 bytes, arg1 and arg2 the
     * frame's width and height.
     */
    public void requestPreviewFrame(final Handler handler, final int message) {
        // One-shot means each frame must be asked for again; nothing is requested unless the
        // preview is running.
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // The size comes from the camera's current parameters and travels with the
                    // frame, because the NV21 bytes alone do not carry their dimensions.
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    if (handler != null) {
                        handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
                    }
                }
            });
        }
    }

    public void requestAutoFocus(final Handler handler, final int message) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (handler != null) {
                            // While the handler keeps asking, the result arrives 1.5 seconds after
                            // focusing ends, so focus is retried at that pace at most.
                            handler.sendMessageDelayed(handler.obtainMessage(message, success), AUTO_FOCUS_INTERVAL_MS);
                        }
                    }
                });
            } catch (RuntimeException e) {
                // Some cameras have no auto focus; scanning goes on without it.
            }
        }
    }

    public void enableFlashlight() {
        setTorch(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void disableFlashlight() {
        setTorch(Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * Does nothing while the camera is closed.
     */
    private void setTorch(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * The square in the middle of the screen where the finder frame is drawn.
     */
    public Rect getFramingRect() {
        // Computed on the first call and kept. For example, on a 1080 by 1920 display the side is
        // 1080*3/4 = 810, left is (1080-810)/2 = 135 and top is (1920-810)/2 = 555, giving 135,555
        // to 945,1365.
        if (framingRect == null) {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int height = context.getResources().getDisplayMetrics().heightPixels;
            int side = Math.min(width, height) * 3 / 4;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }
}
