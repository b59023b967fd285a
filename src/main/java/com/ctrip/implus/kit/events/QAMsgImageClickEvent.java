package com.ctrip.implus.kit.events;

import java.util.List;

/**
 * Posted when an image inside a rich text answer is tapped: one url, or a list and the tapped position.
 */
public class QAMsgImageClickEvent {
    public String url;
    public List<String> urlList;
    public int currentPos;

    public QAMsgImageClickEvent(List<String> urlList, int currentPos) {
        this.urlList = urlList;
        this.currentPos = currentPos;
    }
}
