/*
 * Declares abstract calling hooks. They start a call in a group or a one-to-one chat, each
 * reporting to a CTIMVoIPCallback, dial a phone number, and answer three Context-based queries on
 * call state and support.
 */
package ctrip.android.imbridge.helper;

import android.app.Activity;
import android.content.Context;
import ctrip.android.imbridge.callback.CTIMVoIPCallback;

/**
 * Bridge the IM SDK calls into the host app; CTIMDefaultHelper holds the default.
 */
public abstract class CTIMVoIPHelper {

    public abstract void makeCallOnGroupChat(Activity activity, String groupId, String groupName, String groupHead, CTIMVoIPCallback callback);

    public abstract void makeCallOnChat(Activity activity, String toUserId, String nickName, String headUrl, String toToken, CTIMVoIPCallback callback);

    public abstract void makePhoneCall(Activity activity, String phoneNum);

    public abstract boolean isP2PCalling(Context context);

    public abstract boolean isGroupCalling(Context context, String groupId);

    public abstract boolean isSupportVoIP(Context context);
}
