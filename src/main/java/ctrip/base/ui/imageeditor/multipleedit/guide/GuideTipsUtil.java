/*
 * Reads and writes small guide-tip counters and flags in one private SharedPreferences file,
 * looked up from the application context on every call. The popups and the sticker flag helper use
 * it to remember whether a tip was shown, or how many times, keyed by the constants here.
 */
package ctrip.base.ui.imageeditor.multipleedit.guide;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.FoundationContextHolder;

public class GuideTipsUtil {
    public static final String KEY_STICKER_CLICK = "key_sticker_click";
    public static final String KEY_TEMPLATE_CLICK = "key_template_click";
    //点击【模板】tab次数，点击次数达到3次不再提示
    public static final String KEY_TEMPLATE_TAB_CLICK = "key_template_tab_click";
    /**
     * Holds a JSON object string that maps sticker group keys to their last saved new-flag values;
     * StickerNewFlagUtil writes it.
     */
    public static final String KEY_STICKER_LAST_TAB_FLAG_DATA = "key_sticker_last_tab_flag_data";

    private static final String SP_NAME = "imagesedit_guide_sp";

    public static int getIntValue(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        // Missing keys read as 0, so a counter starts at zero without being set up first.
        return sharedPreferences.getInt(key, 0);
    }

    private static SharedPreferences getSharedPreferences() {
        return FoundationContextHolder.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        // Returns null when the key was never written, and callers read that as not yet shown.
        return sharedPreferences.getString(key, null);
    }

    public static void put(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        editor.apply();
    }

    public static void put(String key, int value) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }
}
