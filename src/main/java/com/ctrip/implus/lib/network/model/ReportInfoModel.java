/*
 * Plain bean of a report's fields, with a getter and setter for each and no checks or derived
 * values; callers fill it and read it back.
 */
package com.ctrip.implus.lib.network.model;

public class ReportInfoModel {
    /**
     * String fields stay null until set; none are trimmed or validated here.
     */
    private String customerUid;
    private String serviceType;
    private String empCode;
    private String gid;
    private String sessionId;
    /**
     * buId, type, createTime and flag are primitives, so an unset one reads as 0 rather than null,
     * and a reader cannot tell a missing value from a real zero.
     */
    private long buId;
    private int type;
    /**
     * createTime is a long with no unit fixed by this class; it is stored exactly as set.
     */
    private long createTime;
    private String vendorCtripUid;
    private int flag;
    /**
     * reason is free text kept as given; an empty string and null are distinct values here.
     */
    private String reason;
    private String agentUid;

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

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getBuId() {
        return buId;
    }

    public void setBuId(long buId) {
        this.buId = buId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getVendorCtripUid() {
        return vendorCtripUid;
    }

    public void setVendorCtripUid(String vendorCtripUid) {
        this.vendorCtripUid = vendorCtripUid;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAgentUid() {
        return agentUid;
    }

    public void setAgentUid(String agentUid) {
        this.agentUid = agentUid;
    }
}
