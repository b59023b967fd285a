package com.ctrip.implus.lib.utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class OSUtils {

    /**
     * The device locale as a language tag, e.g. "zh-CN" or "en-US".
     */
    public static String getCurrentLocale() {
        return Locale.getDefault().toLanguageTag();
    }

    public static boolean isEmui() {
        return !TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.equalsIgnoreCase("HUAWEI");
    }
}
