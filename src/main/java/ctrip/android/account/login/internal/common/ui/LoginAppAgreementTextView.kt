/*
 * Custom row that pairs a selectable checkbox icon with agreement text whose links can be tapped.
 * Every constructor inflates the same layout and applies identical checkbox and link styling.
 * Callers then set the text, the selected state and the icon's click listener through the three
 * setters. The view keeps no agreement flag of its own, so callers track consent themselves.
 */
package ctrip.android.account.login.internal.common.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import ctrip.android.account.login.R
import ctrip.android.account.login.internal.common.util.overrideUrlSpan
import ctrip.android.account.login.internal.common.util.setFastOnClickListener

class LoginAppAgreementTextView : LinearLayout {

    private val agreementCheckBox: ImageView
    private val privacyText: TextView

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(this.context).inflate(R.layout.login_app_agreement_text_view, this, true)

        // inflate attaches the layout to this view, so findViewById finds its children here.
        agreementCheckBox = findViewById(R.id.login_app_agreement_checkbox)
        privacyText = findViewById(R.id.login_app_agreement_text)

        // 设置复选框
        val checkboxStateList = StateListDrawable()
        val checkedDrawable = AppCompatResources.getDrawable(this.context, R.drawable.login_app_ic_login_selected)
        val uncheckedDrawable = AppCompatResources.getDrawable(this.context, R.drawable.login_app_ic_login_unselected)
        // Only the unchecked icon is tinted black; the checked icon keeps its own colors.
        uncheckedDrawable?.setTint(Color.BLACK)
        // StateListDrawable picks the first entry whose states match: this one matches when the
        // view is not selected, and the next one when it is selected.
        checkboxStateList.addState(
            intArrayOf(-android.R.attr.state_selected),
            uncheckedDrawable,
        )
        checkboxStateList.addState(
            intArrayOf(android.R.attr.state_selected),
            checkedDrawable,
        )
        // The empty state set matches anything, so it must stay last or it would hide the selected
        // entry.
        checkboxStateList.addState(
            intArrayOf(),
            uncheckedDrawable,
        )
        // From here the image follows the view's selected state, which setAgreementSelected sets.
        agreementCheckBox.setImageDrawable(checkboxStateList)

        // 设置链接文本
        privacyText.movementMethod = LinkMovementMethod.getInstance()
        // LinkMovementMethod makes clickable spans in the text respond to taps. Links use
        // near-black text, and a pressed link gets a black highlight at alpha 0x3f, about 25%
        // opacity.
        privacyText.setLinkTextColor(Color.parseColor("#111111"))
        privacyText.setHighlightColor(Color.argb(0x3f, 0x00, 0x00, 0x00))
    }

    /**
     * Same setup as the one-argument constructor, used for inflation from XML attributes.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(this.context).inflate(R.layout.login_app_agreement_text_view, this, true)

        agreementCheckBox = findViewById(R.id.login_app_agreement_checkbox)
        privacyText = findViewById(R.id.login_app_agreement_text)

        // 设置复选框
        val checkboxStateList = StateListDrawable()
        val checkedDrawable = AppCompatResources.getDrawable(this.context, R.drawable.login_app_ic_login_selected)
        val uncheckedDrawable = AppCompatResources.getDrawable(this.context, R.drawable.login_app_ic_login_unselected)
        uncheckedDrawable?.setTint(Color.BLACK)
        checkboxStateList.addState(
            intArrayOf(-android.R.attr.state_selected),
            uncheckedDrawable,
        )
        checkboxStateList.addState(
            intArrayOf(android.R.attr.state_selected),
            checkedDrawable,
        )
        checkboxStateList.addState(
            intArrayOf(),
            uncheckedDrawable,
        )
        agreementCheckBox.setImageDrawable(checkboxStateList)

        // 设置链接文本
        privacyText.movementMethod = LinkMovementMethod.getInstance()
        privacyText.setLinkTextColor(Color.parseColor("#111111"))
        privacyText.setHighlightColor(Color.argb(0x3f, 0x00, 0x00, 0x00))
    }

    /**
     * Same setup again, with a default style attribute.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(this.context).inflate(R.layout.login_app_agreement_text_view, this, true)

        agreementCheckBox = findViewById(R.id.login_app_agreement_checkbox)
        privacyText = findViewById(R.id.login_app_agreement_text)

        // 设置复选框
        val checkboxStateList = StateListDrawable()
        val checkedDrawable = AppCompatResources.getDrawable(this.context, R.drawable.login_app_ic_login_selected)
        val uncheckedDrawable = AppCompatResources.getDrawable(this.context, R.drawable.login_app_ic_login_unselected)
        uncheckedDrawable?.setTint(Color.BLACK)
        checkboxStateList.addState(
            intArrayOf(-android.R.attr.state_selected),
            uncheckedDrawable,
        )
        checkboxStateList.addState(
            intArrayOf(android.R.attr.state_selected),
            checkedDrawable,
        )
        checkboxStateList.addState(
            intArrayOf(),
            uncheckedDrawable,
        )
        agreementCheckBox.setImageDrawable(checkboxStateList)

        // 设置链接文本
        privacyText.movementMethod = LinkMovementMethod.getInstance()
        privacyText.setLinkTextColor(Color.parseColor("#111111"))
        privacyText.setHighlightColor(Color.argb(0x3f, 0x00, 0x00, 0x00))
    }

    fun setAgreementIconClickListener(onClickListener: View.OnClickListener?) {
        // The listener goes on the icon only; taps on links are handled by the text's movement
        // method.
        agreementCheckBox.setFastOnClickListener(onClickListener)
    }

    fun setAgreementSelected(isSelected: Boolean) {
        // Changing this only redraws the icon; no listener is notified.
        agreementCheckBox.isSelected = isSelected
    }

    fun setPrivacyText(text: CharSequence?) {
        // Null clears the text; any other text passes through overrideUrlSpan before it is shown.
        privacyText.text = text?.let { text.overrideUrlSpan() }
    }
}
