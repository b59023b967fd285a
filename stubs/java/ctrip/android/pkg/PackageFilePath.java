// Stand-in for the platform package manager's path rules (the platform's library, not rebuilt): an
// offline page ".../webapp/<sandbox>/..." belongs to the sandbox named after "webapp/".
package ctrip.android.pkg;

public class PackageFilePath {
    public static String getSandboxNameByPageURL(String url) {
        if (url == null) {
            return "";
        }
        int index = url.indexOf("webapp/");
        if (index < 0) {
            return "";
        }
        String rest = url.substring(index + "webapp/".length());
        int end = rest.indexOf('/');
        return end < 0 ? rest : rest.substring(0, end);
    }
}
