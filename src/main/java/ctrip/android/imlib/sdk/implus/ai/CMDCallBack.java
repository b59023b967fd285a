package ctrip.android.imlib.sdk.implus.ai;

/**
 * What the client does after a command: the action and its argument.
 */
public class CMDCallBack {
    public String action;
    public String args;
}
