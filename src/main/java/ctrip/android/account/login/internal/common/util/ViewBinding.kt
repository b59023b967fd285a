/*
 * Connects views to observable state. TextView.bind and EditText.bind collect a Flow through
 * repeatOnLifecycle at STARTED on Dispatchers.Main.immediate and write only values that differ
 * from the current text. observeForLoading turns a LiveData<Boolean> into showing or dismissing a
 * progress dialog. onValueChanged forwards each finished edit as a String.
 */
package ctrip.android.account.login.internal.common.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import ctrip.android.account.login.internal.common.coroutines.repeatOnLifecycle
import ctrip.base.component.dialog.CtripDialogExchangeModel
import ctrip.base.component.dialog.CtripDialogManager
import ctrip.base.component.dialog.CtripDialogType
import ctrip.base.ui.base.lifecycle.doOnLifecycle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow

fun TextView.bind(lifecycleOwner: LifecycleOwner, source: Flow<CharSequence>) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, Dispatchers.Main.immediate) {
        source.collect {
            // Skipping equal content avoids a needless text reset and relayout.
            if (!text.contentEquals(it)) {
                text = it
            }
        }
    }
}

fun LifecycleOwner.observeForLoading(
    isLoading: LiveData<Boolean>, fragmentManager: FragmentManager, tag: String
) {
    // This variable is shared by the observer and the lifecycle callback, so each call tracks at
    // most one dialog.
    var loadingDialog: DialogFragment? = null
    // The dialog model is built once and reused for every show.
    val loadingDialogModel: CtripDialogExchangeModel = CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
        CtripDialogType.PROGRESS, tag
    ).setBackable(false).setSpaceable(false).setDialogContext("").creat()
    isLoading.observe(this, Observer { loading ->
        if (loading) {
            // Dismissing first means two true values in a row leave one dialog instead of two.
            loadingDialog?.dismissAllowingStateLoss()
            loadingDialog =
                CtripDialogManager.showDialogFragment(
                    fragmentManager, loadingDialogModel, null, null
                )
        } else {
            // dismissAllowingStateLoss avoids the exception that dismiss() throws after the
            // fragment state has been saved.
            loadingDialog?.dismissAllowingStateLoss()
            loadingDialog = null
        }
    })
    // Whatever dialog is still tracked when this callback runs is dismissed and forgotten, so it
    // isn't left on screen.
    lifecycle.doOnLifecycle {
        loadingDialog?.dismissAllowingStateLoss()
        loadingDialog = null
    }
}

fun EditText.onValueChanged(action: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // A null Editable skips the action.
            val str = s ?: return
            action(str.toString())
        }
    })
}

fun EditText.bind(lifecycleOwner: LifecycleOwner, source: Flow<CharSequence>) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, Dispatchers.Main.immediate) {
        source.collect {
            // Setting the text fires TextWatchers such as onValueChanged, so skipping equal
            // content prevents an echo back into the source.
            if (!text.contentEquals(it)) {
                // setText resets the cursor, so the selection is saved first and then clamped to
                // the new length. For example, a cursor at 8 with new text of length 5 becomes
                // setSelection(5, 5).
                val ss = selectionStart
                val se = selectionEnd
                setText(it, TextView.BufferType.EDITABLE)
                setSelection(ss.coerceAtMost(it.length), se.coerceAtMost(it.length))
            }
        }
    }
}
