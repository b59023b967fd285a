package com.ctrip.implus.kit.events;


/**
 * Posted when a recalled text is taken back into the input bar of its conversation.
 */
public class ActionRecallMessageReEditEvent {
    public String getPartnerId;
    public String originText;

    public ActionRecallMessageReEditEvent(String partnerId, String originText) {
        this.getPartnerId = partnerId;
        this.originText = originText;
    }
}
