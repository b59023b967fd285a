// Stand-in for the platform base-business library's ResoucesUtils: the app's resources by id.
package ctrip.android.basebusiness.utils;

import ctrip.foundation.FoundationContextHolder;

public class ResoucesUtils {

    public static String getString(int id) {
        return FoundationContextHolder.getContext().getString(id);
    }
}
