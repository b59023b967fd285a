/*
 * Drawable and image helpers for the login UI. They cover a state-dependent rounded button
 * background built from the UI configuration's colours, a callback-style bitmap load through the
 * shared image loader, and a lookup that turns a drawable resource id into a drawable.
 */
package ctrip.android.account.login.internal.common.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import ctrip.android.account.login.LoginAppUiConfiguration
import ctrip.business.imageloader.CtripImageLoader
import ctrip.business.imageloader.DisplayImageOptions
import ctrip.business.imageloader.listener.ImageLoadListener

fun LoginAppUiConfiguration.bigButtonDrawable(): Drawable {
    return GradientDrawable().apply {
        // ColorStateList takes the first matching state set in order. A disabled button gets
        // disabledColor even while pressed, an enabled pressed one gets buttonPressedColor, and
        // otherwise it is mainColor.
        color = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_enabled)
            ),
            intArrayOf(
                disabledColor, buttonPressedColor, mainColor
            )
        )
        cornerRadius = 6.dpF
    }
}

fun loadBitmap(
    url: String,
    listener: (bitmap: Bitmap?) -> Unit,
) {
    val options = DisplayImageOptions.Builder()
        .showImageOnFail(null)
        .showImageOnLoading(null)
        .showImageForEmptyUri(null)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .setTapToRetryEnabled(false)
        .apply { setStaticImage(true) }
        .build()
    CtripImageLoader.getInstance()
        .loadBitmap(url, options, object : ImageLoadListener {
            override fun onLoadingStarted(imageUri: String?, view: ImageView?) {}

            // The listener gets null on failure and whatever bitmap completion reports, which may
            // also be null, so callers must handle null; the start event is ignored.
            override fun onLoadingFailed(imageUri: String?, view: ImageView?, t: Throwable?) {
                listener.invoke(null)
            }

            override fun onLoadingComplete(imageUri: String?, view: ImageView?, bitmap: Bitmap?) {
                listener.invoke(bitmap)
            }
        })
}

/**
 * AppCompatResources resolves vector and themed drawables on older API levels too; the result may
 * be null.
 */
fun @receiver:DrawableRes Int.toDrawable(context: Context): Drawable? {
    return AppCompatResources.getDrawable(context, this)
}
