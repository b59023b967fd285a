// Stand-in for the Meizu push SDK's receiver base: the channel's broadcasts carry a status object
// and are handed to the matching callback (a vendor push SDK, not rebuilt).
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * onReceive picks the callback by the class of the "status" extra, and only otherwise by a
 * "message" extra. onRegister and onUnRegister are never called from it.
 */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Object status = intent.getSerializableExtra("status");
        if (status instanceof RegisterStatus) {
            onRegisterStatus(context, (RegisterStatus) status);
        } else if (status instanceof UnRegisterStatus) {
            onUnRegisterStatus(context, (UnRegisterStatus) status);
        } else if (status instanceof PushSwitchStatus) {
            onPushStatus(context, (PushSwitchStatus) status);
        } else if (status instanceof SubTagsStatus) {
            onSubTagsStatus(context, (SubTagsStatus) status);
        } else if (status instanceof SubAliasStatus) {
            onSubAliasStatus(context, (SubAliasStatus) status);
        } else if (intent.hasExtra("message")) {
            onMessage(context, intent.getStringExtra("message"));
        }
    }

    public abstract void onRegister(Context context, String pushId);

    public abstract void onMessage(Context context, String message);

    public abstract void onUnRegister(Context context, boolean success);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);
}
