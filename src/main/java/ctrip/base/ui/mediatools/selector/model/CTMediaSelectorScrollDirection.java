package ctrip.base.ui.mediatools.selector.model;

/**
 * Tells the selector's host that the list scrolled: whether the header shows and which way ("up" or "down").
 */
public class CTMediaSelectorScrollDirection {
    public boolean show;
    public String direction;

    public CTMediaSelectorScrollDirection(boolean show, String direction) {
        this.show = show;
        this.direction = direction;
    }
}
