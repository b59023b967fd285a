/*
 * Turns an upload result enum into user-facing text. Success, cancel and network error use their
 * own localized key, with the enum's toastMessage as fallback. The listed failure codes use
 * toastMessage as a format pattern, filled with localized "fail" text. getLocalizedString looks up
 * a key under a fixed app id and falls back to a default when the result is empty, equals the key,
 * or the lookup throws.
 */
package app.auth.util

import com.ctrip.ibu.localization.Shark
import ctrip.business.videoupload.bean.VideoFileUploadErrorMessage

object UploadErrorMessages {

    @JvmStatic
    fun getUploadErrorMessage(errorMessage: VideoFileUploadErrorMessage): String? {
        // Enum values not named below fall to else and return null.
        return when (errorMessage) {
            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_SUCCESS -> {
                getLocalizedString(
                    "key.platform.VideoUpload.ErrorMessage.success",
                    errorMessage.toastMessage
                )
            }
            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_USER_CANCEL -> {

                getLocalizedString(
                    "key.platform.VideoUpload.ErrorMessage.cancel",
                    errorMessage.toastMessage
                )
            }
            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_NETWORK_ERROR -> {
                getLocalizedString(
                    "key.platform.VideoUpload.ErrorMessage.networkError",
                    errorMessage.toastMessage
                )
            }
            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_EXCEEDS_SIZE_LIMIT,
            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_COMPRESS_VIDEO_FAILED,
            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_CREATE_UPLOADID_FAIL,
            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_GET_BLOCK_UPLOAD_STATUS_FAILED,
            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_EXCEEDS_FAIL_LIMIT_COUNT,
            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR,
            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_CALCULATE_BLOCK_COUNT_FAIL,
            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PERMISSION_CHECK_FAIL,
            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_GET_AUTH_FAIL,
            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_UPLOADING_EXIST,
            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_AUTH_CHECK_FAIL -> {

                // toastMessage is the pattern here, not the fallback. For example, "%s, retry"
                // becomes "<fail text>, retry".
                String.format(
                    errorMessage.toastMessage,
                    getLocalizedString(
                        "key.platform.VideoUpload.ErrorMessage.fail",
                        "\u4e0a\u4f20\u5931\u8d25"
                    )
                )
            }

            else -> null
        }
    }

    @JvmStatic
    fun getLocalizedString(keyId: String, defaultValue: String): String {
        try {
            val localizedString: String = Shark.getStringWithAppid("37998", keyId)
            try {
                // A lookup that returns the key itself is treated as a miss, so the default is
                // used.
                if (localizedString.isEmpty() || keyId == localizedString) {
                    return defaultValue
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                // If the check throws, the raw lookup result is returned as is.
                return localizedString
            }
            return localizedString
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        // Reached only when the lookup throws; it returns the default.
        return defaultValue
    }
}
