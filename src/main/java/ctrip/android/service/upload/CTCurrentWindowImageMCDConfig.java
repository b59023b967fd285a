/*
 * Reads boolean switches for window capture and upload from the JSON content of the
 * "WindowImageConfig" mobile config category, using fastjson. Each getter parses the config again
 * on every call. If any step throws, such as a missing category or unparsable content, the getter
 * falls back to a fixed default.
 */
package ctrip.android.service.upload;

import com.alibaba.fastjson.JSON;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

class CTCurrentWindowImageMCDConfig {
    CTCurrentWindowImageMCDConfig() {
    }

    /**
     * Any exception, including a null config model, yields false, so crash window capture stays
     * enabled by default.
     */
    static boolean isCloseCrashWindowFromMCD() {
        try {
            return JSON.parseObject(CtripMobileConfigManager.getMobileConfigModelByCategory("WindowImageConfig").configContent).getBooleanValue("closeCrashWindowImage");
        } catch (Exception ignored) {
        }
        return false;
    }

    static boolean isCloseStartCheck() {
        try {
            return JSON.parseObject(CtripMobileConfigManager.getMobileConfigModelByCategory("WindowImageConfig").configContent).getBooleanValue("closeStartCheck");
        } catch (Exception ignored) {
        }
        return false;
    }

    static boolean isCloseTTIWindowFromMCD() {
        try {
            return JSON.parseObject(CtripMobileConfigManager.getMobileConfigModelByCategory("WindowImageConfig").configContent).getBooleanValue("closeTTIWindowImage");
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * A missing key makes getBooleanValue return false. A failed lookup or parse returns true
     * instead, so Flutter capture stays on when the config cannot be read.
     */
    static boolean isOpenFlutterShot() {
        try {
            return JSON.parseObject(CtripMobileConfigManager.getMobileConfigModelByCategory("WindowImageConfig").configContent).getBooleanValue("isOpenFlutterShot");
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * Same fallback as above: unreadable config returns true, while a readable config without the
     * key returns false.
     */
    static boolean isUseNewHttpApi() {
        try {
            return JSON.parseObject(CtripMobileConfigManager.getMobileConfigModelByCategory("WindowImageConfig").configContent).getBooleanValue("isUseNewHttpApi");
        } catch (Exception ignored) {
        }
        return true;
    }
}
