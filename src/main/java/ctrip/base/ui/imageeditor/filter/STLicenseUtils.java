package ctrip.base.ui.imageeditor.filter;

import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiProvider;

/**
 * Whether the album's camera may shoot through the filter engine: only where the host says it
 * has the filter feature.
 */
public class STLicenseUtils {

    public static boolean getIsUseFilterCameraFromMCD() {
        return ImageEditorExternalApiProvider.hasSTFilterFeature();
    }
}
