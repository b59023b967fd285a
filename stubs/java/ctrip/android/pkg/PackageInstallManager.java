// Stand-in for the travel platform's hybrid package library: unpacks a downloaded package (a zip)
// into its product's directory, unless the product is held back (a developer preview in use).
package ctrip.android.pkg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import ctrip.android.pkg.util.PackageUtil;

public class PackageInstallManager {
    private static final Set<String> ignored = Collections.synchronizedSet(new HashSet<String>());

    public static void addIgnoreInstallForProduct(String productName) {
        ignored.add(productName);
    }

    static File downloadedFile(String productName) {
        return new File(new File(PackageUtil.webappWorkDir, "_download"), productName + ".zip");
    }

    /** True when a downloaded package was unpacked now. */
    public static synchronized boolean installPackageForProduct(String productName) {
        File zip = downloadedFile(productName);
        if (ignored.contains(productName) || !zip.exists()) {
            return false;
        }
        File target = new File(PackageUtil.getHybridModuleDirectoryPath(productName));
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(target.getCanonicalPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(in, os);
                }
            }
        } catch (Exception e) {
            return false;
        }
        return zip.delete();
    }

    static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
