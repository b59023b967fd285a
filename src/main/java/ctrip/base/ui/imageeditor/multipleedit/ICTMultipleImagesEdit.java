/*
 * The multiple-image editor page as its child widgets reach it: the edit config, the theme
 * colours, whether any live photo is in the set, and the base fields for log calls.
 */
package ctrip.base.ui.imageeditor.multipleedit;

import java.util.Map;

import ctrip.base.ui.imageeditor.multipleedit.manager.CTMultipleImagesThemeColorManager;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditConfig;

/**
 * The multiple-image editor page as its widgets see it.
 */
public interface ICTMultipleImagesEdit {
    CTMultipleImagesEditConfig getImagesEditConfig();

    CTMultipleImagesThemeColorManager getThemeColorManager();

    boolean existLivePhoto();

    Map<String, Object> getBaseLogMap();
}
