// Stand-in for the platform push SDK: startPush connects the platform's own channel, which gives
// this client a token and hands it to the app's push receiver as the token broadcast (the
// platform's push SDK, not rebuilt; the token is made here from the app and client id).
package ctrip.android.pushsdk;

import android.content.Context;
import android.content.Intent;

import ctrip.android.pushsdkv2.receiver.CtripPushMessageReceiver;

public class PushSDK {
    private static final PushSDK INSTANCE = new PushSDK();
    private PushSDKConfig config;
    private boolean started;

    public static PushSDK getInstance() {
        return INSTANCE;
    }

    public void init(PushSDKConfig config) {
        this.config = config;
    }

    public boolean isStarted() {
        return started;
    }

    public void startPush() {
        if (config == null || config.context == null) {
            return;
        }
        started = true;
        Context context = config.context;
        Intent intent = new Intent(CtripPushMessageReceiver.ACTION_TOKEN);
        intent.setPackage(context.getPackageName());
        intent.putExtra("token", "CT_" + config.pushEnv + "_" + config.appId + "_" + config.clientId);
        intent.putExtra("extData", "CT_");
        context.sendBroadcast(intent);
    }
}
