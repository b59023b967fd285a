// Stand-in for the platform package manager (the platform's library, not rebuilt): the products a
// page asks to fetch ahead are queued; no package server is reached, so none is downloaded.
package ctrip.android.pkg;

import java.util.LinkedHashSet;
import java.util.Set;

import ctrip.foundation.util.LogUtil;

public class PackageManager {
    private static final Set<String> preDownloads = new LinkedHashSet<>();

    public static synchronized void preDownloadPackageForProduct(String productName) {
        if (productName != null && !productName.isEmpty()) {
            preDownloads.add(productName);
            LogUtil.d("PackageManager", "pre-download queued: " + productName);
        }
    }
}
