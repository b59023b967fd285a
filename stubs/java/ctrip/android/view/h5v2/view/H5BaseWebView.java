// Stand-in for the platform Hybrid container's WebView base: keeps the URL it was asked to load
// and answers plugin calls by running window.app.callback in the page (the platform's Hybrid
// library, not rebuilt).
package ctrip.android.view.h5v2.view;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class H5BaseWebView extends WebView {
    private String loadURL;
    private final LoadJsHolder loadJsHolder = new LoadJsHolder();

    public H5BaseWebView(Context context) {
        super(context);
    }

    public String getLoadURL() {
        return loadURL;
    }

    @Override
    public void loadUrl(String url) {
        loadURL = url;
        super.loadUrl(url);
    }

    public LoadJsHolder getLoadJsHolder() {
        return loadJsHolder;
    }

    public void callBackToH5(String tagName, Object result) {
        callBackToH5(tagName, null, result);
    }

    public void callBackToH5(String tagName, String errorMessage, Object result) {
        JSONObject callback = new JSONObject();
        try {
            callback.put("tagname", tagName);
            if (errorMessage != null) {
                callback.put("error_code", errorMessage);
            }
            callback.put("param", result == null ? JSONObject.NULL : result);
        } catch (JSONException e) {
            return;
        }
        final String js = "window.app && window.app.callback(" + callback + ");";
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, null);
            }
        });
    }

    public class LoadJsHolder {
        public void eventCallBackToH5(String tagName, String errorMessage, Object result) {
            callBackToH5(tagName, errorMessage, result);
        }
    }
}
