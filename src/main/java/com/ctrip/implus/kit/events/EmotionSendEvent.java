package com.ctrip.implus.kit.events;

import com.ctrip.implus.kit.view.widget.emoji.GifEmotionItemInfo;

/**
 * Posted when an animated expression is picked to be sent.
 */
public class EmotionSendEvent {
    public GifEmotionItemInfo emotionItemInfo;
}
