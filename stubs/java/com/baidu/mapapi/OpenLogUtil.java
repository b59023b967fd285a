// Stand-in for the Baidu map SDK (not served by Maven Central): draws nothing and keeps what the code sets.
package com.baidu.mapapi;

public class OpenLogUtil {
    private static boolean nativeLogAnalysisEnable;

    public static void setNativeLogAnalysisEnable(boolean enable) {
        nativeLogAnalysisEnable = enable;
    }
}
