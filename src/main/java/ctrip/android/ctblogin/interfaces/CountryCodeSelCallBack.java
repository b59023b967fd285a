package ctrip.android.ctblogin.interfaces;

import ctrip.android.ctbloginlib.network.GetCountryCode;

/**
 * Receives the country the user picked on the country code screen.
 */
public interface CountryCodeSelCallBack {
    void onItemClick(GetCountryCode.CountryCodeInfoModel countryCodeInfoModel);
}
