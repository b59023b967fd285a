package com.ctrip.implus.kit.events;

/**
 * Posted on the kit's event bus when the agent's work schedule was saved, so pages showing it
 * load it again.
 */
public class WorkScheduleUpdateEvent {
}
