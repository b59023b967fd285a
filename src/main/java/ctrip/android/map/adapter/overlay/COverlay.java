package ctrip.android.map.adapter.overlay;

/**
 * An overlay as an engine drew it (T is the engine's object) with the options it was drawn from.
 */
public class COverlay<T> {
    private T overlay;
    private COverlayOptions overlayOptions;

    public COverlay(T overlay, COverlayOptions overlayOptions) {
        this.overlay = overlay;
        this.overlayOptions = overlayOptions;
    }

    public COverlay() {
    }

    public T getOverlay() {
        return overlay;
    }

    public void setOverlay(T overlay) {
        this.overlay = overlay;
    }

    public COverlayOptions getOverlayOptions() {
        return overlayOptions;
    }

    public void setOverlayOptions(COverlayOptions overlayOptions) {
        this.overlayOptions = overlayOptions;
    }

    /** The identify of the options it was drawn from, or null. */
    public String currentIdentify() {
        return overlayOptions != null ? overlayOptions.getIdentify() : null;
    }
}
