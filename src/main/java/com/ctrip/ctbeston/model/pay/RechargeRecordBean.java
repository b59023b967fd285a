/*
 * Serializable holder for a recharge result's QR code URL and flow code, with plain accessors on
 * top of NewTDSBaseBean; both fields are null until set.
 */
package com.ctrip.ctbeston.model.pay;

import java.io.Serializable;

public class RechargeRecordBean extends NewTDSBaseBean implements Serializable {
    private String qRcodeUrl;
    private String rechargeFlowCode;

    public String getQRcodeUrl() {
        return qRcodeUrl;
    }

    public String getRechargeFlowCode() {
        return rechargeFlowCode;
    }

    public void setQRcodeUrl(String qRcodeUrl) {
        this.qRcodeUrl = qRcodeUrl;
    }

    public void setRechargeFlowCode(String rechargeFlowCode) {
        this.rechargeFlowCode = rechargeFlowCode;
    }
}
