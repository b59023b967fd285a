package com.ctrip.implus.kit.events;

/**
 * Posted when the remark name of a conversation's customer has been saved.
 */
public class RemarkNameChangeEvent {
    public String remarkName;

    public RemarkNameChangeEvent(String remarkName) {
        this.remarkName = remarkName;
    }
}
