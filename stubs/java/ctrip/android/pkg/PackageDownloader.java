// Stand-in for the travel platform's hybrid package library: fetches packages (zips at pkgURL) on a
// background thread, records them and unpacks them.
package ctrip.android.pkg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PackageDownloader {
    private static final PackageDownloader instance = new PackageDownloader();

    public static PackageDownloader getInstance() {
        return instance;
    }

    public void startDownloadHybridPackagesV2(final List<PackageModel> models) {
        final List<PackageModel> copy = new ArrayList<>(models);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (PackageModel model : copy) {
                    if (download(model)) {
                        PackageDBUtil.saveDownloadedHybridPackageModel(model);
                        PackageInstallManager.installPackageForProduct(model.productName);
                    }
                }
            }
        }, "HybridPackageDownload").start();
    }

    private boolean download(PackageModel model) {
        if (model.pkgURL == null || model.pkgURL.isEmpty()) {
            return false;
        }
        File file = PackageInstallManager.downloadedFile(model.productName);
        file.getParentFile().mkdirs();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(model.pkgURL).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                PackageInstallManager.copy(in, out);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
