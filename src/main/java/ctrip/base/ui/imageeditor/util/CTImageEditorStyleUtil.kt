/*
 * Works out text sizes for the image editor. The system font scale is used only when the external
 * API turns on dynamic text size, and that scale can be capped.
 */
package ctrip.base.ui.imageeditor.util

import android.util.TypedValue
import android.widget.TextView

import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider
import ctrip.foundation.FoundationContextHolder

import kotlin.jvm.JvmStatic

object CTImageEditorStyleUtil {

    @JvmStatic
    private val currentFontScale: Float
        get() {
            // The scale is 1 when dynamic sizing is off, or when reading the configuration throws.
            if (!ImageEditorExternalApiProvider.userDynamicTextSize()) {
                return 1F
            }
            try {
                return FoundationContextHolder.context.resources.configuration.fontScale
            } catch (e: Exception) {
                return 1F
            }
        }

    @JvmStatic
    fun getFontScaleWithMaxLimit(textSizeMaxMult: Float): Float {
        // A cap of zero or below means no cap. With a fontScale of 1.3 and a cap of 1.2, the
        // result is 1.2.
        return if (textSizeMaxMult > 0) {
            Math.min(currentFontScale, textSizeMaxMult)
        } else currentFontScale
    }

    @JvmStatic
    fun setTextAppearance(textView: TextView?, style: String?) {
        ImageEditorExternalApiProvider.setTextAppearance(textView, style)
    }

    @JvmStatic
    fun setTextViewSizeNumber(textView: TextView?, textSizeNumber: Float, textSizeMaxMult: Float) {
        // A size of zero or below leaves the view unchanged. With a cap, size 14 at scale 1.3 and
        // cap 1.2 becomes 14 × 1.2 = 16.8 dip. Without a cap, the size is set in sp, so the full
        // system scale applies. With dynamic sizing off, the size is plain dip.
        if (textSizeNumber > 0) {
            if (ImageEditorExternalApiProvider.userDynamicTextSize()) {
                if (textSizeMaxMult > 0) {
                    textView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeNumber * getFontScaleWithMaxLimit(textSizeMaxMult))
                } else {
                    textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeNumber)
                }
            } else {
                textView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeNumber)
            }
        }
    }
}
