package ctrip.base.ui.mediatools.camera;

import java.io.Serializable;

/**
 * The camera view's parameters from its host (CRN's crnParamData).
 */
public class CTCameraParams implements Serializable {
}
