/*
 * Lets JavaScript show and hide native loading indicators. These are a tip-style loading view on
 * CRNBaseActivity, plus mask and icon views handled by the configured UI config. Every handler
 * moves its work onto the UI thread with UiThreadUtil.runOnUiThread, because views may only be
 * touched there. The mask-show handler answers the callback from onBack, while the three hide and
 * icon handlers answer right after the UI config call returns; show and hide never call back.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;

public class CRNLoadingPlugin implements CRNPlugin {
    /**
     * Keys missing from the bridge map keep these defaults, and an extOffset of -1 is passed to
     * showLoading as is.
     */
    public static class LoadingParams {
        public String tips;
        public boolean needOffset;
        public boolean needBack;
        public float extOffset = -1;
    }

    /**
     * Defaults for the mask view: cancelable starts true and text starts empty when the map lacks
     * them or cannot be converted.
     */
    public static class ProgressParams {
        public boolean cancelable = true;
        public String text = "";
    }

    @Override
    public String getPluginName() {
        return "Loading";
    }

    @CRNPluginMethod("show")
    public void show(final Activity activity, final String method, final ReadableMap data, final Callback callback) {
        LoadingParams converted = ReactNativeJson.convertToPOJO(data, LoadingParams.class);
        // Conversion runs on the calling thread; a failed conversion falls back to all-default
        // parameters instead of skipping the loading view.
        final LoadingParams loadingParams = converted != null ? converted : new LoadingParams();
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any activity that is not a CRNBaseActivity is ignored here without notice.
                if (activity instanceof CRNBaseActivity) {
                    ((CRNBaseActivity)activity).showLoading(loadingParams.tips, loadingParams.needOffset, loadingParams.needBack, loadingParams.extOffset);
                }
            }
        });
    }

    @CRNPluginMethod("hide")
    public void hide(final Activity activity, final String method, ReadableMap data, Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the passed activity is not a CRNBaseActivity, the current activity from the
                // context config is tried, so hide can still close a loading view on that screen.
                if (activity instanceof CRNBaseActivity) {
                    ((CRNBaseActivity)activity).hideLoading();
                } else if (CRNConfig.getContextConfig().getCurrentActivity() instanceof CRNBaseActivity) {
                    ((CRNBaseActivity) CRNConfig.getContextConfig().getCurrentActivity()).hideLoading();
                }
            }
        });
    }

    @CRNPluginMethod("showMaskLoading")
    public void showMaskLoading(final Activity activity, final String method, final ReadableMap data, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressParams progressParams = ReactNativeJson.convertToPOJO(data, ProgressParams.class);
                if (progressParams == null) {
                    progressParams = new ProgressParams();
                }
                // The callback fires only from onBack, not when the mask appears, so JavaScript
                // hears back only once that back action happens.
                CRNConfig.getUiConfig().showMaskView(activity, progressParams, new OnMaskBackCallback() {
                    @Override
                    public void onBack() {
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(method));
                    }
                });
            }
        });
    }

    @CRNPluginMethod("hideMaskLoading")
    public void hideMaskLoading(final Activity activity, final String method, final ReadableMap data, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CRNConfig.getUiConfig().hideMaskView(activity, method, data, callback);
                // Success is reported as soon as hideMaskView returns on the UI thread.
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(method));
            }
        });
    }

    /**
     * JavaScript reaches this under the annotation value showIconicLoading, not the Java method
     * name; hideIconLoading below works the same way.
     */
    @CRNPluginMethod("showIconicLoading")
    public void showIconLoading(final Activity activity, final String method, final ReadableMap data, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CRNConfig.getUiConfig().showIconView(activity, method, data, callback);
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(method));
            }
        });
    }

    @CRNPluginMethod("hideIconicLoading")
    public void hideIconLoading(final Activity activity, final String method, final ReadableMap data, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CRNConfig.getUiConfig().hideIconView(activity, method, data, callback);
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(method));
            }
        });
    }

    /**
     * Passed to showMaskView; its onBack is where showMaskLoading answers the callback.
     */
    public interface OnMaskBackCallback {
        void onBack();
    }
}
