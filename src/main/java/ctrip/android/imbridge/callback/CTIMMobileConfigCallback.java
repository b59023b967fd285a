/*
 * Receives the ConfigModel that getMobileConfigModelByCategoryWhenReady delivers asynchronously.
 */
package ctrip.android.imbridge.callback;

import ctrip.android.imbridge.model.mobileconfig.ConfigModel;

public interface CTIMMobileConfigCallback {

    void onResult(ConfigModel configModel);
}
