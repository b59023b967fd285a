package ctrip.android.pushsdkv2.receiver;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

import ctrip.android.pushsdkv2.utils.StorageUtil;

public class HWPushRecevier extends PushReceiver {
    private static final String TAG = "HWPushRecevier";


    /**
     * 收到内容为EVENT事件的消息后触发
     *
     * @param context
     * @param event   消息的自定义内容（具体类型见入参描述）
     * @param extras  消息的键值对
     */
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
    }

    /**
     * 获取到push Token后会触发
     *
     * @param context
     * @param token   获取到的push Token
     * @param extras
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // A null token is skipped, so a stored token is never replaced. The token is stored with
        // an "HW_" prefix, the same way Meizu ids get "MZ_".
        if (token != null) {
            StorageUtil.savePushToken(context, "HW_" + token, "HW_");
            Log.e(TAG, token);
        }

    }

    /**
     * 收到push透传消息后会触发
     *
     * @param context
     * @param msg     push透传消息的内容
     * @param extras
     * @return 如果return ture，代表消息已被处理，HMS不再展示弹框；
     * 如果return false，代表消息交由灰度框架或HMS sdk处理
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        // Always returning false leaves every pass-through message to HMS.
        return false;
    }

    /**
     * 当push通道成功连接或断连时会触发该事件
     *
     * @param context
     * @param pushState TRUE表示push通道已连接，FALSE表示push通道已断开
     */
    @Override
    public void onPushState(Context context, boolean pushState) {
    }

}
