// Stand-in for the travel platform's SOTP library: where cached SOTP answers are kept.
package ctrip.business.cache;

public interface CachePolicy {
    Object get(String key);

    void put(String key, Object value);
}
