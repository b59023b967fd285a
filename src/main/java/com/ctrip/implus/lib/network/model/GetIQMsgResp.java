/*
 * Response holder for notice messages: business-model conversations, VoIP info, the latest message
 * time, a more-pages flag and a status code.
 */
package com.ctrip.implus.lib.network.model;

import com.ctrip.implus.lib.model.Conversation;
import java.util.List;

public class GetIQMsgResp {
    /**
     * Conversation refers to the imported business model, not to the network class of the same
     * name in this package.
     */
    private List<Conversation> conversations;
    private VoIPInfo voIPInfo;
    /**
     * Boxed Long, so it can be null when absent, unlike the primitive fields.
     */
    private Long latestMsgTime;
    private boolean haveRest;
    private int responseStatus;

    public List<Conversation> getConversations() {
        return conversations;
    }

    public void setConversations(List<Conversation> conversations) {
        this.conversations = conversations;
    }

    public VoIPInfo getVoIPInfo() {
        return voIPInfo;
    }

    public void setVoIPInfo(VoIPInfo voIPInfo) {
        this.voIPInfo = voIPInfo;
    }

    public Long getLatestMsgTime() {
        return latestMsgTime;
    }

    public void setLatestMsgTime(Long latestMsgTime) {
        this.latestMsgTime = latestMsgTime;
    }

    public boolean isHaveRest() {
        return haveRest;
    }

    public void setHaveRest(boolean haveRest) {
        this.haveRest = haveRest;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }

    /**
     * Returns the same field as getVoIPInfo.
     */
    public VoIPInfo getVoIPInfos() {
        return voIPInfo;
    }
}
