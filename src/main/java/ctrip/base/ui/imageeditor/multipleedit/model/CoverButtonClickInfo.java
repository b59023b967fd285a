package ctrip.base.ui.imageeditor.multipleedit.model;

import java.io.Serializable;

/**
 * The editor's cover button was tapped: which editor page it was on.
 */
public class CoverButtonClickInfo implements Serializable {
    private final String pageIdentity;

    public CoverButtonClickInfo(String pageIdentity) {
        this.pageIdentity = pageIdentity;
    }
}
