// Stand-in for the platform push SDK's vendor channel base (the platform's push SDK, not rebuilt).
package ctrip.android.pushsdkv2.manager;

import android.content.Context;

public abstract class BasePushManager {
    public abstract void registerPush(Context context);

    public abstract String getPushToken(Context context);

    public abstract void turnOnPush(Context context);

    public abstract void turnOffPush(Context context);
}
