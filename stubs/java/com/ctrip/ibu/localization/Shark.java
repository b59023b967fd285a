/*
 * Stand-in for the platform's localization SDK ("Shark"): localized texts by app id and key. This
 * build carries no translation tables, so a key reads back as itself, which callers take as "no
 * text" and use their own default.
 */
package com.ctrip.ibu.localization;

public class Shark {
    public static String getStringWithAppid(String appId, String key) {
        return key;
    }
}
