/*
 * View extensions that hide or show the soft keyboard through InputMethodManager. Hiding first
 * drops focus and acts only if the view had focus; showing first requests focus on the EditText.
 * Both pass a ResultReceiver that only logs the result code. Both return silently if the input
 * method service is unavailable.
 */
package ctrip.android.account.login.internal.common.util

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import ctrip.foundation.util.LogUtil

internal fun View.hideSoftInput() {
    // A view without focus is left untouched, so calling this on an unfocused view does nothing.
    if (hasFocus()) {
        clearFocus()
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        inputMethodManager.hideSoftInputFromWindow(
            windowToken,
            0,
            object : ResultReceiver(null) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    LogUtil.d("HideSoftInput", "resultCode: $resultCode")
                }
            })
    }
}

internal fun EditText.showSoftInput() {
    // showSoftInput acts on the focused view, so focus is requested before the call.
    requestFocus()
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    inputMethodManager.showSoftInput(
        this,
        0,
        object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                LogUtil.d("ShowSoftInput", "resultCode: $resultCode")
            }
        }
    )
}
