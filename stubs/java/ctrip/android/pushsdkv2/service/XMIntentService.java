// Stand-in for the platform push SDK's vendor-channel service: runs register, turn-on and turn-off
// of a vendor channel; a vendor's reply reaches the app through that vendor's receiver (the
// platform's push SDK, not rebuilt; no vendor server is reached).
package ctrip.android.pushsdkv2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XMIntentService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
