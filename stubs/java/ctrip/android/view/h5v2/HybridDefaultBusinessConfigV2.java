// Stand-in for the platform Hybrid container's default business config: the answers an app config
// inherits (the platform's Hybrid library, not rebuilt).
package ctrip.android.view.h5v2;

import android.content.Context;
import android.content.Intent;
import android.webkit.SslErrorHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.view.h5v2.interfaces.H5WebViewClientListener;

public abstract class HybridDefaultBusinessConfigV2 implements HybridConfigV2.HybridBusinessConfig {
    @Override
    public Map<String, String> getAdditionalHttpHeaders(String host) {
        return new HashMap<>();
    }

    /** Certificate errors are refused. */
    @Override
    public boolean handleWebViewSSLError(SslErrorHandler handler, boolean flag) {
        if (handler != null) {
            handler.cancel();
        }
        return true;
    }

    @Override
    public JSONObject getHybridInitParams(Context context) {
        return new JSONObject();
    }

    @Override
    public H5WebViewClientListener getH5WebviewClientListener() {
        return null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
