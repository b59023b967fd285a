/*
 * Serves two JavaScript-callable A/B lookups: one experiment, or a batch of them. Each handler
 * converts the incoming ReadableMap into ABTestParams or MultiABTestParams. Every experiment then
 * goes through getABItem, which queries the shared CtripABTestingManager instance. The answer goes
 * through CRNPluginManager.gotoCallback, either as a success map plus data or as a failed map
 * carrying "no model".
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.crn.utils.ReactNativeJson;

import java.util.List;
import java.util.Map;

public class CRNABTestPlugin implements CRNPlugin {
    public static class MultiABTestParams {
        public List<ABTestParams> expData;
    }

    /**
     * Fields are filled by name from the bridge map; expCode picks the experiment and
     * statisticsMeta is passed unchanged to the manager lookup.
     */
    public static class ABTestParams {
        public String expCode;
        public Map<String, Object> statisticsMeta;
    }

    @Override
    public String getPluginName() {
        return "ABTesting";
    }

    @CRNPluginMethod("getABTestingInfo")
    public void getABTestingInfo(final Activity activity, final String method, final ReadableMap data, final Callback callback) {
        // Only a null conversion takes the failure branch; an experiment the manager does not know
        // still produces a success with an empty data map.
        ABTestParams abTestParams = ReactNativeJson.convertToPOJO(data, ABTestParams.class);
        if(abTestParams != null) {
            WritableNativeMap dataMap = getABItem(abTestParams);
            CRNPluginManager.gotoCallback(callback,
                    CRNPluginManager.buildSuccessMap("getABTestingInfo"), dataMap);
        } else{
            CRNPluginManager.gotoCallback(callback,
                    CRNPluginManager.buildFailedMap("getABTestingInfo", "no model"));
        }

    }

    @CRNPluginMethod("getMultiABTestingInfo")
    public void getMultiABTestingInfo(final Activity activity, final String method, final ReadableMap data, final Callback callback) {
        MultiABTestParams multiABTestParams = ReactNativeJson.convertToPOJO(data, MultiABTestParams.class);
        // A null object, an absent expData or an empty list all fail with "no model", so an empty
        // request never gets an empty success map.
        if(multiABTestParams != null && multiABTestParams.expData != null && !multiABTestParams.expData.isEmpty()) {
            WritableNativeMap dataMap = new WritableNativeMap();
            for (ABTestParams abTestParams : multiABTestParams.expData) {
                WritableNativeMap abMap = getABItem(abTestParams);
                // Results are keyed by expCode, so requesting codes A and B returns a map shaped
                // like {A: {...}, B: {...}}.
                dataMap.putMap(abTestParams.expCode, abMap);
            }
            CRNPluginManager.gotoCallback(callback,
                    CRNPluginManager.buildSuccessMap(method), dataMap);
        } else {
            CRNPluginManager.gotoCallback(callback,
                    CRNPluginManager.buildFailedMap(method, "no model"));
        }
    }

    private WritableNativeMap getABItem(ABTestParams abTestParams) {
        CtripABTestingManager.CtripABTestResultModel ctripABTestResultModel = CtripABTestingManager.getInstance().getABTestResultModelByExpCode(abTestParams.expCode, abTestParams.statisticsMeta);
        WritableNativeMap dataMap = new WritableNativeMap();
        // With no result model the map stays empty and callers receive {} instead of an error;
        // Attrs is turned from JSON into a nested map.
        if (ctripABTestResultModel != null) {
            dataMap.putString("ExpCode", ctripABTestResultModel.expCode);
            dataMap.putString("BeginTime", ctripABTestResultModel.beginTime);
            dataMap.putString("EndTime", ctripABTestResultModel.endTime);
            dataMap.putString("ExpVersion", ctripABTestResultModel.expVersion);
            dataMap.putString("ExpDefaultVersion", ctripABTestResultModel.expDefaultVersion);
            dataMap.putBoolean("State", ctripABTestResultModel.state);
            dataMap.putMap("Attrs", ReactNativeJson.convertJsonToMap(ctripABTestResultModel.attrs));
            dataMap.putString("ExpResult", ctripABTestResultModel.expResult);
        }
        return dataMap;
    }
}
