// Stand-in for the platform Hybrid container's WebView: the page's plugins are added to it as
// JavaScript objects under their names (the platform's Hybrid library, not rebuilt).
package ctrip.android.view.h5v2.view;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.view.h5v2.plugin.H5Plugin;

public class H5WebView extends H5BaseWebView {
    private final List<H5Plugin> plugins = new ArrayList<>();

    @SuppressLint("SetJavaScriptEnabled")
    public H5WebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    @SuppressLint("JavascriptInterface")
    public void addPlugin(H5Plugin plugin) {
        plugins.add(plugin);
        addJavascriptInterface(plugin, plugin.getPluginName());
    }

    public List<H5Plugin> getPlugins() {
        return plugins;
    }

    public void loadUrlWithPackageCheck(String url, String extra) {
        loadUrl(url);
    }

    public void clearPlugins() {
        for (H5Plugin plugin : plugins) {
            removeJavascriptInterface(plugin.getPluginName());
            plugin.clear();
        }
        plugins.clear();
    }
}
