// Stand-in for the travel platform's foundation library: CTFileStorageManager, the app's file
// root and the test whether a path lies in the app's private storage.
package ctrip.foundation.filestorage;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import ctrip.foundation.FoundationContextHolder;

public class CTFileStorageManager {
    private static final CTFileStorageManager INSTANCE = new CTFileStorageManager();

    public static CTFileStorageManager getInstance() {
        return INSTANCE;
    }

    public String getPath() {
        Context context = FoundationContextHolder.getContext();
        return new File(context.getFilesDir(), "ctrip").getAbsolutePath();
    }

    /** True for a path inside the app's internal data or its external files/cache folders. */
    public boolean appPrivatePath(String path) {
        if (path == null) {
            return false;
        }
        Context context = FoundationContextHolder.getContext();
        try {
            String canonical = new File(path).getCanonicalPath();
            File[] roots = {context.getFilesDir().getParentFile(), context.getExternalFilesDir(null) == null ? null
                    : context.getExternalFilesDir(null).getParentFile()};
            for (File root : roots) {
                if (root != null && canonical.startsWith(root.getCanonicalPath() + File.separator)) {
                    return true;
                }
            }
        } catch (IOException ignored) {
        }
        return false;
    }
}
