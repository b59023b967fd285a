/*
 * Shows the login screen background in the container's image view, picking a drawable by the kind
 * of LoginAppBackground: nothing, a color, a resource, a bitmap, a ready drawable, or an image
 * loaded from a URL.
 */
package ctrip.android.account.login.internal.common.util

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import ctrip.android.account.login.LoginAppBackground
import ctrip.android.account.login.R

internal fun initBackground(
    view: View,
    appBackground: LoginAppBackground,
) {
    val ivBg = (view.findViewById<ImageView>(R.id.login_app_container_background))
    val bg = appBackground
    val drawable: Drawable? = if (bg is LoginAppBackground.None) {
        null
    } else if (bg is LoginAppBackground.Url) {
        // The URL case returns null here and sets the image later from the load callback, which
        // clears the image when the loaded bitmap is null.
        loadBitmap(bg.url) {
            val bd = it?.let { bitmap ->
                BitmapDrawable(view.context.resources, bitmap)
            }
            ivBg.setImageDrawable(bd)
        }
        null
    } else if (bg is LoginAppBackground.Color) {
        ColorDrawable(bg.color)
    } else if (bg is LoginAppBackground.ResDrawable) {
        bg.resId.toDrawable(view.context)
    } else if (bg is LoginAppBackground.PicBitmap) {
        val bitmap = bg.bitmap
        BitmapDrawable(view.context.resources, bitmap)
    } else if (bg is LoginAppBackground.PicDrawable) {
        bg.drawable
    } else {
        null
    }
    // A drawable already on the view is kept, so a null result (None or URL) never clears an
    // existing image.
    if (ivBg.drawable == null) {
        ivBg.setImageDrawable(drawable)
    }
    ivBg.calculateBackgroundSizeForStandardMode()
}
