// Stand-in for the platform Hybrid container's Util-plugin events (the platform's Hybrid library, not rebuilt).
package ctrip.android.view.h5v2.plugin.interfaces.event;

import ctrip.android.view.h5v2.plugin.H5URLCommand;

public interface H5UtilEventListener {
    void startScanQRCode(H5URLCommand urlCommand);

    void callPhoneAfterPermission(H5URLCommand urlCommand);

    void startLiveNessFromCallback(H5URLCommand urlCommand, boolean hasPermission);
}
