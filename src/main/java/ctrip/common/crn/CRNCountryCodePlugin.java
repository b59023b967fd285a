/*
 * Exposes the "CountryCode" bridge method that opens the login module's country code picker
 * through Bus.callData, preselecting the entry described by the params. Each item the user taps is
 * answered with the success map plus the chosen country's JSON converted to a map.
 */
package ctrip.common.crn;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;

import ctrip.android.bus.Bus;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.ctbloginlib.network.GetCountryCode;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.crn.utils.ReactNativeJson;

import java.util.HashMap;

import org.json.JSONObject;

public class CRNCountryCodePlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "CountryCode";
    }

    @CRNPluginMethod("selectCountryCode")
    public void selectCountryCode(Activity activity, final String callId, ReadableMap params, final Callback callback) {
        // Requires params to be a ReadableNativeMap. An empty map opens nothing and never invokes
        // the callback.
        HashMap<String, Object> selectParams = ((ReadableNativeMap)params).toHashMap();
        if (!selectParams.isEmpty()) {
            GetCountryCode.CountryCodeInfoModel selected = new GetCountryCode.CountryCodeInfoModel();
            // Numbers from JS arrive as Number and are truncated by intValue, and a missing key
            // gives 0. A value of the wrong type throws ClassCastException, which is caught.
            // Fields set before the throw are kept, and the picker still opens.
            try {
                Object code = selectParams.get("countryCode");
                selected.code = (code == null ? 0 : ((Number) code).intValue());
                selected.cn = (String) selectParams.get("showName");
                Object open = selectParams.get("needSMS");
                selected.open = (open == null ? 0 : ((Number) open).intValue());
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

            Bus.callData(activity, "loginUI/selectCountryCode", selected, new CtripLoginManager.CountryCodeSelCallBack() {
                @Override
                public void onItemClick(GetCountryCode.CountryCodeInfoModel codeInfoModel) {
                    // The callback gets two values: the success map for callId and the selected
                    // country as a map.
                    Object resAry[] = new Object[2];
                    JSONObject countrySelectInfo = codeInfoModel.toJSONString(codeInfoModel);
                    resAry[0] = CRNPluginManager.buildSuccessMap(callId);
                    resAry[1] = ReactNativeJson.convertJsonToMap(countrySelectInfo);
                    callback.invoke(resAry);
                }
            });
        }
    }
}
