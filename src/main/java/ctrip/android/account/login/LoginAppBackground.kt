package ctrip.android.account.login

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import java.io.Serializable

/**
 * Login page background configuration.
 */
sealed interface LoginAppBackground : Serializable {
    companion object {
        const val DEFAULT_URL = "https://dimg04.c-ctrip.com/images/1xg2u12000qe5len21936.webp"
    }

    /**
     * 无背景
     */
    data object None : LoginAppBackground {
        /**
         * Fixed so the serialized form survives recompiling; changing it makes previously written
         * streams fail to load.
         */
        private const val serialVersionUID: Long = 9026242079316186961L
    }
    
    /**
     * 颜色
     */
    data class Color(val color: Int) : LoginAppBackground {
        /**
         * Kept in a companion so the constant compiles to a static field of the data class, where
         * Java serialization looks it up.
         */
        companion object {
            private const val serialVersionUID: Long = -8918294695600461791L
        }
    }
    
    /**
     * 远程图片
     */
    data class Url(val url: String) : LoginAppBackground {
        companion object {
            private const val serialVersionUID: Long = -8684871756781657145L
        }
    }
    
    /**
     * Bitmap 图片. A bitmap cannot be serialized, so it is left out of the serialized form and
     * reads back null.
     */
    data class PicBitmap(@Transient val bitmap: Bitmap?) : LoginAppBackground {
        companion object {
            private const val serialVersionUID: Long = 1962298781792266791L
        }
    }

    /**
     * Drawable 图片. A drawable cannot be serialized, so it is left out of the serialized form
     * and reads back null.
     */
    data class PicDrawable(@Transient val drawable: Drawable?) : LoginAppBackground {
        companion object {
            private const val serialVersionUID: Long = 4133865800459635080L
        }
    }
    
    /**
     * 本地资源图片
     */
    data class ResDrawable(@DrawableRes val resId: Int) : LoginAppBackground {
        companion object {
            private const val serialVersionUID: Long = -5126146892094795929L
        }
    }
}
