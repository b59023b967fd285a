package listeners;

import android.content.Context;

/**
 * The host app's opener of web pages linked from chat (ImSdk hands them to the app's web
 * container).
 */
public interface ImLauncher {
    void openUrl(Context context, String url, String title);
}
