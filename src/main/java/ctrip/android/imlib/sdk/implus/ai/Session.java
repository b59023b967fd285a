/*
 * Pairs a session id with an integer status as public fields.
 */
package ctrip.android.imlib.sdk.implus.ai;

public class Session {
    public String sessionId;
    public int status;
}
