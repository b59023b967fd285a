/*
 * Phone number field that adds a tappable country-code prefix to the shared edit text. On creation
 * it bolds the code and sets the hint to 15dp. Callers set the shown code with setCountryCode and
 * receive taps on the prefix area through setOnCountryCodeContainerClickListener.
 */
package ctrip.android.account.login.internal.common.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.account.login.LoginAppUiConfiguration
import ctrip.android.account.login.R
import ctrip.android.account.login.internal.common.util.setFastOnClickListener
import ctrip.base.ui.base.widget.CustomLayoutUtils

internal class LoginAppPhoneInputEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LoginAppEditText(context, attrs) {

    private val countryCodeContainer: LinearLayout = findViewById(R.id.login_app_edit_text_country_code_container)
    private val countryCodeTextView: TextView = findViewById(R.id.login_app_edit_text_country_code_text)

    init {
        CustomLayoutUtils.setBold(countryCodeTextView, true)
        // hintText comes from the base class, so this size applies only to this phone variant.
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F)
    }

    override fun getLayoutId(): Int {
        return R.layout.login_app_edit_text_phone_input
    }

    /**
     * Only delegates, so the phone field gets exactly the base theming.
     */
    override fun setColorTheme(loginAppUiConfiguration: LoginAppUiConfiguration) {
        super.setColorTheme(loginAppUiConfiguration)
    }

    @SuppressLint("SetTextI18n")
    fun setCountryCode(countryCode: String) {
        // The code is passed without a plus sign: "86" displays as "+86", and "+86" would display
        // as "++86".
        countryCodeTextView.text = "+$countryCode"
    }

    fun setOnCountryCodeContainerClickListener(listener: View.OnClickListener){
        // The listener is bound to the whole container, so a tap anywhere in the prefix area
        // triggers it, not only a tap on the text.
        countryCodeContainer.setFastOnClickListener(listener)
    }
}
