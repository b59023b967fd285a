/*
 * Groups the login screen's look into one value: logo, background and three colors, each with a
 * default from the companion object. As a Serializable data class it can travel through Java
 * serialization and be compared or copied by field.
 */
package ctrip.android.account.login

import android.graphics.Color
import androidx.annotation.ColorInt
import java.io.Serializable

data class LoginAppUiConfiguration @JvmOverloads constructor(
    val appLogo: LoginAppLogo = LoginAppLogo.None,
    val appBackground: LoginAppBackground = LoginAppBackground.Url("https://dimg04.c-ctrip.com/images/1xg2u12000qe5len21936.webp"),
    @ColorInt val mainColor: Int = defaultMainColor,
    @ColorInt val buttonPressedColor: Int = defaultButtonPressedColor,
    @ColorInt val disabledColor: Int = defaultDisabledColor,
) : Serializable {
    companion object {
        @ColorInt
        @JvmStatic
        val defaultMainColor: Int = Color.parseColor("#006FF6")

        @ColorInt
        @JvmStatic
        val defaultButtonPressedColor: Int = Color.parseColor("#0058C5")

        @ColorInt
        @JvmStatic
        val defaultDisabledColor: Int = Color.parseColor("#C5C5C5")

        /**
         * Unlike the three stored defaults, this is a getter that parses the color string again on
         * every access, and it is not a constructor parameter, so it cannot be customized per
         * instance.
         */
        @get:ColorInt
        @JvmStatic
        val inputOutlineColor: Int
            get() = Color.parseColor("#C5C5C5")

        /**
         * A fixed serialVersionUID keeps serialized instances readable as long as this value stays
         * the same.
         */
        private const val serialVersionUID = 624735998001084195L
    }
}
