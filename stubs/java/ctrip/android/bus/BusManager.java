// Stand-in for the travel platform's bus library: parses the host out of "host/action" names
// and bus URLs and asks the app's BusObjectProvider for the endpoint.
package ctrip.android.bus;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public class BusManager {

    public interface AsyncBusObjectCallback {
        void onFindBusObject(BusObject object);
    }

    private static BusObjectProvider provider;

    public static void setBusObjectProvider(BusObjectProvider busObjectProvider) {
        provider = busObjectProvider;
    }

    /** "host/action" gives "host". */
    public static String parseBizNameHost(String bizName) {
        if (TextUtils.isEmpty(bizName)) {
            return "";
        }
        int slash = bizName.indexOf('/');
        return slash < 0 ? bizName : bizName.substring(0, slash);
    }

    /** "scheme://host/path" gives "host". */
    public static String parseUrlHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    public static BusObject findBusObject(String host) {
        return provider == null ? null : provider.findBusObject(host);
    }

    public static void asyncFindBusObject(Context context, String host, AsyncBusObjectCallback callback) {
        if (provider == null) {
            callback.onFindBusObject(null);
            return;
        }
        provider.asyncFindBusObject(context, host, callback);
    }

    public static void asyncFindBusObject(Context context, String host, boolean allowCreateIfNotExist, AsyncBusObjectCallback callback) {
        if (provider == null) {
            callback.onFindBusObject(null);
            return;
        }
        provider.asyncFindBusObject(context, host, allowCreateIfNotExist, callback);
    }

    public static boolean register(BusObject object) {
        return provider != null && provider.register(object);
    }
}
