/*
 * Drives the decode loop on the main thread, with a second looper thread for decoding. The camera
 * delivers a frame to the decode thread, which decodes it with ZXing and posts decode_succeeded or
 * decode_failed back here. A failure asks for another frame; a success hands the result to the
 * fragment and halts the loop until restart_preview. A three-value state keeps these steps in
 * order, and quitSynchronously stops the preview and the decode thread.
 */
package ctrip.android.qrcode.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

import ctrip.android.qrcode.R;
import ctrip.android.qrcode.camera.QRCameraManager;
import ctrip.android.qrcode.fragment.QRScanFragment;
import ctrip.android.qrcode.widget.QRFinderResultPointCallback;

/**
 * Runs the scan: asks the camera for a preview frame, decodes it on a background thread and hands
 * a found code to the scan fragment, or asks for the next frame.
 */
public final class QRScanHandler extends Handler {
    /**
     * PREVIEW while a frame or focus request is pending, SUCCESS after a decode and before the
     * first request, DONE once quit.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final QRScanFragment fragment;
    private final QRCameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private State state;

    public QRScanHandler(QRScanFragment fragment, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
        this.cameraManager = QRCameraManager.getInstance(fragment.getContext());
        // With no formats given, the decoder looks for every one-dimensional code, QR and Data
        // Matrix.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        }
        final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Candidate points are shown on the finder view only when the fragment has one.
        if (fragment.getViewfinderView() != null) {
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new QRFinderResultPointCallback(fragment.getViewfinderView()));
        }
        decodeThread = new HandlerThread("QRDecode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            // The reader is used only by this handler's messages, which run on the decode thread.
            private final MultiFormatReader reader = new MultiFormatReader();

            {
                reader.setHints(hints);
            }

            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.decode) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == R.id.quit) {
                    Looper.myLooper().quit();
                }
            }

            private void decode(byte[] data, int width, int height) {
                Result rawResult = null;
                try {
                    // The whole frame is decoded, not just the framing rectangle, at the size the
                    // camera sent with it.
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                    rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException | IllegalArgumentException e) {
                    // no code in this frame
                } finally {
                    // The reader is reset after every frame so state kept by decodeWithState does
                    // not carry over to the next one.
                    reader.reset();
                }
                if (rawResult != null) {
                    Message.obtain(QRScanHandler.this, R.id.decode_succeeded, rawResult).sendToTarget();
                } else {
                    Message.obtain(QRScanHandler.this, R.id.decode_failed).sendToTarget();
                }
            }
        };
        // Starting in SUCCESS lets restartPreviewAndDecode pass its state check and make the first
        // request.
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        // Focus is requested again only while scanning, so the focus cycle ends after a success or
        // a quit.
        if (message.what == R.id.auto_focus) {
            if (state == State.PREVIEW) {
                cameraManager.requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            // SUCCESS stops further frame requests until a restart_preview message resumes
            // scanning.
            state = State.SUCCESS;
            fragment.handleDecoded((Result) message.obj, null);
        } else if (message.what == R.id.decode_failed) {
            state = State.PREVIEW;
            // Each failed frame asks the camera for exactly one more.
            cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        Message.obtain(decodeHandler, R.id.quit).sendToTarget();
        try {
            // Waits at most 500 ms for the decode thread to end after its quit message.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Results the decode thread has already posted are dropped, so the fragment receives none
        // after quitting.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    /**
     * Acts only from SUCCESS, so a restart while a frame is already pending does not start a
     * second loop.
     */
    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, R.id.decode);
            cameraManager.requestAutoFocus(this, R.id.auto_focus);
            fragment.drawViewfinder();
        }
    }
}
