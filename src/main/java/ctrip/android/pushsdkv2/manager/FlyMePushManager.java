/*
 * Reads the Meizu app id and key from the manifest meta-data once, at construction, and sends
 * register, turn-on and turn-off requests to XMIntentService as intents that carry both values.
 * The three request methods differ only in the intent action, so the service decides which
 * operation runs. registerPush also listens for the newtoken broadcast that FlyMePushReceiver
 * sends once the first token has been saved. If the constructor failed, appId or appKey stay null
 * and every intent carries null extras.
 */
package ctrip.android.pushsdkv2.manager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.cloud.pushsdk.a_2;

import ctrip.android.pushsdkv2.receiver.PushEventReceiver;
import ctrip.android.pushsdkv2.service.XMIntentService;
import ctrip.android.pushsdkv2.utils.StorageUtil;

public class FlyMePushManager extends BasePushManager {
    private static final String TAG = "FlyMePushManager";
    private String appId;
    private String appKey;
    private PushEventReceiver newTokenReceiver;

    public FlyMePushManager(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // replace strips every "MZ_" in the value, so a meta-data value "MZ_12345" becomes
            // "12345"; a missing meta-data bundle or key throws here and is caught below, leaving
            // this field and appKey null.
            appId = appInfo.metaData.getString("MZ_APP_ID").replace("MZ_", "");
            appKey = appInfo.metaData.getString("MZ_APP_KEY").replace("MZ_", "");
        } catch (Exception e) {
            // The failure is only logged; the object is still built and the request methods run
            // with whatever fields were set.
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void registerPush(Context context) {
        // The newtoken receiver is registered only while no token is stored. FlyMePushReceiver
        // sends that broadcast only for a first token. At most one receiver instance is
        // registered by this manager.
        if (TextUtils.isEmpty(StorageUtil.getPushToken(context)) && newTokenReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ctrip.android.view.pushv2.flyme.newtoken");
            newTokenReceiver = new PushEventReceiver();
            // The receiver is registered on the context passed in, and the field keeps it
            // non-null, so later calls skip this block.
            context.registerReceiver(newTokenReceiver, intentFilter);
        }
        Intent intent = new Intent(context, XMIntentService.class);
        // This action selects registration in XMIntentService; turnOnPush and turnOffPush send the
        // same extras under other actions.
        intent.setAction("ctrip.android.view.pushv2.meizu.register");
        intent.putExtra("appId", appId);
        intent.putExtra("appKey", appKey);
        context.startService(intent);
    }

    @Override
    public String getPushToken(Context context) {
        return a_2.a(context);
    }

    @Override
    public void turnOnPush(Context context) {
        Intent intent = new Intent(context, XMIntentService.class);
        intent.setAction("ctrip.android.view.pushv2.meizu.turnon");
        intent.putExtra("appId", appId);
        intent.putExtra("appKey", appKey);
        context.startService(intent);
    }

    @Override
    public void turnOffPush(Context context) {
        Intent intent = new Intent(context, XMIntentService.class);
        intent.setAction("ctrip.android.view.pushv2.meizu.turnoff");
        intent.putExtra("appId", appId);
        intent.putExtra("appKey", appKey);
        context.startService(intent);
    }
}
