// Stand-in for the travel platform's base-business library: CTStorage, a domain/key store whose
// values may expire (expires in seconds, -1 for never). Each domain is one SharedPreferences
// file holding {value, expireAt} per key. Secret values are stored the same way here.
package ctrip.android.basebusiness.db;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class CTStorage {
    private static final CTStorage INSTANCE = new CTStorage();

    public interface ResultCallback {
        void onResult(String value);
    }

    public interface ResultAllKeysCallback {
        void onResult(Map<String, Map<String, String>> value);
    }

    public static CTStorage getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(String domain) {
        return FoundationContextHolder.getContext().getSharedPreferences("ctstorage_" + domain, Context.MODE_PRIVATE);
    }

    public boolean set(String domain, String key, String value, long expires) {
        return set(domain, key, value, expires, false, true);
    }

    public boolean set(String domain, String key, String value, long expires, boolean isSecret) {
        return set(domain, key, value, expires, isSecret, true);
    }

    /** sync false writes in the background. */
    public boolean set(String domain, String key, String value, long expires, boolean isSecret, boolean sync) {
        if (domain == null || key == null) {
            return false;
        }
        if (value == null) {
            return remove(domain, key);
        }
        try {
            JSONObject entry = new JSONObject();
            entry.put("value", value);
            entry.put("expireAt", expires < 0 ? -1 : System.currentTimeMillis() + expires * 1000L);
            SharedPreferences.Editor editor = prefs(domain).edit().putString(key, entry.toString());
            if (sync) {
                return editor.commit();
            }
            editor.apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void setAsync(final String domain, final String key, final String value, final long expires) {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                set(domain, key, value, expires);
            }
        });
    }

    public String get(String domain, String key, String defaultValue) {
        return get(domain, key, defaultValue, false);
    }

    public String get(String domain, String key, String defaultValue, boolean isSecret) {
        if (domain == null || key == null) {
            return defaultValue;
        }
        String raw = prefs(domain).getString(key, null);
        if (raw == null) {
            return defaultValue;
        }
        try {
            JSONObject entry = new JSONObject(raw);
            long expireAt = entry.optLong("expireAt", -1);
            if (expireAt >= 0 && expireAt < System.currentTimeMillis()) {
                remove(domain, key);
                return defaultValue;
            }
            return entry.optString("value", defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** Note the order: key first, then domain. The callback runs on the main thread. */
    public void getAsync(final String key, final String domain, final String defaultValue, final boolean isSecret,
                         final ResultCallback callback) {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final String value = get(domain, key, defaultValue, isSecret);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(value);
                    }
                });
            }
        });
    }

    /** Each live key of the domain to {"value": ..., "expireAt": ...}. */
    public void getAllKeysAsync(final String domain, final ResultAllKeysCallback callback) {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final Map<String, Map<String, String>> all = new HashMap<>();
                for (String key : prefs(domain).getAll().keySet()) {
                    String value = get(domain, key, null);
                    if (value != null) {
                        Map<String, String> entry = new HashMap<>();
                        entry.put("value", value);
                        try {
                            entry.put("expireAt", String.valueOf(new JSONObject(prefs(domain).getString(key, "{}")).optLong("expireAt", -1)));
                        } catch (Exception ignored) {
                        }
                        all.put(key, entry);
                    }
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(all);
                    }
                });
            }
        });
    }

    public boolean remove(String domain, String key) {
        return prefs(domain).edit().remove(key).commit();
    }
}
