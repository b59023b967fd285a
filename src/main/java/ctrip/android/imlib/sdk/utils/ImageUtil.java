/*
 * Bitmap helpers for chat images. They read image bounds without decoding pixels, build a
 * thumbnail scaled to a fixed width and cropped in height, save bitmaps as JPEG under a byte
 * limit, and map image dimensions to a server thumbnail suffix. createThumbnail passes its bitmap
 * through resizeBitmapPixel into saveBitmap2File; both of those recycle the bitmap they receive,
 * so callers must not reuse it afterwards.
 */
package ctrip.android.imlib.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * The thumbnail limit is 102400 bytes and the default upload limit is 1048576 bytes.
     */
    public static final int DEFAULT_MAX_THUMBNAIL_SIZE = 100 * 1024;
    public static final int DEFAULT_MAX_UPLOAD_SIZE = 1 * 1024 * 1024;
    public static final String TEMP_FOLDER = FileUtil.IM_CACHE_FOLDER + "Image";

    public static String createUploadImage(String originImgPath, String type, int maxSize) {
        return originImgPath;
    }

    public static String createThumbnail(String originImgPath, String newFullPath) {
        BitmapFactory.Options opts = getImageOpts(originImgPath);
        Bitmap bmp = null;
        int width = opts.outWidth;
        int height = opts.outHeight;
        // Landscape or square images wider than 540 are scaled down to 540 wide, and portrait
        // images wider than 300 to 300 wide; e.g. a 1200×1600 portrait scales by 0.25 to 300×400.
        // Smaller images keep their size.
        if (width >= height) { // 横版的图
            if (width > 540) {
                float resizePct = (float) 540 / width;
                bmp = BitmapFactory.decodeFile(originImgPath);
                bmp = ImageUtil.resizeBitmapPixel(bmp, 0, 0, resizePct, resizePct);
            } else {
                bmp = BitmapFactory.decodeFile(originImgPath);
            }
        } else { //竖版的图
            if (width > 300) {
                float resizePct = (float) 300 / width;
                bmp = BitmapFactory.decodeFile(originImgPath);
                bmp = ImageUtil.resizeBitmapPixel(bmp, 0, 0, resizePct, resizePct);
            } else {
                bmp = BitmapFactory.decodeFile(originImgPath);
            }

            //对过长的截取中间部分
            if (bmp.getHeight() > 540) {
                Bitmap temp = Bitmap.createBitmap(bmp, 0, (bmp.getHeight() - 540) / 2, bmp.getWidth(), 540,
                        null, false);
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
                bmp = temp;
            }
        }
        saveBitmap2File(bmp, newFullPath, DEFAULT_MAX_THUMBNAIL_SIZE);
        return newFullPath;
    }
    
    public static BitmapFactory.Options getImageOpts(String filepath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Only outWidth and outHeight are filled here; decodeFile returns no bitmap while
        // inJustDecodeBounds is set.
        BitmapFactory.decodeFile(filepath, opts);

        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = true;
        return opts;
    }

    public static Bitmap resizeBitmapPixel(Bitmap originalImage, int width,
                                           int height, float scaleW, float scaleH) {

        Bitmap resizedImage = null;
        int bmpWidth = originalImage.getWidth();
        int bmpHeight = originalImage.getHeight();

        // Target dimensions replace the scale factors only when both are non-zero; a zero factor
        // keeps that axis unchanged.
        if (width != 0 && height != 0) {
            scaleW = (float) width / bmpWidth;
            scaleH = (float) height / bmpHeight;
        }

        if (scaleW == 0) {
            scaleW = 1;
        }

        if (scaleH == 0) {
            scaleH = 1;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);
        resizedImage = Bitmap.createBitmap(originalImage, 0, 0, bmpWidth,
                bmpHeight, matrix, true);

        // createBitmap can return the same instance when no scaling applies, so the original is
        // recycled only when a new bitmap was actually created.
        if (!originalImage.isRecycled() && originalImage != resizedImage) {
            originalImage.recycle();
        }
        return resizedImage;
    }

    public static boolean saveBitmap2File(Bitmap bmp, String toPath, int maxByteSize) {
        BufferedOutputStream out = null;
        if (maxByteSize <= 0) {
            maxByteSize = ImageUtil.DEFAULT_MAX_UPLOAD_SIZE;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality starts at 100 and drops by 20 until the JPEG fits, so a result too large at 100
        // is retried at 80, then 60.
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() > maxByteSize) {
            quality -= 20;
            baos.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        boolean success = true;
        File file = new File(toPath);
        // Missing parent directories are created before the file is written.
        File tempParent = new File(file.getParent());
        if (!tempParent.exists())
            tempParent.mkdirs();
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            out.write(baos.toByteArray());
            out.flush();
        } catch (IOException e) {
            // A write failure only sets the result to false; the bitmap is still recycled in the
            // inner finally.
            success = false;
        } finally {
            try {
                baos.close();
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            } finally {
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
        return success;
    }

    public static String getThumbnailSizeForServer(String filePath) {
        BitmapFactory.Options opts = getImageOpts(filePath);

        // Rules are checked in order: width exactly 540; height 540 with width 300 or less; width
        // 300; then any other portrait. Everything else keeps the 540-wide default.
        String thumbnailSize = "_W_540_0"; // 默认请求540的图
        int w = opts.outWidth;
        int h = opts.outHeight;
        if (w == 540) {
            thumbnailSize = "_W_540_0";
        } else if (w == 300 && h == 540) {
            thumbnailSize = "_R_300_540";
        } else if (w < 300 && h == 540) {
            thumbnailSize = "_R_300_540";
        } else if (w == 300) {
            thumbnailSize = "_W_300_0";
        } else if (w < h) {
            thumbnailSize = "_W_0_540";
        }

        return thumbnailSize;
    }
}
