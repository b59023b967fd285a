/*
 * Holds the terminals returned by a terminal query, together with the shared response status from
 * NewTDSBaseBean. Each TerminalInfoListBean pairs a terminal number with a bank and an account
 * name. All of them are strings filled through setters, and nothing here checks or converts them.
 */
package com.ctrip.ctbeston.model.recharge;

import com.ctrip.ctbeston.model.pay.NewTDSBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of 20029/queryTerminalFromEs: the terminals (exclusive accounts) of a partner business.
 */
public class NewExclusivePublicAcount extends NewTDSBaseBean implements Serializable {
    /**
     * Null until setTerminalInfoList is called, so check it before iterating.
     */
    private List<TerminalInfoListBean> terminalInfoList;

    public List<TerminalInfoListBean> getTerminalInfoList() {
        return terminalInfoList;
    }

    public void setTerminalInfoList(List<TerminalInfoListBean> terminalInfoList) {
        this.terminalInfoList = terminalInfoList;
    }

    public static class TerminalInfoListBean implements Serializable {
        private String upBank;
        private String upAccountName;
        /**
         * A string rather than a number, so any leading zeros and non-digit characters are kept as
         * they are.
         */
        private String terminalNo;

        public String getUpBank() {
            return upBank;
        }

        public void setUpBank(String upBank) {
            this.upBank = upBank;
        }

        public String getUpAccountName() {
            return upAccountName;
        }

        public void setUpAccountName(String upAccountName) {
            this.upAccountName = upAccountName;
        }

        public String getTerminalNo() {
            return terminalNo;
        }

        public void setTerminalNo(String terminalNo) {
            this.terminalNo = terminalNo;
        }
    }
}
