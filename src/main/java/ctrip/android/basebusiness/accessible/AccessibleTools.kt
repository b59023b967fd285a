/*
 * Holds helpers that limit how far the system font scale enlarges TextView text, plus a
 * context-chain lookup. Every public font helper does nothing unless CTAccessibleManger reports
 * dynamic type as supported. The limit is applied by rescaling the current pixel size, so it must
 * run after the base size is set.
 */
package ctrip.android.basebusiness.accessible

import android.content.Context
import android.content.ContextWrapper
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.DimenRes

import ctrip.foundation.util.LogUtil

//计算字体转换系数
private fun calcApi34FontConverterFactor(
    metrics: DisplayMetrics,
    fontScale: Float,
    textSP: Float = 20f,
): Float {
    //1pt的px = 20的sp 的px 除以 20
    val onePxAs1Pt =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSP, metrics) / textSP

    val convertRatio = onePxAs1Pt / metrics.density / fontScale
    LogUtil.e(
        "CTAccessibleManger",
        "获取到的sp：" + textSP + "  页面factor：" + convertRatio
    )
    return convertRatio
}



/**
 * Follows baseContext links until it finds an AccessibleContextWrapper; returns null once a
 * context is not a ContextWrapper.
 */
fun findFistAccessibleContextWrapper(context: Context): AccessibleContextWrapper? {
    if (context is AccessibleContextWrapper){
        return context
    } else if (context is ContextWrapper){
        return findFistAccessibleContextWrapper(context.baseContext)
    } else {
        return null
    }
}

fun View.setMaxFontSizeMultiplier(multiplier: Float, traversal: Boolean = false) {
    if (!CTAccessibleManger.isDynamicTypeFontSupported()) {
        return
    }
    try {
        if (this is TextView) {
            setMaxFontSizeMultiplier(multiplier)
        } else if (traversal && this is ViewGroup) {
            val childCount = this.childCount
            for (i in 0..<childCount) {
                this.getChildAt(i).setMaxFontSizeMultiplier(multiplier, traversal = true)
            }
        }
    } catch (e: Exception) {
        LogUtil.e("CTAccessibleManger", "setMaxFontSizeMultiplier 失败：" + e.message)
    }
}

fun TextView.setTextSizeWithMultiplier(textSize: Float, multiplier: Float) {
    if (!CTAccessibleManger.isDynamicTypeFontSupported()) {
        return
    }
    setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
    setMaxFontSizeMultiplier(multiplier)
}

fun TextView.setTextSizeWithMultiplier(@DimenRes sizeRes: Int, multiplier: Float) {
    if (!CTAccessibleManger.isDynamicTypeFontSupported()) {
        return
    }

    try {
        // The resource is already in pixels, so PX avoids a second fontScale scaling.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(sizeRes).toFloat())
        setMaxFontSizeMultiplier(multiplier)
    } catch (e: Exception) {
        LogUtil.e("CTAccessibleManger", "setTextSizeWithMultiplier 失败：" + e.message)
    }
}

private fun TextView.setMaxFontSizeMultiplier(multiplier: Float) {
    val fontScale = resources.configuration.fontScale
    // With no system enlargement, or a multiplier of 1 or less, the size is kept.
    if (fontScale <= 1f || multiplier <= 1f) {
        return
    }
    if (multiplier >= fontScale) {
        return
    }
    // Example: fontScale 1.3, multiplier 1.15, textSize 26px gives 26 × 1.15 / 1.3 = 23px. Calling
    // this again shrinks the text further, because it reads the current size.
    val targetSize = textSize * multiplier / fontScale
    setTextSize(TypedValue.COMPLEX_UNIT_PX, targetSize)
    LogUtil.e("CTAccessibleManger", "页面系数：" + fontScale + " 设置的px：" + targetSize)
}
