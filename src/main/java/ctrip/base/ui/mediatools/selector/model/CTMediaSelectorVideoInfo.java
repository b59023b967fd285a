package ctrip.base.ui.mediatools.selector.model;

/**
 * A video of the media store, with its length in milliseconds.
 */
public class CTMediaSelectorVideoInfo extends CTMediaSelectorMediaInfo {
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
