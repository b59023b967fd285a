package ctrip.android.imlib.sdk.event;

import java.util.List;

import ctrip.android.imlib.sdk.model.IMMessage;

/**
 * Messages the SDK learned about outside the live channel, e.g. read on another device.
 */
public class IMMessageEvent {

    public enum Event {
        MESSAGE_MULTIEND_READ
    }

    private final Event event;
    private final List<IMMessage> msgList;

    public IMMessageEvent(Event event, List<IMMessage> msgList) {
        this.event = event;
        this.msgList = msgList;
    }

    public Event getEvent() {
        return event;
    }

    public List<IMMessage> getMsgList() {
        return msgList;
    }
}
