// Stand-in for the travel platform's hybrid package library: the package service's entry points.
// Without the platform's package list service there is nothing new to fetch; packages arrive by
// developer preview (PackageListRequest) and are installed on use.
package ctrip.android.pkg;

import java.io.File;

import ctrip.android.pkg.util.PackageUtil;

public class PackageManager {
    public static void requestAndDownloadNewestPackagesIfNeed() {
    }

    public static boolean getDownloadPackageSwitch() {
        return true;
    }

    public static void preDownloadPackageForProduct(String productName) {
        PackageInstallManager.installPackageForProduct(productName);
    }

    /** Forgets a product's pending download, so a preview starts clean. */
    public static void removeCachedResponseForProduct(String productName) {
        File pending = PackageInstallManager.downloadedFile(productName);
        if (pending.exists()) {
            pending.delete();
        }
    }
}
