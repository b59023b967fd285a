/*
 * Holds the options for one video upload, which can be set only through a fluent Builder whose
 * setters each assign one field and return the same Builder. Unset fields keep the defaults given
 * here: no auth, no filename, the check and compression flags off, a 1 GiB size cap and 1080P.
 */
package ctrip.business.videoupload.bean

import ctrip.foundation.ProguardKeep

@ProguardKeep
class VideoUploadTaskParam private constructor() {
    var auth: String? = null
    var originalFilename: String? = null

    @Deprecated("已废弃，传入无效")
    var syncStandardize = false
    var withAuthCheck = false
    var withoutCompress = false
    var maxUploadSize = DEFAULT_MAX_UPLOAD_SIZE
    var videoResolution = VideoResolution.RESOLUTION_1080P

    class Builder {
        /**
         * Each Builder wraps a single instance from the start, so build returns that same object
         * every time, and setters called after build still change it.
         */
        private val param = VideoUploadTaskParam()

        fun build(): VideoUploadTaskParam {
            return param
        }

        fun withAuth(auth: String?): Builder {
            param.auth = auth
            return this
        }

        fun withMaxUploadSize(maxUploadSize: Long): Builder {
            param.maxUploadSize = maxUploadSize
            return this
        }

        fun withOriginalFilename(originalFilename: String?): Builder {
            param.originalFilename = originalFilename
            return this
        }

        fun withSyncStandardize(syncStandardize: Boolean): Builder {
            param.syncStandardize = syncStandardize
            return this
        }

        /**
         * A null argument falls back to 1080P, which is the same value as the field's default.
         */
        fun withVideoResolution(videoResolution: VideoResolution?): Builder {
            if (videoResolution == null) {
                param.videoResolution = VideoResolution.RESOLUTION_1080P
            } else {
                param.videoResolution = videoResolution
            }
            return this
        }

        fun withAuthCheck(authCheck: Boolean): Builder {
            param.withAuthCheck = authCheck
            return this
        }

        fun withoutCompress(withoutCompress: Boolean): Builder {
            param.withoutCompress = withoutCompress
            return this
        }
    }

    companion object {
        // 1 GiB
        const val DEFAULT_MAX_UPLOAD_SIZE = 1073741824L
    }
}
