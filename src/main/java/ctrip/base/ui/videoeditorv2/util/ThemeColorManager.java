package ctrip.base.ui.videoeditorv2.util;

import ctrip.base.ui.imageeditor.multipleedit.manager.CTMultipleImagesThemeColorManager;

/**
 * The video editor's accent colour by the config's theme type, as the image editor picks it.
 */
public class ThemeColorManager extends CTMultipleImagesThemeColorManager {
    public ThemeColorManager(int themeColorType) {
        super(themeColorType);
    }
}
