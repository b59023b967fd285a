/*
 * Provides a generic key-to-object store on top of CacheBean, backed by a HashMap with an initial
 * capacity of 16. Each method locks on the map itself, so every get, put, contains, remove and
 * clear runs atomically on its own. A sequence of calls, such as contains followed by get, is not
 * atomic.
 */
package ctrip.android.login.base.cachebean;

import ctrip.android.basebusiness.pagedata.CacheBean;

import java.util.HashMap;

public class BasicRepertoryCache<K> extends CacheBean {
    private HashMap<K, Object> attributeMap;

    public BasicRepertoryCache() {
        this.attributeMap = new HashMap<>(16);
    }

    public void clear() {
        synchronized (this.attributeMap) {
            this.attributeMap.clear();
        }
    }

    public boolean contains(K key) {
        boolean containsKey;
        synchronized (this.attributeMap) {
            containsKey = this.attributeMap.containsKey(key);
        }
        return containsKey;
    }

    public Object get(K key) {
        synchronized (this.attributeMap) {
            // Because of this check, a missing key and a key stored with a null value both return
            // null.
            if (!this.attributeMap.containsKey(key)) {
                return null;
            }
            return this.attributeMap.get(key);
        }
    }

    public void put(K key, Object value) {
        synchronized (this.attributeMap) {
            this.attributeMap.put(key, value);
        }
    }

    public void remove(K key) {
        synchronized (this.attributeMap) {
            if (this.attributeMap.containsKey(key)) {
                this.attributeMap.remove(key);
            }
        }
    }
}
