/*
 * Lays out the editor's bottom tabs in one row, built from a list of Models that each give a mode,
 * an icon URL and a click listener. setTabItems rebuilds the tabs, so it has to run before the
 * lookups find anything. The other methods scan the children by mode: to report their screen
 * bounds, to dim and disable them all, or to show or hide the sticker tab's NEW label.
 */
package ctrip.base.ui.imageeditor.multipleedit.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;

/**
 * The editor's bottom tabs, one per function the config turns on, sharing the width.
 */
public class CTMulImageEditTabLayout extends LinearLayout {

    /**
     * Describes one tab; setTabItems copies its fields into a CTMulImageEditTabItemView.
     */
    public static class Model {
        public final CTMulImageEditMode mode;
        public final String iconUrl;
        public final View.OnClickListener listener;

        public Model(CTMulImageEditMode mode, String iconUrl, View.OnClickListener listener) {
            this.mode = mode;
            this.iconUrl = iconUrl;
            this.listener = listener;
        }
    }

    public CTMulImageEditTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabItems(List<Model> models) {
        // Clearing first makes each call replace the tabs, so calling it twice does not double
        // them.
        removeAllViews();
        for (Model model : models) {
            CTMulImageEditTabItemView item = new CTMulImageEditTabItemView(getContext(), model.mode);
            item.setTabIcon(model.iconUrl);
            item.setOnClickListener(model.listener);
            // Zero width with weight 1 splits the row evenly; with three tabs, each gets a third
            // of the width.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public CTMulImageEditTabItemView getTabItemViewByMode(CTMulImageEditMode mode) {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast relies on every child coming from setTabItems; if two tabs share a mode,
            // the first one is returned.
            CTMulImageEditTabItemView item = (CTMulImageEditTabItemView) getChildAt(i);
            if (item.getMode() == mode) {
                return item;
            }
        }
        // Null when no tab has that mode; the sticker methods check for this before using the tab.
        return null;
    }

    /** Where each tab stands on screen, by mode name. */
    public Map<String, Rect> getAllTabMeta() {
        Map<String, Rect> meta = new HashMap<>();
        for (int i = 0; i < getChildCount(); i++) {
            CTMulImageEditTabItemView item = (CTMulImageEditTabItemView) getChildAt(i);
            int[] location = new int[2];
            // Bounds mean something only after layout, because width and height are 0 before it.
            item.getLocationOnScreen(location);
            // Keyed by enum name: a STICKER tab at (100, 1800) that is 200 wide and 120 high gives
            // Rect(100, 1800, 300, 1920).
            meta.put(item.getMode().name(), new Rect(location[0], location[1], location[0] + item.getWidth(), location[1] + item.getHeight()));
        }
        return meta;
    }

    public void setEnableState(boolean enable) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enable);
            // Disabled tabs are drawn at 40% alpha as well as refusing clicks.
            getChildAt(i).setAlpha(enable ? 1f : 0.4f);
        }
    }

    public void showStickerModeNewFlag() {
        CTMulImageEditTabItemView item = getTabItemViewByMode(CTMulImageEditMode.STICKER);
        if (item != null) {
            item.setShowNewFlag(true);
        }
    }

    public void dismissStickerModeNewFlag() {
        CTMulImageEditTabItemView item = getTabItemViewByMode(CTMulImageEditMode.STICKER);
        if (item != null) {
            item.setShowNewFlag(false);
        }
    }
}
