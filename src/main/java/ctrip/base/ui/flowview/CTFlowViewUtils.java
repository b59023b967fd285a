package ctrip.base.ui.flowview;

import android.graphics.Color;
import android.text.TextUtils;

public class CTFlowViewUtils {

    /**
     * The colour of a "#RRGGBB" or "#AARRGGBB" string, or defaultColor for an empty or bad one.
     */
    public static int parseColorWithDefault(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return defaultColor;
        }
    }
}
