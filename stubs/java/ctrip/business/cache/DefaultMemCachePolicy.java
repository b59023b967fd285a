// Stand-in for the travel platform's SOTP library: keeps the most recent cached SOTP answers in
// memory, up to a number of entries.
package ctrip.business.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultMemCachePolicy implements CachePolicy {
    private final Map<String, Object> entries;

    public DefaultMemCachePolicy(final int maxEntries) {
        entries = new LinkedHashMap<String, Object>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
                return size() > maxEntries;
            }
        };
    }

    @Override
    public synchronized Object get(String key) {
        return entries.get(key);
    }

    @Override
    public synchronized void put(String key, Object value) {
        entries.put(key, value);
    }
}
