/*
 * Collects the ids and the service type sent to ask for an agent, all held as strings. Two extra
 * setters let callers pass the group id as a long and the initiator as the enum, and each turns
 * its value into its string form.
 */
package com.ctrip.implus.lib.model;

public class StartChatC2ORequestParam {
    /**
     * Who asks for the agent; sent by name.
     */
    public enum Initiator {
        CUSTOMER
    }

    private String customerUid;
    private String serviceType;
    private String groupId;
    private String threadId;
    private String sessionId;
    private String initiator;

    public String getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(String customerUid) {
        this.customerUid = customerUid;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    /**
     * Stores the decimal text of the number, so 1024 is kept as "1024".
     */
    public void setGroupId(long groupId) {
        this.groupId = String.valueOf(groupId);
    }

    /**
     * Stores the constant's name, so CUSTOMER becomes "CUSTOMER", and a null enum variable clears
     * the field. A bare null literal will not compile here, because it matches both setInitiator
     * overloads.
     */
    public void setInitiator(Initiator initiator) {
        this.initiator = initiator == null ? null : initiator.name();
    }
}
