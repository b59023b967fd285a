// Stand-in for the travel platform's base-business library: CustomerHeaderManager, the extra
// HTTP headers a tester set for a debug build (kept in preferences, name to value).
package ctrip.android.basebusiness.debug;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import ctrip.foundation.FoundationContextHolder;

public class CustomerHeaderManager {
    private static final CustomerHeaderManager INSTANCE = new CustomerHeaderManager();

    public static CustomerHeaderManager getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getTargetHttpHeaderMap() {
        Map<String, String> headers = new HashMap<>();
        Context context = FoundationContextHolder.getContext();
        if (context != null) {
            for (Map.Entry<String, ?> entry : context.getSharedPreferences("customer_http_header", Context.MODE_PRIVATE).getAll().entrySet()) {
                headers.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return headers;
    }
}
