/*
 * Claims router requests whose URL the CRN check accepts and sends that URL over the bus to start
 * the React Native container, returning false for all others so another handler can try.
 */
package app.router;

import androidx.annotation.NonNull;

import ctrip.android.bus.Bus;
import ctrip.foundation.crouter.core.CTUriRequest;
import ctrip.foundation.crouter.core.CtripUriHandler;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;

public class CrnUriHandler extends CtripUriHandler {
    @Override
    protected boolean handleUri(@NonNull CTUriRequest request) {
        if (!CtripURLUtil.isCRNURL(request.getUrl())) {
            return false;
        }
        LogUtil.d("CRNRouter", "CRNRouter handle Uri");
        Bus.callData(request.getContext(), "reactnative/START_CRN_CONTAINER", request.getUrl());
        return true;
    }
}
