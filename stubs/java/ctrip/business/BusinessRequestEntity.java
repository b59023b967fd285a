// Stand-in for the travel platform's SOTP library: one request of a SOTP task (the bean and how
// it is to be sent).
package ctrip.business;

import java.util.HashMap;

import ctrip.business.util.CommEncodingType;

public class BusinessRequestEntity {
    private CtripBusinessBean requestBean;
    private String token;
    private boolean shortConn;
    private boolean protocolBuffer;
    private boolean supportExtention;
    private long timeoutInterval = 15000;
    private HashMap<String, String> logExtInfo = new HashMap<>();
    private CommEncodingType commEncodingType = CommEncodingType.Normal;

    public static BusinessRequestEntity getInstance() {
        return new BusinessRequestEntity();
    }

    public CtripBusinessBean getRequestBean() {
        return requestBean;
    }

    public void setRequestBean(CtripBusinessBean requestBean) {
        this.requestBean = requestBean;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isShortConn() {
        return shortConn;
    }

    public void setShortConn(boolean shortConn) {
        this.shortConn = shortConn;
    }

    public void setProtocolBuffer(boolean protocolBuffer) {
        this.protocolBuffer = protocolBuffer;
    }

    public void setSupportExtention(boolean supportExtention) {
        this.supportExtention = supportExtention;
    }

    public long getTimeoutInterval() {
        return timeoutInterval;
    }

    public void setTimeoutInterval(long timeoutInterval) {
        this.timeoutInterval = timeoutInterval;
    }

    public HashMap<String, String> getLogExtInfo() {
        return logExtInfo;
    }

    public void setLogExtInfo(HashMap<String, String> logExtInfo) {
        this.logExtInfo = logExtInfo == null ? new HashMap<String, String>() : logExtInfo;
    }

    public void setCommEncodingType(CommEncodingType commEncodingType) {
        this.commEncodingType = commEncodingType;
    }

    public CommEncodingType getCommEncodingType() {
        return commEncodingType;
    }
}
