package ctrip.base.ui.imageeditor.multipleedit.model;

/**
 * Tells the caller that the cover button was tapped, with the editor page's id; sending an event
 * of that name closes the page.
 */
public class CoverButtonClickInfo {
    private final String pageIdentity;

    public CoverButtonClickInfo(String pageIdentity) {
        this.pageIdentity = pageIdentity;
    }

    public String getPageIdentity() {
        return pageIdentity;
    }
}
