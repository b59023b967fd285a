/*
 * Hosts the country code selection fragment, built from the launching intent's extras, and passes
 * a picked code on to a callback held in a static field before closing. Callers must set that
 * callback with setCountryCodeCallBack before a pick, and it stays set until replaced.
 */
package ctrip.android.ctblogin.countrycode;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.ctblogin.interfaces.CountryCodeSelCallBack;
import ctrip.android.ctbloginlib.network.GetCountryCode;
import ctrip.android.ctlogin.uilib.CtripBaseFragment;

public class CTCountryCodesSelActivity extends CtripBaseActivity implements CountryCodeSelCallBack {
    /**
     * Being static, it is shared by every instance and outlives each activity.
     */
    private static CountryCodeSelCallBack countryCodeSelCallBack;

    public static void setCountryCodeCallBack(CountryCodeSelCallBack callBack) {
        countryCodeSelCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CtripBaseFragment newInstance = CTCountryCodesSelFragment.getNewInstance(getIntent().getExtras());
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager != null) {
            CtripFragmentExchangeController.initFragment(supportFragmentManager, newInstance, newInstance.getTagName());
        }
    }

    @Override // ctrip.android.ctblogin.interfaces.CountryCodeSelCallBack
    public void onItemClick(GetCountryCode.CountryCodeInfoModel countryCodeInfoModel) {
        // With no callback the pick is dropped, but the activity still finishes.
        CountryCodeSelCallBack callBack = countryCodeSelCallBack;
        if (callBack != null) {
            callBack.onItemClick(countryCodeInfoModel);
        }
        finish();
    }
}
