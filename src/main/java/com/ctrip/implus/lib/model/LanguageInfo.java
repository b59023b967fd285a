package com.ctrip.implus.lib.model;

import java.io.Serializable;

/**
 * The languages of a service chat.
 */
public class LanguageInfo implements Serializable {
    private String customerLocale;
    private String agentLocale;

    public String getCustomerLocale() {
        return customerLocale;
    }

    public void setCustomerLocale(String customerLocale) {
        this.customerLocale = customerLocale;
    }

    public String getAgentLocale() {
        return agentLocale;
    }

    public void setAgentLocale(String agentLocale) {
        this.agentLocale = agentLocale;
    }
}
