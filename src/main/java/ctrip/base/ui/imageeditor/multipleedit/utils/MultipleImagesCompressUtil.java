/*
 * Loads an image file into a bitmap kept within a pixel budget read from mobile configuration,
 * using a separate budget on devices under about 4.1 GiB of memory and 4,000,000 pixels as the
 * fallback. getBitmap runs the steps in order: a bounds-only decode, a subsampled decode, EXIF
 * rotation, an exact downscale to the budget, an optional center crop into a width/height ratio
 * range, and a white backing for PNGs. Steps that make a new bitmap recycle their input. A
 * CompressInfo record gathers sizes, timing, MIME type and errors along the way and is logged once
 * at the end.
 */
package ctrip.base.ui.imageeditor.multipleedit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.ui.imageeditor.externalapi.ImageEditorLogApiProvider;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 多图编辑压缩图片工具类.
 */
public class MultipleImagesCompressUtil {

    /**
     * Cached low-memory verdict; null until isLowDevice first runs.
     */
    private static Boolean isLowDevice;

    /**
     * Sends one trace with original and final sizes, pixel count, seconds taken, budget, path,
     * error and file size. It also writes an error log when the info is null, no bitmap exists,
     * the file size reads as zero or any error text was recorded.
     */
    private static void compressLog(CompressInfo picCompConfig) {
        String errorMsg = "picCompConfig == null";
        float originalImageSize = 0f;
        if (picCompConfig != null) {
            Map<String, Object> pixelMap = new HashMap<>();
            pixelMap.put("originalWidth", picCompConfig.originalWidth);
            pixelMap.put("originalHeight", picCompConfig.originalHeight);
            pixelMap.put("width", picCompConfig.width);
            pixelMap.put("height", picCompConfig.height);
            // Final pixel count; for example, 1600x1200 gives 1,920,000.
            pixelMap.put("pixel", picCompConfig.width * picCompConfig.height);
            // Elapsed milliseconds divided by 1000F, so 2500 ms is logged as 2.5.
            pixelMap.put("taketime", (System.currentTimeMillis() - picCompConfig.startTime) / 1000F);
            pixelMap.put("maxResolution", picCompConfig.maxResolution);
            pixelMap.put("originalImagePath", picCompConfig.originalImagePath);
            pixelMap.put("errorMsg", picCompConfig.errorMsg);
            try {
                File file = new File(picCompConfig.originalImagePath);
                // File.length gives 0 for a missing file, which triggers the error log below.
                originalImageSize = file.length();
            } catch (Exception ignored) {
            }
            pixelMap.put("originalImageSize", originalImageSize);
            errorMsg = pixelMap.toString();
            //记录像素
            ImageEditorLogApiProvider.logDevTrace("o_bbz_clip_image_pixel", pixelMap);
        }
        if (picCompConfig == null || picCompConfig.bitmap == null
                || originalImageSize == 0
                || !TextUtils.isEmpty(picCompConfig.errorMsg)) {
            MultipleImagesEditLogUtil.errorImageLog("DecodeCompressFile", errorMsg);
        }
    }

