// Stand-in for the Baidu map SDK (not served by Maven Central): draws nothing and keeps what the code sets.
package com.baidu.mapapi.map;

public class OverlayUtil {
    private static boolean overlayUpgrade;

    public static void setOverlayUpgrade(boolean upgrade) {
        overlayUpgrade = upgrade;
    }
}
