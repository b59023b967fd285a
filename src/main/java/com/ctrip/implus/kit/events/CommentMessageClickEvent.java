package com.ctrip.implus.kit.events;

import com.ctrip.implus.lib.model.message.Message;

/**
 * Posted when a score option of a comment message is tapped.
 */
public class CommentMessageClickEvent {
    public Message message;
    public int score;

    public CommentMessageClickEvent(Message message, int score) {
        this.message = message;
        this.score = score;
    }
}
