package ctrip.business.imageloader.util;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Reads the touch listener a view already has, so the image loader can keep it.
 */
public class TouchListenerUtils {
    public static View.OnTouchListener getOnTouchListener(View view) {
        try {
            Field infoField = View.class.getDeclaredField("mListenerInfo");
            infoField.setAccessible(true);
            Object info = infoField.get(view);
            if (info == null) {
                return null;
            }
            Field touchField = info.getClass().getDeclaredField("mOnTouchListener");
            touchField.setAccessible(true);
            return (View.OnTouchListener) touchField.get(info);
        } catch (Exception e) {
            return null;
        }
    }
}
