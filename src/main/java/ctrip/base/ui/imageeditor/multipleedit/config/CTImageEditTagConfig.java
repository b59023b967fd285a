package ctrip.base.ui.imageeditor.multipleedit.config;

import java.io.Serializable;

/**
 * The place-tag function: how many tags an image takes, the page that picks a place (a format
 * taking longitude and latitude), and the event and key under which that page answers.
 */
public class CTImageEditTagConfig implements Serializable {
    private int maxCount = 10;
    private String tagSelectUrl;
    private String tagEventName;
    private String tagKey;

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public String getTagSelectUrl() {
        return tagSelectUrl;
    }

    public void setTagSelectUrl(String tagSelectUrl) {
        this.tagSelectUrl = tagSelectUrl;
    }

    public String getTagEventName() {
        return tagEventName;
    }

    public void setTagEventName(String tagEventName) {
        this.tagEventName = tagEventName;
    }

    public String getTagKey() {
        return tagKey;
    }

    public void setTagKey(String tagKey) {
        this.tagKey = tagKey;
    }
}
