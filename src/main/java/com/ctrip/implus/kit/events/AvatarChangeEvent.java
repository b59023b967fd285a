package com.ctrip.implus.kit.events;

/**
 * Posted on the kit's event bus when the agent has picked a new avatar: the local path of the
 * image, which the settings page uploads.
 */
public class AvatarChangeEvent {
    public String avatarPath;

    public AvatarChangeEvent(String avatarPath) {
        this.avatarPath = avatarPath;
    }
}
