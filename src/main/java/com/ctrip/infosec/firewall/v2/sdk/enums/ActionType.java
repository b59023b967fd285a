package com.ctrip.infosec.firewall.v2.sdk.enums;

/**
 * What the privacy firewall does with a guarded call: listen lets it through, inject replaces its
 * result.
 */
public enum ActionType {
    listen, inject;

    /** An unknown or missing action lets the call through. */
    public static ActionType getActionType(String action) {
        for (ActionType type : values()) {
            if (type.name().equalsIgnoreCase(action)) {
                return type;
            }
        }
        return listen;
    }
}
