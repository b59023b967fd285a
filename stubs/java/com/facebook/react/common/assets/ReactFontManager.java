// Stand-in for React Native's ReactFontManager (the RN runtime is a host that is not rebuilt).
package com.facebook.react.common.assets;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class ReactFontManager {
    private static final ReactFontManager INSTANCE = new ReactFontManager();
    private final Map<String, Typeface> customFonts = new HashMap<>();

    public static ReactFontManager getInstance() {
        return INSTANCE;
    }

    public void addCustomFont(String fontFamily, Typeface font) {
        customFonts.put(fontFamily, font);
    }
}
