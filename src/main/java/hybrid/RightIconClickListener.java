/*
 * Click listener for the title bar's right icon that takes the user back to the main screen
 * through the bridge.
 */
package hybrid;

import android.view.View;

class RightIconClickListener implements View.OnClickListener {
    final RightIconHandler handler;

    RightIconClickListener(RightIconHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        handler.bridge.openMainActivity(handler.activity);
    }
}
