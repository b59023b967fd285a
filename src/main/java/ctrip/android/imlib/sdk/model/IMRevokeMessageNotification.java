package ctrip.android.imlib.sdk.model;

/**
 * A message was revoked: who revoked it and the message as it now stands.
 */
public class IMRevokeMessageNotification {
    public String fromUserId;
    public IMMessage message;
}
