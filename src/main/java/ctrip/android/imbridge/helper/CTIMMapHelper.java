package ctrip.android.imbridge.helper;

import android.content.Context;
import ctrip.android.imbridge.callback.CTIMMapCallback;
import ctrip.android.imbridge.model.map.MapModel;

/**
 * Bridge the IM SDK calls into the host app; CTIMDefaultHelper holds the default.
 */
public abstract class CTIMMapHelper {

    public abstract void chooseLocation(Context context, CTIMMapCallback callback);

    public abstract void showLocation(Context context, MapModel mapModel);
}
