package com.ctrip.implus.kit.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ctrip.implus.lib.utils.ContextHolder;

/**
 * dp to pixel conversion and screen sizes from the display metrics of the given (or the held
 * application) context.
 */
public class DensityUtils {

    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            context = ContextHolder.getContext();
        }
        return context.getResources().getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dp2px(null, dp);
    }

    public static int getScreenWidth() {
        return metrics(null).widthPixels;
    }

    public static int getDisplayWidthPixels(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getDisplayHeightPixelsNew(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * A dimension resource in pixels.
     */
    public static int getPxForRes(int resId) {
        return ContextHolder.getContext().getResources().getDimensionPixelSize(resId);
    }
}
