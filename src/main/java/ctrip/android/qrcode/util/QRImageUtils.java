/*
 * Creates QR code bitmaps from text and reads barcode text back from bitmaps with ZXing. A static
 * block fills the format groups that are offered to the decoder: product and other one-dimensional
 * codes, QR and Data Matrix. The output size is 172 dp, converted to pixels once at class load
 * through DeviceInfoUtil, so the application context must already exist when the class is first
 * used.
 */
package ctrip.android.qrcode.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import ctrip.android.qrcode.decoding.TrainBitmapLuminanceSource;

import java.util.Hashtable;
import java.util.Vector;

public class QRImageUtils {
    /**
     * Computed at class initialisation from the application's screen density, so the bitmap size
     * varies by device but stays fixed for the process.
     */
    private static final int QR_WIDTH = DeviceInfoUtil.getPixelFromDip(172);
    private static final int QR_HEIGHT = DeviceInfoUtil.getPixelFromDip(172);
    public static final Vector<BarcodeFormat> PRODUCT_FORMATS = new Vector<BarcodeFormat>(5);
    public static final Vector<BarcodeFormat> ONE_D_FORMATS;
    public static final Vector<BarcodeFormat> QR_CODE_FORMATS;
    public static final Vector<BarcodeFormat> DATA_MATRIX_FORMATS;

    static {
        PRODUCT_FORMATS.add(BarcodeFormat.UPC_A);
        PRODUCT_FORMATS.add(BarcodeFormat.UPC_E);
        PRODUCT_FORMATS.add(BarcodeFormat.EAN_13);
        PRODUCT_FORMATS.add(BarcodeFormat.EAN_8);
        PRODUCT_FORMATS.add(BarcodeFormat.RSS_14);

        // The one-dimensional set is the five product formats plus four general ones, nine in all.
        ONE_D_FORMATS = new Vector<BarcodeFormat>(PRODUCT_FORMATS.size() + 4);
        ONE_D_FORMATS.addAll(PRODUCT_FORMATS);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_39);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_93);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_128);
        ONE_D_FORMATS.add(BarcodeFormat.ITF);

        QR_CODE_FORMATS = new Vector<BarcodeFormat>(1);
        QR_CODE_FORMATS.add(BarcodeFormat.QR_CODE);

        DATA_MATRIX_FORMATS = new Vector<BarcodeFormat>(1);
        DATA_MATRIX_FORMATS.add(BarcodeFormat.DATA_MATRIX);
    }

    /**
     * 根据字符串生成二维码
     *
     * @param str 需要编码的字符串
     */
    public static Bitmap createQRImage(String str) {
        try {
            // 判断字符串是否为空
            if (str == null || "".equals(str) || str.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // The UTF-8 hint lets non-ASCII text be encoded.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码字符
            // 图像数据转换，使用了矩阵转换
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            // The writer scales the matrix to the requested pixel size, so each matrix cell maps
            // to one output pixel.
            BitMatrix bitMatrix = qrCodeWriter.encode(str, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    // Row-major index y * width + x: set modules become opaque black and all
                    // others opaque white.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // The stride equals the width because the pixel array holds rows back to back.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only after a WriterException, so callers get null for text that cannot be
        // encoded.
        return null;
    }

    /**
     * Returns whatever text the code holds, not necessarily a URL, or null when no supported code
     * is found.
     */
    public static String decodeBitmap2Url(Bitmap bitmap) {
        MultiFormatReader multiFormatReader = new MultiFormatReader();
        Hashtable<DecodeHintType, Object> tmpHints = new Hashtable<DecodeHintType, Object>(2);

        Vector<BarcodeFormat> decodeFormats = null;
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.addAll(ONE_D_FORMATS);
            decodeFormats.addAll(QR_CODE_FORMATS);
            decodeFormats.addAll(DATA_MATRIX_FORMATS);
        }
        // The reader tries only the one-dimensional, QR and Data Matrix formats listed here.
        tmpHints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        multiFormatReader.setHints(tmpHints);

        Result rawResult = null;
        try {
            TrainBitmapLuminanceSource source = new TrainBitmapLuminanceSource(bitmap);
            BinaryBitmap binaryBitmap = new BinaryBitmap(
                    new HybridBinarizer(source));
            rawResult = multiFormatReader.decodeWithState(binaryBitmap);
            return rawResult.getText();
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
