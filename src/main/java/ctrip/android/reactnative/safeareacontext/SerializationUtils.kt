/*
 * Converts EdgeInsets from pixels to density-independent pixels and packs them under the keys top,
 * right, bottom and left, either as a plain Kotlin map or as a React Native bridge map.
 */
package ctrip.android.reactnative.safeareacontext

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.PixelUtil

fun edgeInsetsToJavaMap(insets: EdgeInsets): Map<String, Double> = mapOf(
          "top" to PixelUtil.toDIPFromPixel(insets.top).toDouble(),
          "right" to PixelUtil.toDIPFromPixel(insets.right).toDouble(),
          "bottom" to PixelUtil.toDIPFromPixel(insets.bottom).toDouble(),
          "left" to PixelUtil.toDIPFromPixel(insets.left).toDouble())

/**
 * The bridge map from Arguments is the form that can be handed to JavaScript, and each Float
 * result is widened to Double because putDouble takes doubles.
 */
fun edgeInsetsToJsMap(insets: EdgeInsets): WritableMap = Arguments.createMap().apply {
    putDouble("top", PixelUtil.toDIPFromPixel(insets.top).toDouble())
    putDouble("right", PixelUtil.toDIPFromPixel(insets.right).toDouble())
    putDouble("bottom", PixelUtil.toDIPFromPixel(insets.bottom).toDouble())
    putDouble("left", PixelUtil.toDIPFromPixel(insets.left).toDouble())
}
