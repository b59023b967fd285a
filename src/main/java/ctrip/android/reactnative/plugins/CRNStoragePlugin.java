/*
 * Exposes a key-value store to JavaScript by forwarding to the CTStorage singleton. Every handler
 * converts the bridge map into the same SaveParams shape and uses only the fields its operation
 * needs: save uses all five, load uses key, domain and isSecret, remove uses domain and key, and
 * getAllKeyValues uses domain. Only the two reads answer the callback, from inside CTStorage's
 * asynchronous result callbacks; save and remove return without calling it.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;

import java.util.Map;

public class CRNStoragePlugin implements CRNPlugin {
    public static class SaveParams {
        public String domain;
        public String key;
        public String value;
        /**
         * Stays -1 when JavaScript sends no expiry, and that value is what set receives.
         */
        public long expires = -1;
        public boolean isSecret;
    }
    @Override
    public String getPluginName() {
        return "Storage";
    }

    @CRNPluginMethod("save")
    public void save(final Activity activity, final String method, final ReadableMap data,
                        final Callback callback) {
        final SaveParams saveParams = ReactNativeJson.convertToPOJO(data, SaveParams.class);
        CTStorage.getInstance().set(saveParams.domain, saveParams.key, saveParams.value, saveParams.expires, saveParams.isSecret);
    }

    @CRNPluginMethod("load")
    public void load(final Activity activity, final String method, final ReadableMap data,
                        final Callback callback) {
        final SaveParams saveParams = ReactNativeJson.convertToPOJO(data, SaveParams.class);
        // getAsync takes key before domain, the reverse of set and remove; a null result reaches
        // JavaScript as an empty string, so a missing key and an empty stored value look the same.
        CTStorage.getInstance().getAsync(saveParams.key, saveParams.domain, null, saveParams.isSecret, new CTStorage.ResultCallback(){

            @Override
            public void onResult(String value) {
                CRNPluginManager.gotoCallback(callback,
                        CRNPluginManager.buildSuccessMap("load"), value == null ? "" : value);

            }
        });
    }

    @CRNPluginMethod("remove")
    public void remove(final Activity activity, final String method, final ReadableMap data,
                        final Callback callback) {
        final SaveParams saveParams = ReactNativeJson.convertToPOJO(data, SaveParams.class);
        CTStorage.getInstance().remove(saveParams.domain, saveParams.key);

    }

    @CRNPluginMethod("getAllKeyValues")
    public void getAllKeys(final Activity activity, final String method, final ReadableMap data,
                        final Callback callback) {
        final SaveParams saveParams = ReactNativeJson.convertToPOJO(data, SaveParams.class);
        CTStorage.getInstance().getAllKeysAsync(saveParams.domain, new CTStorage.ResultAllKeysCallback() {
            @Override
            public void onResult(Map<String, Map<String, String>> value) {
                // Copies the nested result into bridge maps; outer entries whose inner map is null
                // are dropped, so {a: {k: v}, b: null} becomes {a: {k: v}}, and a null overall
                // result still reports success with an empty map.
                final WritableNativeMap allKV = new WritableNativeMap();
                if(value != null) {
                    for(Map.Entry<String, Map<String, String>>  entry : value.entrySet()) {
                        if(entry.getValue() != null) {
                            final WritableNativeMap kv = new WritableNativeMap();
                            for(Map.Entry<String, String> kvEntry : entry.getValue().entrySet()) {
                                kv.putString(kvEntry.getKey(), kvEntry.getValue());
                            }
                            allKV.putMap(entry.getKey(), kv);
                        }
                    }
                }
                CRNPluginManager.gotoCallback(callback,
                        CRNPluginManager.buildSuccessMap("getAllKeyValues"), allKV);

            }
        });
    }

}
