package ctrip.base.ui.imageeditor.multipleedit.guide.customguid;

import android.graphics.Rect;

import java.util.Map;

/**
 * Where each bottom tab stands on screen, by the tab's mode name.
 */
public class CustomGuidViewInfo {
    private final Map<String, Rect> tabRects;

    public CustomGuidViewInfo(Map<String, Rect> tabRects) {
        this.tabRects = tabRects;
    }

    public Map<String, Rect> getTabRects() {
        return tabRects;
    }
}
