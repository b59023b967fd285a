/*
 * Dialog button listener that, when pressed, brings the main screen forward through the bridge,
 * using the alert handler's activity.
 */
package hybrid;

import android.content.DialogInterface;

class AlertBackHomeClickListener implements DialogInterface.OnClickListener {
    final AlertDialogHandler handler;

    AlertBackHomeClickListener(AlertDialogHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.bridge.openMainActivity(handler.activity);
    }
}
