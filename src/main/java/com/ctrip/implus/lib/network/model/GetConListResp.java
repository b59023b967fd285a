/*
 * One page of conversations from a list request, already in the app's business model, with a flag
 * that says whether more pages remain.
 */
package com.ctrip.implus.lib.network.model;

import com.ctrip.implus.lib.model.Conversation;
import java.util.List;

/**
 * A page of conversations with whether more remain.
 */
public class GetConListResp {
    /**
     * The import makes Conversation here the business model, shadowing the network Conversation in
     * this same package.
     */
    private List<Conversation> conversations;
    /**
     * Primitive, so it is false when the response leaves it out.
     */
    private boolean haveRest;
    private long lastUpdateTime;
    private int currentStatus;

    public List<Conversation> getConversations() {
        return conversations;
    }

    public void setConversations(List<Conversation> conversations) {
        this.conversations = conversations;
    }

    public boolean isHaveRest() {
        return haveRest;
    }

    public void setHaveRest(boolean haveRest) {
        this.haveRest = haveRest;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }
}
