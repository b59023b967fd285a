// Stand-in for the travel platform's hybrid package library: reads the package a developer preview
// URL names (its productName, pkgId, buildId and pkgURL parameters); the platform's package list
// service is not reached.
package ctrip.android.pkg;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

public class PackageListRequest {
    public static void getPreviewPackageModelByURL(String url, PackageRequestListener listener) {
        Uri uri = Uri.parse(url == null ? "" : url);
        String productName = uri.isHierarchical() ? uri.getQueryParameter("productName") : null;
        String pkgURL = uri.isHierarchical() ? uri.getQueryParameter("pkgURL") : null;
        if (TextUtils.isEmpty(productName) || TextUtils.isEmpty(pkgURL)) {
            listener.onPackageRequestCallback(null, new Error(-1, "preview URL names no package"));
            return;
        }
        PackageModel model = new PackageModel();
        model.productName = productName;
        model.pkgURL = pkgURL;
        model.setPkgId(uri.getQueryParameter("pkgId"));
        model.setBuildId(uri.getQueryParameter("buildId"));
        model.packageType = "Full";
        ArrayList<PackageModel> list = new ArrayList<>();
        list.add(model);
        listener.onPackageRequestCallback(list, null);
    }
}
