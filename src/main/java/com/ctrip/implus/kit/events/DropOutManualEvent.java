package com.ctrip.implus.kit.events;


/**
 * Posted when the customer asks to leave the manual service queue.
 */
public class DropOutManualEvent {
}
