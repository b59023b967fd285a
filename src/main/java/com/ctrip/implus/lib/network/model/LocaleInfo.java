package com.ctrip.implus.lib.network.model;

/**
 * A work locale the agent may choose: its code (as the agent's defaultLocale option takes it) and
 * its name.
 */
public class LocaleInfo {
    private String locale;
    private String localeName;

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLocaleName() {
        return localeName;
    }

    public void setLocaleName(String localeName) {
        this.localeName = localeName;
    }
}
