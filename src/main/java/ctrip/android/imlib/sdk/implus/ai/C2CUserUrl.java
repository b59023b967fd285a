/*
 * Wraps one url string as a plain public field.
 */
package ctrip.android.imlib.sdk.implus.ai;

public class C2CUserUrl {
    public String url;
}
