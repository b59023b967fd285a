package ctrip.base.ui.imageeditor.multipleedit.config;

import java.io.Serializable;

/**
 * The watermark put on every edited image: its text and its icon's URL.
 */
public class CTImageEditWatermarkConfig implements Serializable {
    private String watermarkText;
    private String watermarkIcon;

    public String getWatermarkText() {
        return watermarkText;
    }

    public void setWatermarkText(String watermarkText) {
        this.watermarkText = watermarkText;
    }

    public String getWatermarkIcon() {
        return watermarkIcon;
    }

    public void setWatermarkIcon(String watermarkIcon) {
        this.watermarkIcon = watermarkIcon;
    }
}
