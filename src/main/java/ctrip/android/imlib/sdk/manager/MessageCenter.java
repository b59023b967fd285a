package ctrip.android.imlib.sdk.manager;

/**
 * The notices of new messages: one notification id per conversation partner, so a newer message
 * of the same conversation replaces its notice.
 */
public class MessageCenter {

    public static int getNotifyId(String partnerJid) {
        return partnerJid == null ? 0 : partnerJid.toLowerCase().hashCode();
    }
}
