/*
 * Resolves colors, drawables and text sizes, and adjusts paint and image paths. Resource lookups
 * fall back to FoundationContextHolder's context when none is passed. Text sizing and font scale
 * both depend on CTMediaToolsExternalApiProvider.userDynamicTextSize(): when it is false, sizes
 * use plain density and the font scale stays 1.0.
 */
package ctrip.base.ui.mediatools.util

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextPaint
import androidx.core.content.ContextCompat
import ctrip.base.ui.mediatools.externalapi.CTMediaToolsExternalApiProvider
import ctrip.foundation.FoundationContextHolder
import kotlin.jvm.JvmStatic
import kotlin.math.min

object CTMediaToolsUtil {
    @JvmStatic
    fun getColorByResId(context: Context?, colorResId: Int): Int {
        return ContextCompat.getColor(context ?: FoundationContextHolder.context, colorResId)
    }

    @JvmStatic
    fun getColorByColorStr(colorStr: String): Int {
        return try {
            Color.parseColor(colorStr)
        } catch (e: Exception) {
            // An unparsable color string gives 0, which is fully transparent, instead of throwing.
            0
        }
    }

    @JvmStatic
    fun getDrawableByResId(context: Context?, themeDrawableId: Int): Drawable? {
        return ContextCompat.getDrawable(
            context ?: FoundationContextHolder.context,
            themeDrawableId
        )
    }

    private fun dp2px(context: Context, dpValue: Float): Float {
        // Adding 0.5 rounds to the nearest pixel once a caller truncates. For example, 10 dp at
        // density 2.75 gives 28.0.
        return 0.5f + dpValue * context.resources.displayMetrics.density
    }

    private fun sp2px(context: Context, spValue: Float): Float {
        // scaledDensity includes the user's font scale, so sizes follow the system text-size
        // setting.
        return 0.5f + spValue * context.resources.displayMetrics.scaledDensity
    }

    @JvmStatic
    fun getTextSizePx(context: Context, dpOrSpValue: Float): Float {
        return if (CTMediaToolsExternalApiProvider.userDynamicTextSize()) sp2px(
            context,
            dpOrSpValue
        ) else dp2px(context, dpOrSpValue)
    }

    @JvmStatic
    private fun getCurrentFontScale(): Float {
        var result = 1.0f
        if (!CTMediaToolsExternalApiProvider.userDynamicTextSize()) {
            return result
        }
        try {
            result = FoundationContextHolder.context.resources.configuration.fontScale
        } catch (e: Exception) {
            //do nothing
        }
        return result
    }

    @JvmStatic
    fun getFontScaleWithMaxLimit(maxFontScale: Float): Float {
        // A limit of 0 or less means no cap. For example, a scale of 1.3 with max 1.15 gives 1.15,
        // and with max 0 gives 1.3.
        return if (maxFontScale > 0f) min(getCurrentFontScale(), maxFontScale)
        else getCurrentFontScale()
    }

    /**
     * 获取图片本地路径，不以"file"开头的路径补上"file://"前缀
     */
    @JvmStatic
    fun getLocalImgUrl(localUrl: String?): String? {
        if (null == localUrl) {
            return null
        } else if (!localUrl.startsWith("file")) {
            return "file://$localUrl"
        }
        return localUrl
    }

    @JvmStatic
    fun setTextPaintBold(texPaint: TextPaint?) {
        // Filling and stroking glyph outlines with a 0.9-pixel stroke thickens the text without a
        // bold typeface.
        setStroke(texPaint, 0.9f)
    }

    private fun setStroke(textPaint: TextPaint?, width: Float) {
        textPaint?.style = Paint.Style.FILL_AND_STROKE
        textPaint?.strokeWidth = width
    }
}
