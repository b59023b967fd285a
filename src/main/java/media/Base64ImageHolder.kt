package media

import com.ctrip.ctbeston.util.support.ImageInfo

/**
 * Hands the photos picked or cropped by the album and crop screens back to the web page that asked
 * for them: the chosen images while picking, and the Base64 result when done. The result is one
 * value under the names its readers use.
 */
object Base64ImageHolder {
    @JvmField
    var selectedImages: ArrayList<ImageInfo>? = ArrayList()

    @JvmField
    var resultBase64: String = ""

    var base64Img: String
        get() = resultBase64
        set(value) {
            resultBase64 = value
        }

    var base64Image: String
        get() = resultBase64
        set(value) {
            resultBase64 = value
        }

    var base64: String
        get() = resultBase64
        set(value) {
            resultBase64 = value
        }
}
