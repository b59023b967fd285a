/*
 * Robolectric shadow for android.hardware.Camera that overrides two calls: getParameters adds
 * flash modes to the parameters the base shadow returns, and takePicture draws and compresses a
 * bitmap and passes the bytes to the JPEG callback.
 */
package ctrip.base.ui.mediatools.plugin.crn;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/** The device's camera in a test run: it has a flash, and a photo it takes is a real 64x48 JPEG. */
@Implements(Camera.class)
public class CameraWithFrames extends ShadowCamera {
    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        // This runs on every getParameters call, so the three modes are reported on the object the
        // base shadow hands back each time.
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_AUTO,
                Camera.Parameters.FLASH_MODE_TORCH);
        return parameters;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF2266AA);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compressing at quality 90 gives bytes that decoders read as a real image rather than an
        // empty array.
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Only the jpeg callback is called, with a null Camera argument, so it must not be null;
        // shutter and raw are never called.
        jpeg.onPictureTaken(out.toByteArray(), null);
    }
}
