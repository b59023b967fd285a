package ctrip.business.pic.album.core;

import java.io.Serializable;

/**
 * Carries a minimum count that starts at 0; no method here changes it.
 */
public class CreationTemplateConfig implements Serializable {
    private int minCount;

    public int getMinCount() {
        return minCount;
    }
}
