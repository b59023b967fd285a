// Stand-in for the platform Hybrid container's base-page cache (the platform's Hybrid library, not
// rebuilt): keeps the URLs asked to be preloaded.
package ctrip.android.view.h5v2.basepage;

import java.util.LinkedHashSet;
import java.util.Set;

public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private final Set<String> preloaded = new LinkedHashSet<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void preLoadBasePageHTMLResource(String url) {
        preloaded.add(url);
    }
}
