package ctrip.android.map.adapter.overlay.markicon;

/**
 * A marker icon prepared for one engine (T is the engine's marker description).
 */
public class CMarkerDescriptor<T> {
    private final boolean hasSet;
    private final T markerDescriptor;

    public CMarkerDescriptor(boolean hasSet, T markerDescriptor) {
        this.hasSet = hasSet;
        this.markerDescriptor = markerDescriptor;
    }

    public boolean isHasSet() {
        return hasSet;
    }

    public T getMarkerDescriptor() {
        return markerDescriptor;
    }
}
