package com.ctrip.implus.kit.events;

/**
 * Posted on the kit's event bus when the e-mail reminder changes: either the reminder switch
 * (isOpenEmailRemind) or a newly confirmed address (email, with the switch left null).
 */
public class EmailRemindEvent {
    public Boolean isOpenEmailRemind;
    public String email;

    public EmailRemindEvent(Boolean isOpenEmailRemind, String email) {
        this.isOpenEmailRemind = isOpenEmailRemind;
        this.email = email;
    }
}
