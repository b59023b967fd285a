// Stand-in for the CRN host's configuration: the app context (application, current activity, sub
// environment) and the host's loading views (the platform's React Native host, not rebuilt).
package ctrip.android.reactnative;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.reactnative.plugins.CRNLoadingPlugin;
import ctrip.foundation.FoundationContextHolder;

public class CRNConfig {
    private static final ContextConfig contextConfig = new ContextConfig();
    private static final UiConfig uiConfig = new UiConfig();

    public static ContextConfig getContextConfig() {
        return contextConfig;
    }

    public static UiConfig getUiConfig() {
        return uiConfig;
    }

    public static long getPreRenderDelayMS(String url) {
        return 0;
    }

    public static class ContextConfig {
        private String subEnv = "";

        public Application getApplication() {
            return FoundationContextHolder.getApplication();
        }

        public Activity getCurrentActivity() {
            return FoundationContextHolder.getCurrentActivity();
        }

        public String getSubEnv() {
            return subEnv;
        }

        public void setSubEnv(String subEnv) {
            this.subEnv = subEnv;
        }
    }

    /** The host's mask and icon loading views; a shown mask answers its back callback once hidden by the user. */
    public static class UiConfig {
        private CRNLoadingPlugin.OnMaskBackCallback maskBackCallback;
        private boolean iconShown;

        public void showMaskView(Activity activity, CRNLoadingPlugin.ProgressParams params, CRNLoadingPlugin.OnMaskBackCallback callback) {
            maskBackCallback = callback;
        }

        public void hideMaskView(Activity activity, String method, ReadableMap data, Callback callback) {
            maskBackCallback = null;
        }

        public void showIconView(Activity activity, String method, ReadableMap data, Callback callback) {
            iconShown = true;
        }

        public void hideIconView(Activity activity, String method, ReadableMap data, Callback callback) {
            iconShown = false;
        }

        public boolean isMaskShown() {
            return maskBackCallback != null;
        }

        public boolean isIconShown() {
            return iconShown;
        }

        /** The user pressed back on the mask. */
        public void backFromMask() {
            CRNLoadingPlugin.OnMaskBackCallback callback = maskBackCallback;
            maskBackCallback = null;
            if (callback != null) {
                callback.onBack();
            }
        }
    }
}
