package com.ctrip.implus.kit.events;

/**
 * Posted on the kit's event bus when a group member's remark name was saved.
 */
public class RemarkNameChangeEvent {
    public String remarkName;

    public RemarkNameChangeEvent(String remarkName) {
        this.remarkName = remarkName;
    }
}
