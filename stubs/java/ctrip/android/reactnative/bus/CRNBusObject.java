// Stand-in for the CRN host's bus endpoint ("reactnative/..."): START_CRN_CONTAINER opens a CRN
// page URL in the CRN container (the platform's React Native host, not rebuilt).
package ctrip.android.reactnative.bus;

import android.content.Context;
import android.content.Intent;

import ctrip.android.bus.BusObject;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNURL;

public class CRNBusObject extends BusObject {
    public CRNBusObject(String host) {
        super(host);
    }

    @Override
    public Object doDataJob(Context context, String bizName, Object... param) {
        if ("reactnative/START_CRN_CONTAINER".equalsIgnoreCase(bizName) && param.length > 0
                && param[0] instanceof String && CRNURL.isCRNURL((String) param[0]) && context != null) {
            Intent intent = new Intent(context, CRNBaseActivity.class);
            intent.putExtra(CRNBaseActivity.INTENT_COMPONENT_NAME, (String) param[0]);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
        return null;
    }
}
