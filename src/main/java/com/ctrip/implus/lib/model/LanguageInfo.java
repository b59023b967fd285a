/*
 * Keeps the locale of each side of a service chat, plus the customer's source, the app channel and
 * a language, all as plain strings. The class is Java-serializable, and every field reads null
 * until its setter is called.
 */
package com.ctrip.implus.lib.model;

import java.io.Serializable;

/**
 * The languages of a service chat.
 */
public class LanguageInfo implements Serializable {
    private String customerLocale;
    /**
     * Kept apart from customerLocale, so the agent and the customer can each have their own
     * locale.
     */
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

    /**
     * Where the customer came from, the channel of the customer's app, and the customer's language.
     */
    private String customerSource;
    private String terminalChannel;
    private String lang;

    public String getCustomerSource() {
        return customerSource;
    }

    public void setCustomerSource(String customerSource) {
        this.customerSource = customerSource;
    }

    public String getTerminalChannel() {
        return terminalChannel;
    }

    public void setTerminalChannel(String terminalChannel) {
        this.terminalChannel = terminalChannel;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
