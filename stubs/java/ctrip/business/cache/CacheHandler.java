// Stand-in for the travel platform's SOTP library: reads and writes cached SOTP answers through
// a cache policy.
package ctrip.business.cache;

public class CacheHandler {
    private final CachePolicy policy;

    public CacheHandler(CachePolicy policy) {
        this.policy = policy;
    }

    public Object get(String key) {
        return policy.get(key);
    }

    public void put(String key, Object value) {
        policy.put(key, value);
    }
}
