// Stand-in for the platform package manager's paths (the platform's library, not rebuilt): offline
// packages of web and CRN products live under files/webapp/<product>.
package ctrip.android.pkg.util;

import android.content.Context;

import java.io.File;

import ctrip.foundation.FoundationContextHolder;

public class PackageUtil {
    public static File webappWorkDir = new File(filesDir(), "webapp");

    private static File filesDir() {
        Context context = FoundationContextHolder.getContext();
        return context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
    }

    public static String getHybridModuleDirectoryPath(String productName) {
        return new File(webappWorkDir, productName).getAbsolutePath();
    }
}
