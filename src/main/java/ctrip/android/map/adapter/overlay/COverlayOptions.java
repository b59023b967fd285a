package ctrip.android.map.adapter.overlay;

import java.io.Serializable;

/**
 * What every overlay has: the identify the page knows it by and its drawing order.
 */
public class COverlayOptions implements Serializable {
    private String identify;
    private int zIndex;

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public int getzIndex() {
        return zIndex;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
