/*
 * Static helpers for the accessibility of video player views: spoken announcements, font scale,
 * button role, content descriptions and screen reader traversal order. Each helper that takes a
 * nullable view does nothing when that view is null.
 */
package ctrip.base.ui.videoplayer.util

import android.content.Context
import android.view.View
import android.widget.Button

import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import ctrip.base.ui.videoplayer.externalapi.VideoPlayerExternalApiProvider

object CTVideoPlayerAccessibilityUtil {
    @JvmStatic
    fun announceForAccessibility(view: View?, speakString: String?) {
        view?.announceForAccessibility(speakString)
    }

    @JvmStatic
    fun getCurrentFontScale(context: Context): Float {
        return try {
            // The system font scale is used only when the external provider allows dynamic text
            // size; otherwise, or if the lookup throws, 1f keeps text at its unscaled size.
            if (VideoPlayerExternalApiProvider.userDynamicTextSize()) {
                context.getResources().getConfiguration().fontScale
            } else {
                1f
            }
        } catch (e: java.lang.Exception) {
            1f
        }
    }

    /**
     * 设置View为按钮
     */
    @JvmStatic
    fun setViewAccessibilityButton(view: View?) {
        view?.let {
            ViewCompat.setAccessibilityDelegate(
                it, object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfoCompat
                    ) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        // Reporting Button's class name makes accessibility services present the
                        // view as a button, while the node info filled in by super is kept.
                        info.className = Button::class.java.name
                    }
                })
        }
    }

    @JvmStatic
    fun setViewContentDescription(view: View?, contentDescription: String?) {
        view?.setContentDescription(contentDescription);
    }

    @JvmStatic
    fun setViewContentDescriptionAsync(view: View?, contentDescription: String?) {
        // However the view was set before, it ends up marked important for accessibility after the
        // description changes.
        view?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        view?.setContentDescription(contentDescription);
        view?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
    }

    /**
     * 设置系统无障碍焦点顺序
     */
    @JvmStatic
    fun setViewFocusOrder(vararg views: View) {
        if (views.size == 0) return
        // Each view is chained to its neighbours: for views A, B and C, B is traversed after A and
        // before C. A neighbour with id 0 is not linked, so the first view gets no after-link and
        // the last view gets no before-link.
        for (i in views.size - 1 downTo 0) {
            val curView = views[i]
            val preViewId = if (i - 1 >= 0 && i - 1 < views.size) views[i - 1].id else 0
            val nextViewId = if (i + 1 < views.size) views[i + 1].id else 0
            curView?.let {
                if (preViewId != 0) {
                    it.accessibilityTraversalAfter = preViewId
                }
                if (nextViewId != 0) {
                    it.accessibilityTraversalBefore = nextViewId
                }
            }
        }
    }
}
