/*
 * Declares abstract permission hooks. There are two request forms, one of which adds a lazy flag
 * and a CTIMPermissionCallback, and a check-then-request form that reports to a
 * CTIMPermissionListener. A last method checks permissions against a context. Permissions come as
 * arrays or varargs.
 */
package ctrip.android.imbridge.helper;

import android.app.Activity;
import android.content.Context;
import ctrip.android.imbridge.callback.CTIMPermissionCallback;
import ctrip.android.imbridge.callback.CTIMPermissionListener;

/**
 * Bridge the IM SDK calls into the host app; CTIMDefaultHelper holds the default.
 */
public abstract class CTIMPermissionHelper {

    public abstract void requestPermissions(Activity activity, int requestCode, String... permissions);

    public abstract void requestPermissions(Activity activity, int requestCode, String[] permissions, boolean lazy, final CTIMPermissionCallback callback);

    public abstract void checkAndRequestPermissions(Activity activity, int requestCode, CTIMPermissionListener listener, String... permissions);

    public abstract boolean hasSelfPermissions(Context context, String... permissions);
}
