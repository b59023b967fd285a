package com.ctrip.implus.kit.events;

/**
 * Posted on the kit's event bus when an edited text is saved: the new text and what kind of text
 * it is (a nickname, a fast reply group or content, ...), so each page reloads only its own.
 */
public class NickNameChangeEvent {
    public String nickName;
    public String changeType;

    public NickNameChangeEvent(String nickName, String changeType) {
        this.nickName = nickName;
        this.changeType = changeType;
    }
}
