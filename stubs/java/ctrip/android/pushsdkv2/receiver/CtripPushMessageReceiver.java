// Stand-in for the platform push SDK's app-side receiver: turns the SDK's token and message
// broadcasts into onToken and onMessage (the platform's push SDK, not rebuilt).
package ctrip.android.pushsdkv2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ctrip.android.pushsdkv2.CtripPushMessage;

public abstract class CtripPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "ctrip.android.pushsdkv2.action.TOKEN";
    public static final String ACTION_MESSAGE = "ctrip.android.pushsdkv2.action.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_TOKEN.equals(intent.getAction())) {
            onToken(context, intent.getStringExtra("token"), intent.getStringExtra("extData"));
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(context, new CtripPushMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("body"), intent.getStringExtra("deepLink")));
        }
    }

    public abstract void onMessage(Context context, CtripPushMessage message);

    public abstract void onToken(Context context, String token, String extData);
}
