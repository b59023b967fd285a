package media

import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import java.io.File

/**
 * The file the system camera writes a photo to for a web page; the crop screen and the encoder read
 * it back from imagePath.
 */
object CameraFileHelper {
    var imagePath: String = ""

    fun getImageUri(context: Context): Uri {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        dir.mkdirs()
        val file = File(dir, "h5_camera_photo.jpg")
        imagePath = file.absolutePath
        return FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    }
}
