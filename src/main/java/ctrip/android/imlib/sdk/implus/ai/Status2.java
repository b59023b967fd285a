package ctrip.android.imlib.sdk.implus.ai;

/**
 * The verdict of the customer-relation services: code 0 is success.
 */
public class Status2 {
    public int code;
    public String message;
}
