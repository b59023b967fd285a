// Stand-in for the travel platform's hybrid package library: which package a local page belongs to.
package ctrip.android.pkg;

import android.net.Uri;

import ctrip.android.pkg.util.PackageUtil;

public class PackageFilePath {
    /** The product whose directory holds the page, or "" for a page outside the packages. */
    public static String getSandboxNameByPageURL(String url) {
        if (url == null) {
            return "";
        }
        String path = url.startsWith("file:") ? Uri.parse(url).getPath() : url;
        String root = PackageUtil.webappWorkDir.getAbsolutePath() + "/";
        if (path == null || !path.startsWith(root)) {
            return "";
        }
        String rest = path.substring(root.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }
}
