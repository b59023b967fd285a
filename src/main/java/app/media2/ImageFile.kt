/*
 * Standalone helpers for images and numbers: decode a Base64 string to a Bitmap, render a laid-out
 * View into a new ARGB bitmap, format doubles to two decimals, read the debuggable flag, and save
 * a bitmap as JPEG under a TDS folder, then ask the media scanner to index it. No state is shared,
 * so the functions can be called in any order.
 */
package app.media2

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.util.Base64
import android.view.View
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * decode  base64 data, returned Bitmap;
 */
fun String?.decodeBase64Bitmap(): Bitmap? {
    var bitmap: Bitmap? = null
    if (this == null || this.isBlank()) {
        return null
    }
    try {
        // Invalid Base64 throws and is swallowed below, while bytes that are not an image make
        // decodeByteArray return null, so both failures end as null.
        bitmap = Base64.decode(this, Base64.DEFAULT).let {
            BitmapFactory.decodeByteArray(it, 0, it.size)
        }
    } catch (e: java.lang.Exception) {
        // if decode fail, just keep to return null;
    }
    return bitmap
}
/**
 * get  visible view's bitmap;
 */
fun View.captureView(): Bitmap {
    // The view must already be laid out, because a zero width or height makes createBitmap throw.
    val mBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
    this.draw(Canvas(mBitmap))
    return mBitmap
}

//format num; (format DecimalFormat & roundHalfUp;)
fun Double.formatDouble(): String {
    var decFormatTwoDigit = DecimalFormat("0.00")
    return decFormatTwoDigit.format(this)
}

fun Double.roundDouble(): String {
    // valueOf uses the double's shortest decimal form, so 2.675 rounds half-up to "2.68", and 1.5
    // gives "1.50" because trailing zeros are kept.
    return BigDecimal.valueOf(this).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
}


val Context.isDebuggable: Boolean
    get() = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

/**
 * save image to dir : TDS;
 */
fun Context.saveBitmapToGallery(bitmap: Bitmap, fileName: String): Boolean {
    return try {
        val pathString: String = if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED,
                ignoreCase = true
            )
        ) {
            AppDirs.externalStorageDir().absolutePath
        } else {
            "/mnt/sdcard"
        }
        val destDir = File("$pathString/TDS")
        if (!destDir.exists()) {
            destDir.mkdirs()
        }
        val destFile = File(destDir, fileName)
        if (!destFile.exists()) {
            destFile.createNewFile()
        }
        // FileOutputStream truncates the file, so saving under an existing name overwrites that
        // image.
        val flag = BufferedOutputStream(FileOutputStream(destFile)).use { fos ->
            val flag = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            flag
        }
        if (flag) {
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri = Uri.parse("file://" + destFile.absolutePath)
            intent.data = uri
            sendBroadcast(intent)
        }
        flag
    } catch (e: Exception) {
        false
    }
}
