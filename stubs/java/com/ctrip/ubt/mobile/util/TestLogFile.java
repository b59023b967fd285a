// Stand-in for the UBT analytics SDK of the travel platform: the test log file of the SDK's
// developer screen, under the app's external files directory.
package com.ctrip.ubt.mobile.util;

import android.content.Context;

import java.io.File;

import com.ctrip.ubt.mobile.common.DispatcherContext;

public class TestLogFile {

    public static boolean writeToSDCardFile(String dir, String name, String content, boolean append) {
        return UBTFileUtil.writeToFile(content, file(dir, name).getPath(), append);
    }

    public static String readFile(String dir, String name) {
        return UBTFileUtil.readFile(file(dir, name).getPath());
    }

    private static File file(String dir, String name) {
        Context context = DispatcherContext.getInstance().getContext();
        File base = context == null ? new File(System.getProperty("java.io.tmpdir")) : context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(new File(base, dir), name);
    }
}
