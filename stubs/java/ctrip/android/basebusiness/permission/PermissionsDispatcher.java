// Stand-in for the platform base-business permission dispatcher: answers at once when every
// permission is held, else asks the system, whose answer reaches the activity (the platform's
// library, not rebuilt).
package ctrip.android.basebusiness.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionsDispatcher {

    public static void checkPermissions(Activity activity, int requestCode, PermissionListener listener,
                                        boolean showRationale, String... permissions) {
        int[] grants = new int[permissions.length];
        boolean all = true;
        for (int i = 0; i < permissions.length; i++) {
            grants[i] = ContextCompat.checkSelfPermission(activity, permissions[i]);
            all &= grants[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (all) {
            listener.onPermissionsGranted(requestCode, grants, permissions);
        } else {
            requestPermissions(activity, requestCode, permissions);
        }
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
