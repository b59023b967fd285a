package ctrip.base.ui.mediatools.selector.model;

/**
 * An image of the media store, with its pixel size.
 */
public class CTMediaSelectorImageInfo extends CTMediaSelectorMediaInfo {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
