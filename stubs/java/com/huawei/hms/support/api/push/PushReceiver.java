// Stand-in for the Huawei push SDK's receiver base: token, pass-through message, event and state
// broadcasts of the channel go to the matching callback (a vendor push SDK, not rebuilt).
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {
    public enum Event { NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (intent.hasExtra("device_token")) {
            onToken(context, intent.getStringExtra("device_token"), extras);
        } else if (intent.hasExtra("msg_data")) {
            onPushMsg(context, intent.getByteArrayExtra("msg_data"), extras);
        } else if (intent.hasExtra("event_type")) {
            onEvent(context, Event.valueOf(intent.getStringExtra("event_type")), extras);
        } else if (intent.hasExtra("push_state")) {
            onPushState(context, intent.getBooleanExtra("push_state", false));
        }
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        return false;
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
