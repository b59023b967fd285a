package ctrip.android.imlib.sdk.implus.ai;

/**
 * The verdict of an AI service call: code 0 is success, msg says why not.
 */
public class Status {
    public int code;
    public String msg;
}
