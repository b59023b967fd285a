/*
 * Names the four steps logged while the Google map page loads: map created, tiles loaded, a web
 * view error and a web view SSL error.
 */
package ctrip.android.map.adapter.google.model;

import ctrip.android.map.adapter.model.CAdapterMapLogStep;

/**
 * The logged steps of the Google map page.
 */
public class CAdapterGoogleMapLogStep extends CAdapterMapLogStep {
    public static final CAdapterGoogleMapLogStep GOOGLE_MAP_CREATED = new CAdapterGoogleMapLogStep("googleMapCreated");
    public static final CAdapterGoogleMapLogStep GOOGLE_MAP_TILESLOADED = new CAdapterGoogleMapLogStep("googleMapTilesLoaded");
    public static final CAdapterGoogleMapLogStep GOOGLE_WEBVIEW_ERROR = new CAdapterGoogleMapLogStep("googleWebViewError");
    public static final CAdapterGoogleMapLogStep GOOGLE_WEBVIEW_SSLERROR = new CAdapterGoogleMapLogStep("googleWebViewSslError");

    /**
     * Private, so no code outside this class can create further steps.
     */
    private CAdapterGoogleMapLogStep(String name) {
        super(name);
    }
}
