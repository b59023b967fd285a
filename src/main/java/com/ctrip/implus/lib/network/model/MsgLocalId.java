/*
 * Pairs a message id with a local id, both plain strings with no checks; either stays null until
 * set.
 */
package com.ctrip.implus.lib.network.model;

public class MsgLocalId {
    private String msgId;
    private String localId;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }
}
