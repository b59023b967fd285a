// Stand-in for the platform push SDK's internal receiver: a vendor token that arrived later is
// handed to the app's push receiver (the platform's push SDK, not rebuilt).
package ctrip.android.pushsdkv2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ctrip.android.pushsdkv2.utils.StorageUtil;

public class PushEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent token = new Intent(CtripPushMessageReceiver.ACTION_TOKEN);
        token.setPackage(context.getPackageName());
        token.putExtra("token", StorageUtil.getPushToken(context));
        context.sendBroadcast(token);
    }
}
