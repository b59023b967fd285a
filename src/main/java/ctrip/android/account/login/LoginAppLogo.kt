package ctrip.android.account.login

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes

import java.io.Serializable

sealed interface LoginAppLogo : Serializable {

    object None : LoginAppLogo {
        /**
         * A fixed serialVersionUID keeps already serialized logos readable after class changes.
         */
        private const val serialVersionUID: Long = 1379110352380246119L

        /**
         * Deserialization would otherwise create a second None; this keeps one instance.
         */
        private fun readResolve(): Any = None
    }

    /**
     * A bitmap cannot be serialized, so it is left out of the serialized form and reads back null.
     */
    data class PicBitmap(@Transient val bitmap: Bitmap?) : LoginAppLogo {
        companion object {
            private const val serialVersionUID: Long = 3964593531629001094L
        }
    }

    /**
     * A drawable cannot be serialized, so it is left out of the serialized form and reads back
     * null.
     */
    data class PicDrawable(@Transient val drawable: Drawable?) : LoginAppLogo {
        companion object {
            private const val serialVersionUID: Long = -6280400104179652416L
        }
    }

    data class PicRes(@DrawableRes val resId: Int) : LoginAppLogo {
        companion object {
            private const val serialVersionUID: Long = -5777920773158014863L
        }
    }
}
