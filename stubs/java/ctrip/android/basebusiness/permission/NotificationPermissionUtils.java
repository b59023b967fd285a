// Stand-in for the platform base-business notification-permission check (the platform's library,
// not rebuilt).
package ctrip.android.basebusiness.permission;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationPermissionUtils {
    public static boolean areNotificationsEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
