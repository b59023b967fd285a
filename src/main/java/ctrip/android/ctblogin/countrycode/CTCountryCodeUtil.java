/*
 * Hands the chosen country code model straight to the given callback's onItemClick, so a null
 * callback makes the call throw.
 */
package ctrip.android.ctblogin.countrycode;

import ctrip.android.ctblogin.interfaces.CountryCodeSelCallBack;
import ctrip.android.ctbloginlib.network.GetCountryCode;

public class CTCountryCodeUtil {
    public void selectCountryCode(CountryCodeSelCallBack countryCodeSelCallBack, GetCountryCode.CountryCodeInfoModel countryCodeInfoModel) {
        countryCodeSelCallBack.onItemClick(countryCodeInfoModel);
    }
}
