/*
 * Keeps at most one in-app notification dialog on screen and tracks whether one is up. show
 * dismisses any current dialog, creates and shows a new InnerNotifyDialog, sets shown and logs a
 * trace event; the dialog clears shown itself when dismissed. hide dismisses the current dialog,
 * and setCutoutMode is called by the dialog during onCreate. broadcastNotify shows nothing and
 * instead sends the model's fields as a local broadcast.
 */
package app.innernotify

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.Window

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import ctrip.business.innernotify.InnerNotifyModel
import ctrip.business.innernotify.InnerNotifyType
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.UBTLogUtil

import java.lang.reflect.Field

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object InnerNotifyManager {
    @JvmField
    var shown: Boolean = false
    /**
     * This still references the last dialog after it is dismissed, because it is never cleared.
     */
    private var currentDialog: InnerNotifyDialog? = null
    @JvmStatic
    fun dismissCurrent() {
        // A dialog that is already dismissed is left alone, so calling this repeatedly is
        // harmless.
        if (currentDialog != null && currentDialog?.isShowing() == true) {
            currentDialog!!.dismiss()
        }
    }

    @JvmStatic
    fun show(activity: Context, model: InnerNotifyModel) {
        // Any dialog already showing is dismissed first, so a new notification replaces the old
        // one instead of stacking on top of it.
        dismissCurrent()
        currentDialog = InnerNotifyDialog(activity, model)
        currentDialog?.setCanceledOnTouchOutside(true)
        currentDialog?.setCancelable(true)
        try {
            // If show throws, the exception is printed, shown is left unset, and the trace below
            // is still logged.
            currentDialog?.show()
            shown = true
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        //UBT
        val data: MutableMap<String?, Any?> = HashMap()
        if (model.titleType === InnerNotifyType.IM_SINGLE_MESSAGE) {
            data["type"] = "im_single"
        } else if (model.titleType === InnerNotifyType.IM_GROUP_MESSAGE) {
            data["type"] = "im_group"
        } else if (model.titleType === InnerNotifyType.ORDER_MESSAGE) {
            data["type"] = "order"
        } else if (model.titleType === InnerNotifyType.OTHER_MESSAGE) {
            data["type"] = "other"
        }
        data["url"] = model.url
        data["__xyz__"] = model.__xyz__
        UBTLogUtil.logTrace("o_inapp_notification_show", data)
    }

    @JvmStatic
    fun hide() {
        dismissCurrent()
    }


    fun setCutoutMode(window: Window) {
        // The cutout field only exists from API 28, and it is set by reflection. Any failure is
        // ignored, so the window keeps its default cutout behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            val lpCls: Class<*> = lp.javaClass
            val field: Field
            try {
                field = lpCls.getDeclaredField("layoutInDisplayCutoutMode")
                field.isAccessible = true
                field[lp] = 1 // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES.
                window.attributes = lp
            } catch (ex: Exception) {
            }
        }
    }

    @JvmStatic
    fun broadcastNotify(model: InnerNotifyModel) {
        // Only receivers registered with LocalBroadcastManager in this process for this action
        // string receive the broadcast. The extras mirror the model's fields under matching keys.
        val intent = Intent("ctrip.android.app.notification")
        intent.putExtra("titleType", model.titleType)
        intent.putExtra("title", model.title)
        intent.putExtra("body", model.body)
        intent.putExtra("url", model.url)
        intent.putExtra("intent", model.intent)
        intent.putExtra("__xyz__", model.__xyz__)
        intent.putExtra("isStrong", model.isStrong)
        val localBroadcastManager: LocalBroadcastManager =
            LocalBroadcastManager.getInstance(FoundationContextHolder.getContext())
        localBroadcastManager.sendBroadcast(intent)
    }
}
