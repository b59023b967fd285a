/*
 * Null-safe static helpers for Android accessibility on single views: spoken announcements, focus
 * events, role overrides through an accessibility delegate, and content descriptions. Each helper
 * does nothing when the view is null. @JvmStatic lets Java callers use them directly. The role
 * setters replace any delegate already on the view. setViewContentDescriptionAsync routes both its
 * immediate clear and its delayed write through setViewContentDescription.
 */
package ctrip.base.ui.mediatools.util

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.ImageView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import ctrip.foundation.util.threadUtils.ThreadUtils
import kotlin.jvm.JvmStatic

/**
 * 无障碍辅助方法
 */
object CTMediaToolsAccessibilityUtil {
    /**
     * view无障碍evnet
     */
    @JvmStatic
    fun announceForAccessibility(view: View?, text: String?) {
        view?.announceForAccessibility(text)
    }

    /**
     * view获取无障碍焦点
     */
    @JvmStatic
    fun requestViewAccessibilityFocus(view: View?) {
        view?.let {
            // A view with zero height may not be laid out yet, so the focus event is posted to run
            // after the view's pending work rather than sent now.
            if (it.height > 0) {
                it.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            } else {
                it.post { it.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED) }
            }
        }
    }

    /**
     * view赋予无障碍Button属性
     */
    @JvmStatic
    fun setViewAccessibilityButton(view: View?) {
        view?.let {
            // Installing a delegate replaces any earlier one, so if this and
            // setViewAccessibilityImageView are both applied to one view, only the last call's
            // role is reported.
            ViewCompat.setAccessibilityDelegate(
                it,
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfoCompat
                    ) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        // Reporting the Button class name makes screen readers announce the view
                        // as a button, whatever its real class.
                        info.className = Button::class.java.name
                    }
                }
            )
        }
    }


    /**
     * view赋予无障碍ImageView属性
     */
    @JvmStatic
    fun setViewAccessibilityImageView(view: View?) {
        view?.let {
            ViewCompat.setAccessibilityDelegate(
                it,
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfoCompat
                    ) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        info.className = ImageView::class.java.name
                    }
                }
            )
        }
    }

    /**
     * view设置无障碍contentDescription
     */
    @JvmStatic
    fun setViewContentDescription(view: View?, text: String?) {
        view?.contentDescription = text
    }

    /**
     * view设置无障碍contentDescription，先置空，延迟200ms后再设置
     */
    @JvmStatic
    fun setViewContentDescriptionAsync(view: View?, text: String?) {
        // The description is cleared first and written again after 200 ms, so it really changes
        // value even when the new text equals the old one. The view stays captured by the posted
        // runnable until it runs.
        setViewContentDescription(view, "")
        ThreadUtils.runOnUiThread(Runnable {
            setViewContentDescription(view, text)
        }, 200)
    }


    /**
     * view赋予无障碍Button属性
     */
    @JvmStatic
    fun setViewsAccessibilityButton(vararg views: View) {
        // Every view gets its own delegate, in the order passed.
        views.forEach {
            setViewAccessibilityButton(it)
        }
    }
}
