// Stand-in for the travel platform's foundation library: FoundationLibConfig holds the provider
// through which the library asks the app for its state and for confirmations. BaseInfoProvider's
// own answers are the library's defaults (plain confirmation dialogs, identity from
// AppInfoConfig); the app sets a subclass at start (ctrip.common.AppInitializer).
package ctrip.foundation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;

import ctrip.foundation.config.AppInfoConfig;

public class FoundationLibConfig {

    public interface DialogCallback {
        void onPositiveClick();

        void onNegativeClick();
    }

    public interface PrivacyDialogCallback {
        void onPositiveClick();

        void onNegativeClick();
    }

    public static class BaseInfoProvider {

        public String getClientID() {
            return AppInfoConfig.getClientId();
        }

        public String getUserAuth() {
            return AppInfoConfig.getUserAuth();
        }

        /** Whether the accessibility (dynamic font, screen reader) support is built in. */
        public boolean enableEAACompile() {
            return false;
        }

        public boolean enableDynamicFont() {
            return false;
        }

        public String getDuid() {
            return "";
        }

        public String getUdl() {
            return "";
        }

        public String getAbiType() {
            return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        }

        public boolean getPersonRecommendConfig() {
            return true;
        }

        public boolean getPrivacyRestrictedMode() {
            return false;
        }

        public boolean getVoiceOverEnabled() {
            return false;
        }

        public JSONObject getMobileConfigModelByCategory(String category) {
            return null;
        }

        /** Asks before leaving for another app; "appName" in the map names it. */
        public void openThirdApp(Context context, Intent intent, Map<String, String> info, final DialogCallback callback) {
            String appName = info == null ? null : info.get("appName");
            String message = TextUtils.isEmpty(appName) ? "Open another app?" : "Open " + appName + "?";
            confirm(context, message, callback);
        }

        /** Shows the confirmation before sharing to another app; returns whether it was shown. */
        public boolean showOneShareThirdAppDialog(Context context, String shareType, String showName, String dialogKey, DialogCallback callback) {
            if (!(context instanceof Activity)) {
                return false;
            }
            confirm(context, "Share to " + showName + "?", callback);
            return true;
        }

        public void showPrivacyDialog(final PrivacyDialogCallback callback) {
            Activity activity = FoundationContextHolder.getCurrentActivity();
            if (activity == null) {
                callback.onNegativeClick();
                return;
            }
            new AlertDialog.Builder(activity)
                    .setMessage("Agree to the privacy policy to go on?")
                    .setPositiveButton(android.R.string.ok, (d, w) -> callback.onPositiveClick())
                    .setNegativeButton(android.R.string.cancel, (d, w) -> callback.onNegativeClick())
                    .setCancelable(false)
                    .show();
        }

        private void confirm(Context context, String message, final DialogCallback callback) {
            Context host = context instanceof Activity ? context : FoundationContextHolder.getCurrentActivity();
            if (host == null) {
                callback.onPositiveClick();
                return;
            }
            Runnable show = () -> new AlertDialog.Builder(host)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, (d, w) -> callback.onPositiveClick())
                    .setNegativeButton(android.R.string.cancel, (d, w) -> callback.onNegativeClick())
                    .setCancelable(false)
                    .show();
            // Callers may ask from a worker thread (a finished download): the dialog shows on the main thread.
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                show.run();
            } else {
                new android.os.Handler(android.os.Looper.getMainLooper()).post(show);
            }
        }
    }

    private static BaseInfoProvider baseInfoProvider = new BaseInfoProvider();

    public static void setBaseInfoProvider(BaseInfoProvider provider) {
        if (provider != null) {
            baseInfoProvider = provider;
        }
    }

    public static BaseInfoProvider getBaseInfoProvider() {
        return baseInfoProvider;
    }
}
