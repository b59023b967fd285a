/*
 * Carries an image-message tap: the message and the thumbnail view that was tapped.
 */
package com.ctrip.implus.kit.events;

import android.view.View;

import com.ctrip.implus.lib.model.message.Message;

/**
 * Posted when an image message is tapped.
 */
public class ImageMessageClickEvent {
    public Message message;
    public View thumbView;

    public ImageMessageClickEvent(Message message, View thumbView) {
        this.message = message;
        this.thumbView = thumbView;
    }
}
