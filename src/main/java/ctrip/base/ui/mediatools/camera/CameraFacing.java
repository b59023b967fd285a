package ctrip.base.ui.mediatools.camera;

/**
 * Which camera is used: the back one (position 0) or the front one (position 1), as the CRN and
 * H5 camera view exchange it.
 */
public enum CameraFacing {
    BACK(0),
    FRONT(1);

    private final int position;

    CameraFacing(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * An unknown position gives null, which lets the view toggle.
     */
    public static CameraFacing getCameraFacingBgPosition(int position) {
        for (CameraFacing facing : values()) {
            if (facing.position == position) {
                return facing;
            }
        }
        return null;
    }
}
