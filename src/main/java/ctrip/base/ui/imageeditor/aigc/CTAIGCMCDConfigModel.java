package ctrip.base.ui.imageeditor.aigc;

/**
 * The image editor's AIGC switch from the mobile config.
 */
public class CTAIGCMCDConfigModel {
    public boolean openAIGC;
}
