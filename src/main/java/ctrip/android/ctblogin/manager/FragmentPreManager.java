/*
 * Opens the country code picker as a single-instance enum helper. It stores the caller's callback
 * on the picker activity class, passes the current selection as a serializable extra under
 * "SelectCountry", and starts the activity from the given context.
 */
package ctrip.android.ctblogin.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ctrip.android.ctblogin.countrycode.CTCountryCodesSelActivity;
import ctrip.android.ctblogin.interfaces.CountryCodeSelCallBack;
import ctrip.android.ctbloginlib.network.GetCountryCode;

public enum FragmentPreManager {
    INSTANCE;

    public void selectCountryCode(Context context,
                                  GetCountryCode.CountryCodeInfoModel model, CountryCodeSelCallBack callBack) {
        // The callback goes through a static setter rather than the Intent, and is set before
        // startActivity so it is in place when the picker starts.
        CTCountryCodesSelActivity.setCountryCodeCallBack(callBack);
        Intent countryCodeSelIntent = new Intent(context, CTCountryCodesSelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SelectCountry", model);
        countryCodeSelIntent.putExtras(bundle);
        context.startActivity(countryCodeSelIntent);
    }
}
