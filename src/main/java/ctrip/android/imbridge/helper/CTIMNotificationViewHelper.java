package ctrip.android.imbridge.helper;

import android.content.Context;
import android.view.View;

/**
 * Bridge the IM SDK calls into the host app; CTIMDefaultHelper holds the default.
 */
public abstract class CTIMNotificationViewHelper {

    public abstract View getNotificationView(Context context, String url);

    public abstract void onResume(View view);

    public abstract void onPause(View view);
}
