package com.ctrip.implus.kit.events;

/**
 * Posted on the kit's event bus when the agent's reminder e-mail or its switch changes: the list
 * screen hides its settings red dot once an address is set, the settings screen shows the switch.
 */
public class EmailRemindEvent {
    public String email;
    public Boolean isOpenEmailRemind;
}
