/*
 * Pairs a session id with whether that session was scored.
 */
package ctrip.android.imlib.sdk.implus.ai;

public class ScoreFlag {
    public String sessionId;
    public boolean scored;
}
