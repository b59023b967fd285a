package ctrip.base.ui.imageeditor.multipleedit.manager;

import android.graphics.Color;

/**
 * The editor's accent colour by the config's theme type: 0 blue, 1 orange.
 */
public class CTMultipleImagesThemeColorManager {
    private final int themeColorType;

    public CTMultipleImagesThemeColorManager(int themeColorType) {
        this.themeColorType = themeColorType;
    }

    public int getThemeColor() {
        return themeColorType == 1 ? Color.parseColor("#FF7700") : Color.parseColor("#0086F6");
    }
}
