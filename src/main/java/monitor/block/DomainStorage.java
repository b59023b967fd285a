/*
 * Thin wrapper over CTKVStorage that keeps every key in the "CTMonitorDomain" domain.
 * BlockReporter uses it to hold a pending system ANR body.
 */
package monitor.block;

import ctrip.foundation.storage.CTKVStorage;

public class DomainStorage {
    public static void remove(String key) {
        CTKVStorage.getInstance().remove("CTMonitorDomain", key);
    }

    public static boolean contains(String key) {
        return CTKVStorage.getInstance().contains("CTMonitorDomain", key);
    }

    public static String getValue(String key) {
        // An absent key yields "", not null.
        return CTKVStorage.getInstance().getString("CTMonitorDomain", key, "");
    }

    public static void putValue(String key, String value) {
        CTKVStorage.getInstance().setString("CTMonitorDomain", key, value);
    }
}
