package ctrip.base.ui.imageeditor.multipleedit.guide.customguid;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Makes the caller's guide from its class name; null when none is named or it cannot be made.
 */
public class CustomGuidUtil {

    public static BaseCustomGuid createCustomGuid(Activity activity, String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            return (BaseCustomGuid) Class.forName(className).getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
