package ctrip.android.imbridge.helper;

import ctrip.android.imbridge.callback.CTIMPlusSelfHelpCallback;
import ctrip.android.imbridge.model.selfmenu.MenuDescModel;

/**
 * Bridge the IM SDK calls into the host app; CTIMDefaultHelper holds the default.
 */
public abstract class CTIMPlusSelfHelpMenuHelper {

    public abstract void getMenuModel(int imSessionId, CTIMPlusSelfHelpCallback<MenuDescModel> callback);
}
