/*
 * Loads React Native debug native libraries from a "react_native_debug_libs" subdirectory of a
 * given path and returns a numeric status code. Success is recorded in a static flag that
 * isDebugLibsLoaded reports. The class also holds the current debug IP string, which only the
 * setter changes.
 */
package ctrip.crn.instance;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class CRNLoadLibrariesEntry {
    public static final String MODULE_NAME = "react_native_debug_libs";
    public static boolean sLoadDebugLibsSuccess = false;// 是否成功加载了调试库
    private static String sCurrentLoadIPAddress = null;// 当前加载的调试ip地址

    public static String getLibrariesModuleName() {
        return MODULE_NAME;
    }

    /**
     * Returns 0 on success. Returns -101 when libraryPath is not an existing directory, -102 when
     * the module subdirectory is missing, -103 when c++_shared fails to load, and -105 when any of
     * the five libraries throws.
     */
    public static int gotoLoadDebugLibraries(String libraryPath, Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("gotoLoadLibraries load library path:").append(libraryPath);

        File file = new File(libraryPath);
        if (file.exists() && file.isDirectory()) {
            String absoluteBasePath = file.getAbsolutePath();
            // For example, "/data/debug" becomes "/data/debug/react_native_debug_libs".
            String finalApkLibModulePath = absoluteBasePath + File.separator + MODULE_NAME;
            file = new File(finalApkLibModulePath);
            if (file.exists() && file.isDirectory()) {
                try {
                    // c++_shared is loaded through the standard System.loadLibrary before the
                    // custom-path libraries.
                    System.loadLibrary("c++_shared");
                } catch (Throwable e) {
                    e.printStackTrace();
                    return -103;
                }
                try {
                    String libDir = file.getAbsolutePath();

                    String[] soLuation = {"reactnative", "jsi", "hermes", "fbjni", "hermestooling"};
                    int count = soLuation.length;
                    for (int i = 0; i < count; i++) {
                        // Libraries load in the listed order, and each call rebuilds SoLoader's
                        // sources around libDir. CustomSoLoader catches only Exceptions, so an
                        // Error it lets through lands in the -105 branch.
                        CustomSoLoader.loadSoFromCustomPath(context, soLuation[i], libDir);
                    }
                    sb = new StringBuilder();
                    sb.append("gotoLoadLibraries success count:").append(count);
                    // The flag is set only after all five loads return; a failed run leaves it at
                    // its earlier value.
                    sLoadDebugLibsSuccess = true;
                    return 0;
                } catch (Throwable e) {
                    Log.e("CRNDebugLibraries", "gotoLoadLibraries error(-105):", e);
                    return -105;
                }
            } else {
                return -102;
            }
        } else {
            return -101;
        }
    }

    public static boolean isDebugLibsLoaded() {
        return sLoadDebugLibsSuccess;
    }

    public static String getCurrentLoadIPAddress() {
        return sCurrentLoadIPAddress;
    }

    public static void setCurrentLoadIPAddress(String ip) {
        sCurrentLoadIPAddress = ip;
    }
}
