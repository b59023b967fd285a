/*
 * A login input field that inflates a layout holding a hint label, an outline background, an
 * EditText and a clear button. Typing and focus changes are written into one MutableStateFlow of
 * EditTextUiState. Three derived flows, each filtered with distinctUntilChanged, then set
 * clear-button visibility, the background's selected state and hint visibility. Callers read the
 * same state through uiState as a snapshot or through uiStateLiveData to observe it. setColorTheme
 * builds the two outlines that the background switches between as focus changes.
 */
package ctrip.android.account.login.internal.common.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import ctrip.android.account.login.LoginAppUiConfiguration
import ctrip.android.account.login.R
import ctrip.android.account.login.internal.common.util.dp
import ctrip.android.account.login.internal.common.util.dpF
import ctrip.android.account.login.internal.common.util.setFastOnClickListener
import ctrip.android.account.login.internal.common.util.showSoftInput
import ctrip.base.ui.base.widget.setBold
import ctrip.foundation.imm.CtripInputMethodManager
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Subclasses may supply another layout through getLayoutId, but it must still contain the four
 * view ids looked up in init.
 */
internal open class LoginAppEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Only the text watcher and the focus listener below write to this flow.
     */
    private val editTextState = MutableStateFlow(EditTextUiState())
    val uiStateLiveData: LiveData<EditTextUiState> = editTextState.asLiveData()

    val hintText: TextView
    private val editTextBackground: View
    val editText: EditText
    private val clearButton: ImageButton


    val uiState: EditTextUiState get() = editTextState.value

    init {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        hintText = findViewById<TextView>(R.id.login_app_edit_text_hint_view).also {
            it.setTextColor(Color.parseColor("#AAAAAA"))
        }
        editTextBackground = findViewById<View>(R.id.login_app_edit_text_background)
        editText = findViewById<EditText>(R.id.login_app_edit_text).also {
            it.setTextColor(Color.parseColor("#111111"))
            it.showSoftInputOnFocus = true
            it.setBold(true)
        }

        clearButton = findViewById<ImageButton>(R.id.login_app_edit_text_clear_button).also {
            // Setting empty text runs afterTextChanged, which sets isTextEmpty to true, hiding the
            // clear button and showing the hint again.
            it.setFastOnClickListener { editText.setText("") }
            it.imageTintList = ColorStateList.valueOf(Color.BLACK)
        }

        // A tap anywhere on the frame opens the keyboard and moves the cursor to the end of the
        // text, or to 0 when the text is null.
        setFastOnClickListener {
            editText.showSoftInput()

            editText.setSelection(editText.text?.length ?: 0)
        }

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // For example, typing "a" into an empty field yields isTextEmpty = false and text
                // = "a", while keeping hasFocus.
                editTextState.update { state ->
                    state.copy(
                        isTextEmpty = s.isNullOrEmpty(),
                        text = s?.toString() ?: ""
                    )
                }
            }
        })


        editText.onFocusChangeListener = object :View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Only focus changes on the inner EditText are recorded in the state.
                if(v == editText){
                    editTextState.update { it.copy(hasFocus = hasFocus) }
                }
            }
        }

        // The button is visible only when the field is focused and not empty. Focused with ""
        // gives GONE, focused with "a" gives VISIBLE, and unfocused with "a" gives GONE. These
        // observers use observeForever, so they are not bound to a lifecycle owner.
        editTextState.map { it.hasFocus && it.isTextEmpty.not() }.distinctUntilChanged().asLiveData().observeForever {
            clearButton.visibility = if (it) View.VISIBLE else View.GONE
        }
        // The selected flag picks the state_selected outline that setColorTheme adds.
        editTextState.map { it.hasFocus }.distinctUntilChanged().asLiveData().observeForever {
            editTextBackground.isSelected = it
        }



        // The hint acts as a placeholder and hides as soon as any text exists.
        editTextState.map { it.isTextEmpty }.distinctUntilChanged().asLiveData().observeForever {
            hintText.visibility = if (it) View.VISIBLE else View.GONE
        }
    }


    /**
     * Does nothing when unfocused. Clearing focus also sets hasFocus to false through the focus
     * listener.
     */
    fun hideSoftInput() {
        if (editText.hasFocus()) {
            editText.clearFocus()
            CtripInputMethodManager.hideSoftInput(editText)
        }
    }

    protected open fun getLayoutId(): Int = R.layout.login_app_edit_text

    open fun setColorTheme(loginAppUiConfiguration: LoginAppUiConfiguration) {
        // A StateListDrawable uses the first entry that matches. The selected outline must
        // therefore be added before the empty state set, which matches every state.
        editTextBackground.background = StateListDrawable().also { list ->
            GradientDrawable().also {
                it.cornerRadius = 6.dpF
                it.setStroke(1.dp, loginAppUiConfiguration.mainColor)
                list.addState(intArrayOf(android.R.attr.state_selected), it)
            }

            GradientDrawable().also {
                it.cornerRadius = 6.dpF
                it.setStroke((0.5).dp, LoginAppUiConfiguration.inputOutlineColor)
                list.addState(intArrayOf(), it)
            }
        }


        // The textCursorDrawable setter needs API 29, so older devices keep the default cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            editText.textCursorDrawable = GradientDrawable().also {
                it.cornerRadius = 1.5.dpF
                it.setColor(loginAppUiConfiguration.mainColor)
                it.setSize(3.dp, 24.dp)
            }
        }
        // Replaces the black tint set in init.
        clearButton.imageTintList = ColorStateList.valueOf(Color.parseColor("#C5C5C5"))
    }


    /**
     * The defaults describe an unfocused, empty field.
     */
    internal data class EditTextUiState(
        val hasFocus:Boolean = false,
        val isTextEmpty: Boolean = true,
        val text: String = ""
    )
}
