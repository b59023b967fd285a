// Stand-in for the travel platform's hybrid package library: where packages live on the device and
// which version of a product is in use. The app ships no packages of its own.
package ctrip.android.pkg.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import ctrip.android.pkg.PackageDBUtil;
import ctrip.android.pkg.PackageModel;
import ctrip.foundation.FoundationContextHolder;

public class PackageUtil {
    public static final File webappWorkDir = new File(FoundationContextHolder.getContext().getFilesDir(), "webapp_work");

    public static File getWebappWorkDirByModule(String productName) {
        return webappWorkDir;
    }

    public static String getHybridModuleDirectoryPath(String productName) {
        return new File(webappWorkDir, productName).getAbsolutePath();
    }

    public static String toBeRenamedBackPathForPackage(String productName) {
        return new File(webappWorkDir, "_backup_" + productName).getAbsolutePath();
    }

    /** The version installed in the product's directory, or "" when none is. */
    public static String inUsePkgIdForProduct(String productName) {
        if (!new File(getHybridModuleDirectoryPath(productName)).isDirectory()) {
            return "";
        }
        for (PackageModel model : PackageDBUtil.getAllDownloadedHistoryModelList()) {
            if (model.productName.equals(productName)) {
                return model.getPkgId();
            }
        }
        return "";
    }

    public static String inAppFullPkgIdForProduct(String productName) {
        return "";
    }

    public static ArrayList<PackageModel> getDownloadedFullPackageModels() {
        ArrayList<PackageModel> list = new ArrayList<>();
        for (PackageModel model : PackageDBUtil.getAllDownloadedHistoryModelList()) {
            if (model.packageType == null || "Full".equalsIgnoreCase(model.packageType)) {
                list.add(model);
            }
        }
        return list;
    }

    public static ArrayList<PackageModel> getInAppPackagesVersionConfigV2() {
        return new ArrayList<>();
    }

    public static HashMap<String, PackageModel> inAppPackageInfoDict() {
        return new HashMap<>();
    }
}
