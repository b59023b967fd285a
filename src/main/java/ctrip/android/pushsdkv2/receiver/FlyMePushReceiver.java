/*
 * Handles Meizu push SDK callbacks, and only two of them do anything. The push switch status
 * callback logs the status. A successful registration stores the push id with an "MZ_" prefix
 * through StorageUtil. On the first stored token it also broadcasts the newtoken action, which
 * FlyMePushManager.registerPush listens for. All other callbacks have empty bodies.
 */
package ctrip.android.pushsdkv2.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import ctrip.android.pushsdkv2.utils.StorageUtil;

/**
 * 魅族Push接收器
 */

public class FlyMePushReceiver extends MzPushMessageReceiver {

    private static final String TAG = "FlyMePushReceiver";

    @Override
    @Deprecated
    public void onRegister(Context context, String pushId) {
        // 调用PushManager.register(context)接口后，
        // 通过该回调方法返回该设备的push id（未处理）
    }

    @Override
    public void onMessage(Context context, String s) {
        // 接收服务器推送的透传消息（未处理）
    }

    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean b) {
        // 调用PushManager.unRegister(context)接口后，
        // 通过该回调方法返回注销结果（未处理）
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        // 检查通知栏和透传消息开关状态回调
        if(pushSwitchStatus != null)
            Log.e(TAG, pushSwitchStatus.toString());
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // 调用PushManager.register(context)接口后，
        // 通过该回调方法返回注册信息
        if ("200".equals(registerStatus.getCode())) {
            // The old token must be read before saving, because after the save it is never empty
            // and the first-token check below could not fire.
            String old = StorageUtil.getPushToken(context);
            // A push id "abc" is stored as "MZ_abc"; each later success overwrites the stored
            // value.
            StorageUtil.savePushToken(context, "MZ_" + registerStatus.getPushId(), "MZ_");
            // The broadcast goes out only when no token existed before, so re-registrations update
            // storage silently.
            if (TextUtils.isEmpty(old)) {
                Intent intent = new Intent("ctrip.android.view.pushv2.flyme.newtoken");
                context.sendBroadcast(intent);
            }
            Log.e(TAG, registerStatus.getPushId());
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        // 注销结果回调（未处理）
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        // 标签订阅结果回调（未处理）
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        // 别名订阅结果回调（未处理）
    }
}