    /**
     * Returns the input unchanged for non-PNG types or on any failure. On success the input is
     * recycled, so callers must use only the returned bitmap.
     */
    private static Bitmap createWhiteBGBitmapIfPNG(Bitmap bitmap, String mimeType) {
        try {
            //当mimeType为png时,创建白色背景bitmap,防止透明背景图透明色成为黑色
            if (mimeType != null && mimeType.toLowerCase().contains("image/png")) {
                // A mutable ARGB_8888 copy is cleared to white and the original is drawn over it,
                // so transparent pixels come out white.
                Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(newBitmap);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, 0, null);
                if (newBitmap != null && bitmap != newBitmap) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    return newBitmap;
                }
            }
        } catch (Exception ignored) {

        }
        return bitmap;
    }

    /**
     * Decodes in two passes: the first reads only width, height and MIME type without allocating
     * pixels, and the second decodes with an inSampleSize derived from getImageScaleRatio. Errors
     * are stored in compressInfo instead of propagating, which leaves bitmap null.
     */
    private static void decodeFile(int maxPicResolution, String imagePath, CompressInfo compressInfo) {
        try {
            int originalWidth;
            int originalHeight;
            BitmapFactory.Options optfirst = new BitmapFactory.Options();
            optfirst.inJustDecodeBounds = true; //只获取bounds，不加载具体对象
            BitmapFactory.decodeFile(imagePath, optfirst);
            originalWidth = optfirst.outWidth;
            originalHeight = optfirst.outHeight;
            compressInfo.originalWidth = originalWidth;
            compressInfo.originalHeight = originalHeight;
            compressInfo.mimeType = optfirst.outMimeType;
            LogUtil.d("getBitmaptime original  bitmapsize " + originalWidth + "X" + originalHeight);
            int scaleSize = 1;
            // The ratio is truncated to an int, and Android rounds inSampleSize down to a power of
            // two. For 4000x3000 with a 4,000,000 budget the ratio is about 1.73, so scaleSize
            // stays 1; for 8000x6000 it is about 3.46, giving 3. Any excess left over is trimmed
            // by scaleImageBitmap.
            Double scaleRatio = getImageScaleRatio(maxPicResolution, originalWidth, originalHeight);
            if (scaleRatio != null && scaleRatio > 1) {
                scaleSize = scaleRatio.intValue();
            }
            BitmapFactory.Options nopt = new BitmapFactory.Options();
            nopt.inJustDecodeBounds = false; //加载
            nopt.inSampleSize = scaleSize;
            compressInfo.bitmap = BitmapFactory.decodeFile(imagePath, nopt);
        } catch (Exception e) {
            e.printStackTrace();
            compressInfo.errorMsg = e.toString();
        }
    }

    /**
     * Returns null when the path is empty or missing or decoding fails; otherwise it returns the
     * bitmap from the last step that finished. Passing a ratio of 0 or less skips cropping.
     */
    public static Bitmap getBitmap(String imagePath, float minRatio, float maxRatio) {
        long startTime = System.currentTimeMillis();
        int maxPicResolution = getMaxPicResolutionFromMCD();
        CompressInfo compressInfo = new CompressInfo();
        compressInfo.originalImagePath = imagePath;
        compressInfo.startTime = startTime;
        compressInfo.maxResolution = maxPicResolution;
        Bitmap resultBitmap = null;
        try {
            if (TextUtils.isEmpty(imagePath)) {
                throw new Exception("imagePath isEmpty");
            }
            if (!new File(imagePath).exists()) {
                throw new Exception("file is not exists");
            }
            decodeFile(maxPicResolution, imagePath, compressInfo);
            resultBitmap = compressInfo.bitmap;
            //校正拍摄角度
            resultBitmap = redressRotate(resultBitmap, imagePath);
            //缩放  按照最大像素限制来
            resultBitmap = scaleImageBitmap(maxPicResolution, resultBitmap);

            //裁剪
            Float resizeRatio = getDisplayRatio((float) resultBitmap.getWidth() / resultBitmap.getHeight(), minRatio, maxRatio);
            if (resizeRatio != null) {
                resultBitmap = resizeAndCropCenter(resultBitmap, resizeRatio);
            }
            //当mimeType为png时,创建白色背景bitmap
            resultBitmap = createWhiteBGBitmapIfPNG(resultBitmap, compressInfo.mimeType);
            compressInfo.width = resultBitmap.getWidth();
            compressInfo.height = resultBitmap.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
            compressInfo.errorMsg = compressInfo.errorMsg + "," + e.toString();
        }
        // Runs on both the success path and the failure path.
        compressLog(compressInfo);
        return resultBitmap;
    }

    /**
     * Clamps a width/height ratio into [minRatio, maxRatio]. It returns the bound only when
     * clamping is needed, and null when the ratio already fits or the range is invalid. Example:
     * with 0.75 to 1.33, a ratio of 0.5 gives 0.75, 2.0 gives 1.33, and 1.0 gives null.
     */
    public static Float getDisplayRatio(float originRatio, float minRatio, float maxRatio) {
        if (minRatio <= 0 || maxRatio <= 0 || maxRatio < minRatio) {
            return null;
        }
        if (originRatio < minRatio) {
            return minRatio;
        }
        if (originRatio > maxRatio) {
            return maxRatio;
        }
        return null;
    }

    /**
     * Finds the linear shrink factor that brings width times height down to the budget at the same
     * aspect ratio. The target height is sqrt(budget / (w/h)), and the factor is the original
     * height divided by it. Null means no shrink is needed or the budget is not positive.
     */
    private static Double getImageScaleRatio(int maxPicResolution, int originalWidth, int originalHeight) {
        Double scaleRatio = null;
        if (maxPicResolution > 0 && originalWidth * originalHeight > maxPicResolution) {
            double widthHeightRatio = (double) originalWidth / originalHeight;
            double realHeight = Math.sqrt(maxPicResolution / widthHeightRatio);
            scaleRatio = originalHeight / realHeight;
        }
        return scaleRatio;
    }

    /**
     * Reads the imagesdit config JSON and picks lowClipPixelAndroid or clipPixelAndroid by device
     * class. A missing category, a parse failure, or a missing or non-positive value falls back to
     * the default of 4,000,000.
     */
    public static int getMaxPicResolutionFromMCD() {
        try {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("imagesdit");
            //判空
            if (configModel != null) {
                //解析成json
                JSONObject jsonObject = JSON.parseObject(configModel.configContent);
                int clipPixel;
                if (isLowDevice()) {
                    clipPixel = jsonObject.getIntValue("lowClipPixelAndroid");
                } else {
                    clipPixel = jsonObject.getIntValue("clipPixelAndroid");
                }
                //读取值
                if (clipPixel > 0) {
                    return clipPixel;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getDefaultPixel();
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees for the three pure rotations; mirrored,
     * undefined or unreadable orientations give 0.
     */
    private static int getOrientationInDegree(String filePath) {
        LogUtil.e("ImagePicker", "getOrientationInDegree==" + filePath);
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    private static boolean isLowDevice() {
        if (isLowDevice == null) {
            try {
                // The size is divided by 1024 three times, so a value in bytes becomes GiB;
                // devices above 0 and under 4.1 count as low.
                float memorySize = DeviceUtil.getTotalMemorySize() / 1024f / 1024f / 1024f;
                if (memorySize > 0 && memorySize < 4.1) {
                    isLowDevice = true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Any case not marked low above, including a read that failed or returned 0, is cached as
        // false, so the check runs only once per process.
        if (isLowDevice == null) {
            isLowDevice = false;
        }
        return isLowDevice;
    }

    //校正拍摄角度
    private static Bitmap redressRotate(Bitmap bitmap, String imagePath) {
        if (bitmap == null) {
            return null;
        }
        Bitmap resultBitmap = null;

        int degree = getOrientationInDegree(imagePath);
        Matrix matrix = new Matrix();
        matrix.preRotate(degree);
        // Only nonzero degrees create a new filtered bitmap; 90 and 270 swap its width and height.
        if (degree != 0) {
            resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (resultBitmap != null && bitmap != resultBitmap) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return resultBitmap;
            }
        }
        return bitmap;
    }

    /**
     * 按照比例resize并且居中裁剪
     *
     * @param originBitmap bitmap
     * @param ratio        目标宽高比
     * @return crop bitmap
     */
    private static Bitmap resizeAndCropCenter(Bitmap originBitmap, float ratio) {
        if (originBitmap == null) {
            return null;
        }
        float bitmapW = originBitmap.getWidth();
        float bitmapH = originBitmap.getHeight();
        //水平垂直偏移量
        float offsetX = 0;
        float offsetY = 0;
        // When the target ratio is at least the current one, the image is too tall and equal
        // strips are cut from top and bottom; otherwise they are cut from left and right. Example:
        // 1000x2000 at ratio 0.75 cuts about 333 from top and bottom, leaving about 1000x1333.
        if (ratio >= bitmapW / bitmapH) {
            offsetX = 0;
            offsetY = (bitmapH - bitmapW / ratio) / 2;
        } else {
            offsetX = (bitmapW - bitmapH * ratio) / 2;
            offsetY = 0;
        }
        try {
            if (bitmapW - offsetX > 0 && bitmapH - offsetY > 0) {
                return Bitmap.createBitmap(originBitmap, (int) Math.abs(offsetX), (int) Math.abs(offsetY), (int) Math.abs(bitmapW - 2 * offsetX), (int) Math.abs(bitmapH - 2 * offsetY), null, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the crop throws, the uncropped bitmap is returned instead.
            return originBitmap;
        }
        return null;
    }

    private static int getBestLength() {
        return 2000;
    }

    /**
     * Exact second stage after subsampling: scales to an area of about the budget at the same
     * aspect ratio. Example: 4000x3000 with a 4,000,000 budget gives height (int) sqrt(4,000,000 /
     * 1.333) = 1732 and width 2309, about 3,999,000 pixels.
     */
    private static Bitmap scaleImageBitmap(int maxPicResolution, Bitmap originBitmap) {
        if (originBitmap == null) {
            return null;
        }
        //防止内存溢出并且控制bitmap大小在一个比较合理的范围之内
        int width = originBitmap.getWidth(); //获取拍摄照片的宽度
        int height = originBitmap.getHeight(); //获取拍摄照片的高度
        if (maxPicResolution > 0 && width * height > maxPicResolution) {
            float widthHeightRatio = (float) width / height;// 得到宽度除以高度的比率
            int realHeight = (int) Math.sqrt(maxPicResolution / widthHeightRatio);
            int realWidth = (int) (realHeight * widthHeightRatio);
            Bitmap bitmap = Bitmap.createScaledBitmap(originBitmap, realWidth, realHeight, true);
            if (bitmap != null && originBitmap != bitmap) {
                if (!originBitmap.isRecycled()) {
                    originBitmap.recycle();
                }
                return bitmap;
            }
        }
        return originBitmap;
    }

    private static int getDefaultPixel() {
        return 4000000;
    }

    /**
     * Loads without any ratio crop, because getDisplayRatio rejects bounds of 0.
     */
    public static Bitmap getBitmap(String imagePath) {
        return getBitmap(imagePath, 0, 0);
    }

    /**
     * Mutable record filled by getBitmap and decodeFile and read by compressLog; a field left at
     * zero or null means the step that sets it did not run.
     */
    static class CompressInfo {
        Bitmap bitmap;
        long startTime;
        String originalImagePath;
        String mimeType;
        int maxResolution;
        int width;
        int height;
        int originalWidth;
        int originalHeight;
        String errorMsg;
    }
}
