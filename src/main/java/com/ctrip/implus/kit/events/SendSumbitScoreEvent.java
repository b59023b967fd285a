package com.ctrip.implus.kit.events;


/**
 * Posted by the score dialog with the text to send after scoring.
 */
public class SendSumbitScoreEvent {
    public String msg;
    public boolean isRobotMode;

    public SendSumbitScoreEvent(String msg, boolean isRobotMode) {
        this.msg = msg;
        this.isRobotMode = isRobotMode;
    }
}
