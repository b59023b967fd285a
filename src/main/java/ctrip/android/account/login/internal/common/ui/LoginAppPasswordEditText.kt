/*
 * Password input field with an eye button that switches the text between masked and visible. The
 * button's selected state decides whether the password is shown. A click flips that state through
 * setMaskEyeSelected, which resets the input type, moves the cursor to the end and then notifies
 * the optional listener. The init block builds the eye icon and applies masking for the button's
 * starting state.
 */
package ctrip.android.account.login.internal.common.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.text.InputType
import android.util.AttributeSet
import android.widget.ImageButton
import ctrip.android.account.login.LoginAppUiConfiguration
import ctrip.android.account.login.R
import ctrip.android.account.login.internal.common.util.setFastOnClickListener
import ctrip.android.account.login.internal.common.util.toDrawable

internal class LoginAppPasswordEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LoginAppEditText(context, attrs) {

    /**
     * Its isSelected flag is the only record of whether the password is currently visible.
     */
    private val showRawInput: ImageButton = findViewById(R.id.login_app_edit_text_show_raw_input)
    private var checkedChangeListener: MaskEyeCheckedChangeListener? = null

    init {
        // StateListDrawable uses the first state set that matches. Unselected shows closed eyes,
        // selected shows open eyes, and the empty set is a fallback for any other state.
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(
            intArrayOf(-android.R.attr.state_selected),
            R.drawable.login_app_close_eyes.toDrawable(this.context)
        )
        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_selected),
            R.drawable.login_app_open_eyes.toDrawable(this.context)
        )
        stateListDrawable.addState(
            intArrayOf(),
            R.drawable.login_app_close_eyes.toDrawable(this.context)
        )
        showRawInput.setImageDrawable(stateListDrawable)
        showRawInput.imageTintList = ColorStateList.valueOf(Color.BLACK)
        showRawInput.setFastOnClickListener {
            setMaskEyeSelected(!it.isSelected)
        }
        // Applied directly here because setMaskEyeSelected returns early when the state does not
        // change, so it would never set the initial input type.
        togglePasswordTextVisualState(showRawInput.isSelected)
    }

    private fun togglePasswordTextVisualState(isSelected: Boolean) {
        // VISIBLE_PASSWORD shows the characters, while PASSWORD masks them. Both keep
        // TYPE_CLASS_TEXT.
        editText.inputType = if (isSelected) {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        // 切换光标在末尾
        editText.text.let {
            // Changing inputType can move the caret. For the text "abc" this sets the selection to
            // 3.
            editText.setSelection(it.length)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.login_app_edit_text_password
    }

    override fun setColorTheme(loginAppUiConfiguration: LoginAppUiConfiguration) {
        super.setColorTheme(loginAppUiConfiguration)
        // After the base theme is applied, the eye icon tint is set back to black whatever the
        // configuration says.
        showRawInput.imageTintList = ColorStateList.valueOf(Color.parseColor("#000000"))
    }

    fun setMaskEyeCheckedChangeListener(checkedChangeListener: MaskEyeCheckedChangeListener) {
        this.checkedChangeListener = checkedChangeListener
    }

    fun setMaskEyeSelected(selected: Boolean) {
        // Returning early on an unchanged value keeps the listener from firing for calls that
        // change nothing.
        if (showRawInput.isSelected == selected) {
            return
        }
        showRawInput.isSelected = selected
        togglePasswordTextVisualState(showRawInput.isSelected)
        // The listener runs after the input type is updated, so it sees the field already in its
        // new state.
        checkedChangeListener?.onChanged(showRawInput.isSelected)
    }

    fun interface MaskEyeCheckedChangeListener {
        fun onChanged(checked: Boolean)
    }

}
