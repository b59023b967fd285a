/*
 * Click listener that passes its stored arguments and the clicked view to shareFriendWithPrice.
 * result is a Ref.ObjectRef, so the handler and the creator share one mutable JSONObject slot.
 */
package com.ctrip.ctbeston.webview

import android.app.Activity
import android.view.View
import android.widget.PopupWindow
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

class PopupClickListener(
    val onConfirm: (String, String) -> Unit,
    val type: String,
    val activity: Activity,
    val items: JSONArray,
    val label: String?,
    val canEdit: Boolean,
    val result: Ref.ObjectRef<JSONObject?>,
    val popupWindow: PopupWindow

): View.OnClickListener {

    override fun onClick(view: View?) {
        shareFriendWithPrice(onConfirm, type, activity, items, label, canEdit, result, popupWindow, view)
    }

}
