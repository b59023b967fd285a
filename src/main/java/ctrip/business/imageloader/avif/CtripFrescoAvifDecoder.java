/*
 * Implements a Fresco ImageDecoder that hands the encoded stream to Android's BitmapFactory and
 * wraps the single resulting Bitmap as a static closeable image for the pipeline.
 */
package ctrip.business.imageloader.avif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.DecodeException;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;

/**
 * Decodes AVIF images with the platform decoder.
 */
public class CtripFrescoAvifDecoder implements ImageDecoder {
    @Override
    public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // The bitmap is decoded in the config that the pipeline's decode options ask for.
        decodeOptions.inPreferredConfig = options.bitmapConfig;
        Bitmap bitmap = BitmapFactory.decodeStream(encodedImage.getInputStream(), null, decodeOptions);
        // BitmapFactory returns null rather than throwing when it cannot read the stream. That
        // null becomes a DecodeException carrying the encoded image, so the pipeline's failure
        // path sees it.
        if (bitmap == null) {
            throw new DecodeException("AVIF image could not be decoded", encodedImage);
        }
        // SimpleBitmapReleaser frees the bitmap when the closeable image is closed. The encoded
        // rotation angle is passed on so the result can be displayed rotated.
        return CloseableStaticBitmap.of(bitmap, SimpleBitmapReleaser.getInstance(), qualityInfo, encodedImage.getRotationAngle());
    }
}
