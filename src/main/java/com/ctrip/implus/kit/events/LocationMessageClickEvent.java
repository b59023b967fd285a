package com.ctrip.implus.kit.events;

import com.ctrip.implus.lib.model.message.LocationMessage;

/**
 * Posted when a location message is tapped.
 */
public class LocationMessageClickEvent {
    public LocationMessage message;

    public LocationMessageClickEvent(LocationMessage locationMessage) {
        this.message = locationMessage;
    }
}
