package ctrip.android.devtools.url;

/**
 * Handles a developer URL scanned from a QR code: a package or mobile-config preview, or an
 * integration-test configuration. Anything else is left to the caller.
 */
public class CTDevUrlTools {
    public static boolean handlerDevToolsUrl(String url) {
        if (PackagePreViewManager.previewPacakge(url)) {
            return true;
        }
        return GlobalConfigManager.getInstance().handleUrl(url);
    }
}
