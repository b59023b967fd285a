package ctrip.android.ctbloginlib.interfaces;

import ctrip.android.ctbloginlib.network.GetCountryCode;

/**
 * Receives the country code list; null when the request failed.
 */
public interface CountryCodeCallBack {
    void countryCodeReqFinish(GetCountryCode.GetCountryCodeResponse response);
}
