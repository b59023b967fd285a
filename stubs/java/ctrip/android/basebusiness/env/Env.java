// Stand-in for the travel platform's base-business library: Env, the network environment the
// app talks to (FAT, UAT, PRD or BAOLEI), saved in preferences; a package that saved none is PRD.
package ctrip.android.basebusiness.env;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.FoundationContextHolder;

public class Env {
    private static final String PREFS = "ctrip_network_env";
    private static final String KEY_ENV = "network_env";
    private static final String KEY_REC_ENV = "rec_env";

    public enum eNetworkEnvType {
        FAT("FAT"), UAT("UAT"), PRD("PRD"), BAOLEI("BAOLEI");

        private final String name;

        eNetworkEnvType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private static SharedPreferences prefs() {
        return FoundationContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The environment the package was built for. */
    public static eNetworkEnvType getOriginalEnvType() {
        return eNetworkEnvType.PRD;
    }

    public static eNetworkEnvType getNetworkEnvType() {
        String saved = prefs().getString(KEY_ENV, null);
        if (saved != null) {
            for (eNetworkEnvType type : eNetworkEnvType.values()) {
                if (type.name().equals(saved)) {
                    return type;
                }
            }
        }
        return getOriginalEnvType();
    }

    public static void saveNetworkEnv(eNetworkEnvType type) {
        if (type != null) {
            prefs().edit().putString(KEY_ENV, type.name()).commit();
        }
    }

    public static void saveRecEnvType(String recEnvType) {
        prefs().edit().putString(KEY_REC_ENV, recEnvType).commit();
    }

    public static boolean isFAT() {
        return getNetworkEnvType() == eNetworkEnvType.FAT;
    }

    public static boolean isUAT() {
        return getNetworkEnvType() == eNetworkEnvType.UAT;
    }

    public static boolean isBaolei() {
        return getNetworkEnvType() == eNetworkEnvType.BAOLEI;
    }

    public static boolean isProductEnv() {
        return getNetworkEnvType() == eNetworkEnvType.PRD;
    }

    public static boolean isProEnv() {
        return isProductEnv();
    }

    /** FAT and UAT are the test environments. */
    public static boolean isTestEnv() {
        return isFAT() || isUAT();
    }
}
