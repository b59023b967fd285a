/*
 * Fixed file locations under the app's file-storage root, all built once at class load: an apm
 * directory, an anr subdirectory with logcat and trace files, and a zip beside it.
 */
package ctrip.business.performance;

import ctrip.foundation.filestorage.CTFileStorageManager;

public final class ApmPaths {
    public static final String apmDir = CTFileStorageManager.getInstance().getPath() + "/apm";
    public static final String anrDir = apmDir + "/anr";
    public static final String anrZipPath = apmDir + "/anr_log.zip";
    public static final String logcatPath = anrDir + "/logcat.txt";
    public static final String tracePath = anrDir + "/trace.txt";
}
