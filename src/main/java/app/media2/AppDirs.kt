package app.media2

import android.os.Environment
import java.io.File

/**
 * Directories the app writes to that the user sees (the gallery's pictures live below it).
 */
object AppDirs {
    @JvmStatic
    fun externalStorageDir(): File = Environment.getExternalStorageDirectory()
}
