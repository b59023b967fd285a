/*
 * Holds a list of MsgLocalId pairs; the list is stored and returned as given, and stays null when
 * never set.
 */
package com.ctrip.implus.lib.network.model;

import java.util.List;

public class MsgLocalIdList {
    private List<MsgLocalId> messageLocalInfos;

    public List<MsgLocalId> getMessageLocalInfos() {
        return messageLocalInfos;
    }

    public void setMessageLocalInfos(List<MsgLocalId> messageLocalInfos) {
        this.messageLocalInfos = messageLocalInfos;
    }
}
