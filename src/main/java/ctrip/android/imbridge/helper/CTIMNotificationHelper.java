/*
 * Declares abstract hooks for chat notifications. One decides from session, mute and content flags
 * whether a message may notify, one posts a notification for an IMMessage, and two cancel either
 * one token's notification or all of them.
 */
package ctrip.android.imbridge.helper;

import android.content.Context;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;

/**
 * Bridge the IM SDK calls into the host app; CTIMDefaultHelper holds the default.
 */
public abstract class CTIMNotificationHelper {

    public abstract boolean isAllowNotification(Context context, String sessionId, boolean isAllMuted, boolean isSeesionServiceChatByJson, boolean isSessionMuted, IMMessageContent content, String token, boolean isCurrentClientId);

    public abstract void notificationChatMessage(Context context, IMMessage message, String alertTitle, String token, boolean isDisTurb, String tokenNickName, String headUrl);

    public abstract void cancelNotification(Context context, String token);

    public abstract void cancelAll(Context context);
}
