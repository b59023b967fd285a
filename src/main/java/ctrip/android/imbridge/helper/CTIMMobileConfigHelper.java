package ctrip.android.imbridge.helper;

import ctrip.android.imbridge.callback.CTIMMobileConfigCallback;
import ctrip.android.imbridge.model.mobileconfig.ConfigModel;

/**
 * Bridge the IM SDK calls into the host app; CTIMDefaultHelper holds the default.
 */
public abstract class CTIMMobileConfigHelper {

    public abstract ConfigModel getMobileConfigModelByCategory(String category);

    public abstract void getMobileConfigModelByCategoryWhenReady(String category, CTIMMobileConfigCallback callback);
}
