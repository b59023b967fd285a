/*
 * Accessibility helpers for image-editor views: they announce text, move focus, add actions, set
 * button roles and set descriptions. Each method does nothing for a null view. The one exception
 * is setViewContentDescriptionAsync, which still schedules its delayed call.
 */
package ctrip.base.ui.imageeditor.util

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Button

import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import ctrip.foundation.util.threadUtils.ThreadUtils

import kotlin.jvm.JvmStatic

object CTImageEditorAccessibilityUtil {

    @JvmStatic
    fun announceForAccessibility(view: View?, str: String?) {
        view?.announceForAccessibility(str)
    }

    @JvmStatic
    fun requestViewAccessibilityFocus(view: View?) {
        view ?: return
        // A height above zero means the view has been laid out. Otherwise the focus event is
        // posted to the view's message queue, so it is sent later rather than on an unmeasured
        // view.
        if (view.height > 0) {
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        } else {
            view.post { view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED) }
        }
    }

    @JvmStatic
    fun setViewAccessibilityAction(view: View?, actionCompat: AccessibilityNodeInfoCompat.AccessibilityActionCompat) {
        // Setting a delegate replaces any earlier one. If this method and
        // setViewAccessibilityButton are both called on the same view, only the last call has
        // effect.
        view?.let { v ->
            ViewCompat.setAccessibilityDelegate(v, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.addAction(actionCompat)
                }
            })
        }
    }


    @JvmStatic
    fun setViewAccessibilityButton(view: View?) {
        view?.let { v ->
            ViewCompat.setAccessibilityDelegate(v, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    // Reporting the Button class name makes accessibility services treat the view
                    // as a button, without changing the view itself.
                    info.className = Button::class.java.name
                }
            })
        }
    }

    @JvmStatic
    fun setViewsAccessibilityButton(vararg views: View?) {
        views.forEach {
            setViewAccessibilityButton(it)
        }
    }

    @JvmStatic
    fun setViewContentDescription(view: View?, str: String?) {
        view?.contentDescription = str
    }


    @JvmStatic
    fun setViewContentDescriptionAsync(view: View?, str: String?) {

        // The description is cleared first. The new text is then set 200 ms later on the UI
        // thread, so the changed label arrives as a separate, later update.
        setViewContentDescription(view, "")
        ThreadUtils.runOnUiThread({
            setViewContentDescription(view, str)
        }, 200L)
    }

}
