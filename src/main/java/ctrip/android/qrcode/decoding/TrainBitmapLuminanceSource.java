package ctrip.android.qrcode.decoding;

import android.graphics.Bitmap;

/**
 * The luminance of an image shown in the gallery, for decoding a code found in it.
 */
public class TrainBitmapLuminanceSource extends RGBLuminanceSource {
    public TrainBitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap);
    }
}
