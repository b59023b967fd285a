package ctrip.base.ui.mediatools.camera;

/**
 * The flash: off (state 0), automatic (state 1) or always on (state 2), as the CRN and H5 camera
 * view exchange it.
 */
public enum CameraFlashMode {
    OFF(0),
    AUTO(1),
    TORCH(2);

    private final int state;

    CameraFlashMode(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * An unknown state gives null, which lets the view cycle to the next mode.
     */
    public static CameraFlashMode getCameraFlashModeByState(int state) {
        for (CameraFlashMode mode : values()) {
            if (mode.state == state) {
                return mode;
            }
        }
        return null;
    }

    /**
     * Off, auto, on, then off again; no mode yet starts at auto.
     */
    public static CameraFlashMode getNextFlashMode(CameraFlashMode current) {
        if (current == null) {
            return AUTO;
        }
        return values()[(current.ordinal() + 1) % values().length];
    }
}
