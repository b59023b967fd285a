/*
 * Turns an image file on disk into a Base64 JPEG string, correcting EXIF rotation and shrinking
 * the image along one of several paths. encodeImageFile reads the orientation and probes the pixel
 * size without decoding. It then picks a branch that either encodes right away or only sets a
 * subsample factor and a size target for one final decode. encodeBitmap does the JPEG and Base64
 * step, and hands off to compressToBytes when a size limit must be met by lowering quality step by
 * step.
 */
package media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.media2.Base64Utils;

public class ImageUtils {

    /**
     * Resolved once at class load through StorageDirHook, so this path and vbookingImagePath, a
     * fixed file name under it, stay the same for the life of the process.
     */
    public static final String storagePath;
    public static final String vbookingImagePath;

    static {
        storagePath = StorageDirHook.getStorageDirectory().getPath();
        vbookingImagePath = storagePath + "/ctrip_vbooking_image.jpg";
    }

    /**
     * 读取图片，按EXIF方向旋转并按需压缩后编码
     */
    public static String encodeImageFile(String path, int maxSizeInKb, double scaleDown, boolean noCompress) {
        String encodedString = null;
        try {
            ExifInterface exif = new ExifInterface(path);
            // Missing tags read as -1. Only the three plain rotations set a degree, so flipped or
            // transposed orientations are encoded unrotated.
            int attrInt = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            int degree = 0;
            if (attrInt == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (attrInt == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (attrInt == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first decode only fills outWidth and outHeight. No pixels are allocated and the
            // returned bitmap is null.
            opts.inJustDecodeBounds = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap;

            bitmap = BitmapFactory.decodeFile(path, opts);
            int w = opts.outWidth;
            int h = opts.outHeight;
            boolean done = false;

            // ratio is the short side over the long side, in (0, 1]. size is the pixel count in
            // units of 1024 pixels, not a byte count; for example, 1000x4000 gives ratio 0.25 and
            // size 3906.
            float ratio = (float) (w > h ? h : w) / (w > h ? w : h);
            int size = w * h / 1024;

            // Branches are tried in order: noCompress wins over a positive maxSizeInKb, which wins
            // over a positive scaleDown. Only when none of them is set does the image's own size
            // pick the limits.
            if (noCompress) {
                opts.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, opts);
                if (degree == 0) {
                    encodedString = encodeBitmap(bitmap, 0);
                    done = true;
                    bitmap.recycle();
                } else if (degree != 0 && bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    encodedString = encodeBitmap(rotatedBitmap, 0);
                    done = true;
                    rotatedBitmap.recycle();
                }
                // A zero target means that a fallback final decode, if one happens, encodes once
                // at full quality.
                maxSizeInKb = 0;
            } else if (maxSizeInKb > 0) {
                // Example: 4000x3000 with maxSizeInKb 204800 gives sqrt(12000000 / 204800) + 0.30
                // = 7.95, so the factor is 7. The decoder may round this down to a power of two.
                opts.inSampleSize = (int) (Math.sqrt((float) (h * w) / maxSizeInKb) + 0.30);
                if (opts.inSampleSize == 0) {
                    opts.inSampleSize = 1;
                }

                // The same argument, divided by 1024, becomes the quality-loop target, so 204800
                // becomes 200.
                maxSizeInKb = maxSizeInKb / 1024;
            } else if (scaleDown > 0.0) {
                opts.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, opts);
                Matrix m = new Matrix();
                // Scaling each side by the square root scales the pixel area by scaleDown. For
                // example, 0.25 gives half the width and half the height.
                double s = Math.sqrt(scaleDown);
                m.setScale((float) s, (float) s);
                Bitmap s_bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                if (degree == 0) {
                    encodedString = encodeBitmap(s_bitmap, 0);
                    done = true;
                    s_bitmap.recycle();
                } else if (degree != 0 && s_bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(degree, (float) s_bitmap.getWidth() / 2, (float) s_bitmap.getHeight() / 2);
                    // Rotation comes after scaling, so the pivot is the centre of the scaled
                    // bitmap.
                    s_bitmap = Bitmap.createBitmap(s_bitmap, 0, 0, s_bitmap.getWidth(), s_bitmap.getHeight(), matrix, true);

                    encodedString = encodeBitmap(s_bitmap, 0);
                    done = true;
                    s_bitmap.recycle();
                }
                maxSizeInKb = 0;
            } else if (ratio < 0.3 && size > 2048) {
                opts.inSampleSize = (int) (Math.sqrt(size / 650.00) + 0.10);
                if (opts.inSampleSize == 0) {
                    opts.inSampleSize = 1;
                }
                maxSizeInKb = 750;
            } else if (size > 2048) {

                // Example: 4000x3000 gives size 11718 and (int)(sqrt(11718 / 450) + 0.30) = 5,
                // with a 450 KB target.
                opts.inSampleSize = (int) (Math.sqrt(size / 450.00) + 0.30);
                if (opts.inSampleSize == 0) {
                    opts.inSampleSize = 1;
                }
                maxSizeInKb = 450;
            } else if (size > 300) {

                // Example: 800x600 gives size 468 and (int)(sqrt(1.56) + 0.30) = 1, so the image
                // keeps full resolution but gets a 300 KB target.
                opts.inSampleSize = (int) (Math.sqrt(size / 300.00) + 0.30);
                if (opts.inSampleSize == 0) {
                    opts.inSampleSize = 1;
                }
                maxSizeInKb = 300;
            } else {
                maxSizeInKb = 0;
            }
            // Reached by the maxSizeInKb branch and the automatic branches, which only set
            // inSampleSize and a target; this decode applies them.
            if (!done) {
                opts.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, opts);
                if (degree != 0 && degree != 0 && bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                encodedString = encodeBitmap(bitmap, maxSizeInKb);
                bitmap.recycle();
            }
        } catch (Exception e) {
            // Any exception, such as an unreadable file or unreadable EXIF data, yields null
            // instead of propagating.
            encodedString = null;
        }
        return encodedString;
    }

    /**
     * Encodes as JPEG starting at quality 100, then re-encodes at lower quality until the size in
     * whole KB is at most maxSizeInKb. It recycles the bitmap it is given and returns null on an
     * exception.
     */
    public static byte[] compressToBytes(Bitmap bitmap, int maxSizeInKb) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            int size = outputStream.toByteArray().length / 1024;
            while ((size > maxSizeInKb)) {
                // Quality drops faster while the output is large: 5 points above 1500 KB, 2 above
                // 600 KB, otherwise 1. Sizes are truncated, so with a 450 KB limit any output
                // under 461824 bytes passes.
                if (size > 1500)
                    options -= 5;
                else if (size > 600)
                    options -= 2;
                else
                    options -= 1;
                outputStream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, outputStream);
                size = outputStream.toByteArray().length / 1024;
            }
            int t = outputStream.toByteArray().length;
            outputStream.close();
            bitmap.recycle();
            // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read here.
            return outputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a null bitmap or when compression fails. A limit of 0 means one pass at
     * quality 100 with no size check.
     */
    public static String encodeBitmap(Bitmap bitmap, int maxSideInKb) {
        String encodedString = null;
        if (bitmap != null) {
            if (maxSideInKb == 0) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                byte[] byteArray = outputStream.toByteArray();
                encodedString = Base64Utils.encodeBytesToBase64(byteArray);

            } else {
                byte[] out = compressToBytes(bitmap, maxSideInKb);
                if (out != null) {
                    encodedString = Base64Utils.encodeBytesToBase64(out);
                }
            }
        }
        return encodedString;
    }


}
