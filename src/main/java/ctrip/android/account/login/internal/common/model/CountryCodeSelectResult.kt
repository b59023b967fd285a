package ctrip.android.account.login.internal.common.model

/**
 * Result of a country / region code selection.
 */
internal sealed interface CountryCodeSelectResult {
    /**
     * Represents a successful selection of a country / region code.
     *
     * @property countryCode The code of the selected country / region.
     * @property countryName The name of the selected country / region.
     */
    data class Success(val countryCode: String, val countryName: String) : CountryCodeSelectResult

    /**
     * Represents the cancellation of the country / region code selection.
     */
    data object Cancel : CountryCodeSelectResult
}
