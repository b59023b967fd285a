package com.ctrip.implus.kit.utils;

import android.content.Context;

/**
 * Screen sizes for the IM kit's dialogs.
 */
public class DensityUtils {

    /** The display's height in pixels. */
    public static int getDisplayHeightPixelsNew(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Density-independent pixels in pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
