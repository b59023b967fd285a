/*
 * Button listener for the alert dialog that opens the captured url in an H5 container without a
 * title bar, through a Bus call.
 */
package hybrid;

import android.content.DialogInterface;

import ctrip.android.bus.Bus;

class AlertOpenContainerClickListener implements DialogInterface.OnClickListener {
    final AlertDialogHandler handler;
    final boolean hideNavigator;
    final String url;

    AlertOpenContainerClickListener(AlertDialogHandler handler, boolean hideNavigator, String url) {
        this.handler = handler;
        this.hideNavigator = hideNavigator;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When hideNavigator is set, the native listener is told first that the header is hidden.
        // Without a listener that step is skipped, but the container still opens.
        if (handler.bridge.nativeListener != null && hideNavigator)
            handler.bridge.nativeListener.onHeaderVisibilityChanged(false);

        Bus.callData(handler.activity, "beston/openH5ContainerWithoutTitle", url);
    }
}
