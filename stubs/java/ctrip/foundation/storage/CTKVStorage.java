// Stand-in for the travel platform's foundation library: CTKVStorage, a key-value store split
// into domains; each domain is one SharedPreferences file.
package ctrip.foundation.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

import ctrip.foundation.FoundationContextHolder;

public class CTKVStorage {
    private static final CTKVStorage INSTANCE = new CTKVStorage();

    public static CTKVStorage getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(String domain) {
        return FoundationContextHolder.getContext().getSharedPreferences("ctkv_" + domain, Context.MODE_PRIVATE);
    }

    public String getString(String domain, String key, String defaultValue) {
        return prefs(domain).getString(key, defaultValue);
    }

    public boolean setString(String domain, String key, String value) {
        return prefs(domain).edit().putString(key, value).commit();
    }

    public boolean getBoolean(String domain, String key, boolean defaultValue) {
        return prefs(domain).getBoolean(key, defaultValue);
    }

    public boolean setBoolean(String domain, String key, boolean value) {
        return prefs(domain).edit().putBoolean(key, value).commit();
    }

    public boolean setInt(String domain, String key, int value) {
        return prefs(domain).edit().putInt(key, value).commit();
    }

    public boolean setLong(String domain, String key, long value) {
        return prefs(domain).edit().putLong(key, value).commit();
    }

    public boolean setFloat(String domain, String key, float value) {
        return prefs(domain).edit().putFloat(key, value).commit();
    }

    public Set<String> getStringSet(String domain, String key, Set<String> defaultValue) {
        return prefs(domain).getStringSet(key, defaultValue);
    }

    public boolean setStringSet(String domain, String key, Set<String> value) {
        return prefs(domain).edit().putStringSet(key, value).commit();
    }

    public boolean contains(String domain, String key) {
        return prefs(domain).contains(key);
    }

    public boolean remove(String domain, String key) {
        return prefs(domain).edit().remove(key).commit();
    }
}
