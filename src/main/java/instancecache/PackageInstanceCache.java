/*
 * Keeps one PackageInstanceCache per package name in a static map guarded by a lock. The first
 * request for a package creates a PackageInstanceCacheImpl, and every later request returns that
 * same object.
 */
package instancecache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import core.AgcConfig;
import instancecacheimpl.PackageInstanceCacheImpl;

@Deprecated
public abstract class PackageInstanceCache implements AgcConfig {

    private static final Map<String, PackageInstanceCache> instances = new HashMap<>();

    private static final Object lock = new Object();

    /**
     * The application context is preferred, so callers in different activities of one app share
     * the same entry.
     */
    public static PackageInstanceCache getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            context = appContext;
        }
        return getInstanceForPackage(context, context.getPackageName());
    }

    public static PackageInstanceCache getInstanceForPackage(Context context, String packageName) {
        PackageInstanceCache packageInstanceCache;
        // Lookup and creation happen under one lock, so concurrent first calls for a package
        // create only one instance. The context from the first call is the one kept, and later
        // contexts are ignored.
        synchronized (lock) {
            packageInstanceCache = instances.get(packageName);
            if (packageInstanceCache == null) {
                packageInstanceCache = new PackageInstanceCacheImpl(context, packageName);
                instances.put(packageName, packageInstanceCache);
            }
        }
        return packageInstanceCache;
    }

}
