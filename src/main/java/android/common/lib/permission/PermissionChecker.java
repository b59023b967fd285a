/*
 * Checks whether the app holds every permission in a list. On Android M and later, each permission
 * must pass both the runtime grant check for this process and, when it maps to an app-op, the
 * app-op mode check. The first permission that fails makes the method return false at once. Below
 * Android M, no check is made and the result is true.
 */
package android.common.lib.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class PermissionChecker {

    /**
     * Used for the grant check, for the app-ops system service and for this app's package name.
     */
    private Context mContext;

    public PermissionChecker(Context context) {
        mContext = context;
    }

    /**
     * Wraps the arguments in a list and uses the list overload, so both overloads follow the same
     * rules.
     */
    public boolean hasPermission(String... permissions) {
        return hasPermission(Arrays.asList(permissions));
    }

    /**
     * An empty list skips the loop and returns true. Each permission is checked in order, and the
     * method stops at the first one that is denied.
     */
    public boolean hasPermission(List<String> permissions) {
        boolean result = true;
        // Below M, `result` is left at true, so every permission counts as held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String op;
            int mode;
            // The service is fetched lazily, only once a permission is found that has an app-op.
            // It is then reused for the rest of the loop.
            AppOpsManager appOpsManager = null;
            for (String permission : permissions) {
                // The grant check runs first, against this process's own pid and uid.
                if (mContext.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
                // Permissions that have no app-op give an empty op and skip the second check.
                op = AppOpsManager.permissionToOp(permission);
                if (!TextUtils.isEmpty(op)) {
                    if (appOpsManager == null)
                        appOpsManager = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
                    // noinspection ConstantConditions
                    mode = appOpsManager.checkOpNoThrow(op, Process.myUid(), mContext.getPackageName());
                    // Only ALLOWED and FOREGROUND pass. Any other mode, such as ignored, errored
                    // or default, makes the method return false.
                    if (!((mode == AppOpsManager.MODE_ALLOWED) || (mode == AppOpsManager.MODE_FOREGROUND))) {
                        return false;
                    }
                }
            }
        }
        return result;
    }
}
