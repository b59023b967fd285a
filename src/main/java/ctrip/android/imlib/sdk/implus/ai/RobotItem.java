package ctrip.android.imlib.sdk.implus.ai;

/**
 * What is sent to the robot: the user's message as JSON.
 */
public class RobotItem {
    public String userMessage;
}
