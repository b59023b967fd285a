// Stand-in for the platform Hybrid container's third-app jump rules (the platform's Hybrid library,
// not rebuilt): whether a confirm dialog comes before another app opens, and a log of such jumps.
package ctrip.android.view.h5v2.util;

import java.util.Map;

import ctrip.foundation.util.LogUtil;

public class ThirdAppJumpSchemaUtils {
    private static boolean openDefaultDialog;

    public static class ThirdAppJumpDataConfig {
        public boolean enabled;
        public boolean enableCrn;
    }

    public static void setOpenDefaultDialog(boolean open) {
        openDefaultDialog = open;
    }

    /** The dialog rules apply to web and CRN pages once the app has turned the default dialog on. */
    public static ThirdAppJumpDataConfig getEffectiveThirdAppJumpConfig() {
        ThirdAppJumpDataConfig config = new ThirdAppJumpDataConfig();
        config.enabled = openDefaultDialog;
        config.enableCrn = openDefaultDialog;
        return config;
    }

    public static void thirdAppJumpLog(String url, String source, Map<String, Object> ext) {
        LogUtil.d("ThirdAppJump", source + ":" + url);
    }
}
