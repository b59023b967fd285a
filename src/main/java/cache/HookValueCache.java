package cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values the privacy hooks read once and serve again until their lifetime (in seconds) ends.
 */
public class HookValueCache {
    private static final HookValueCache instance = new HookValueCache();

    private static class Entry {
        final String value;
        final long expireAt;

        Entry(String value, long expireAt) {
            this.value = value;
            this.expireAt = expireAt;
        }
    }

    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    public static HookValueCache getInstance() {
        return instance;
    }

    /** The value put under key, or null when there is none or its lifetime has ended. */
    public String get(String key) {
        Entry entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        if (System.currentTimeMillis() >= entry.expireAt) {
            entries.remove(key);
            return null;
        }
        return entry.value;
    }

    public void put(String key, String value, long lifetimeSeconds) {
        entries.put(key, new Entry(value, System.currentTimeMillis() + lifetimeSeconds * 1000L));
    }
}
