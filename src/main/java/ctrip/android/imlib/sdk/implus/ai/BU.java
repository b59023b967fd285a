package ctrip.android.imlib.sdk.implus.ai;

/**
 * The business unit a command is for.
 */
public class BU {
    public String buType;
    public String bizType;
}
