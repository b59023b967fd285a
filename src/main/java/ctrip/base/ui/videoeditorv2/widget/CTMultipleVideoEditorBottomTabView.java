/*
 * Builds a horizontal row of text tabs from a list of tab models, each with equal weight so the
 * tabs split the width. A click passes that tab's model to the listener given with the list.
 */
package ctrip.base.ui.videoeditorv2.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorTabModel;

import java.util.List;

/**
 * The video editor's bottom tabs, one per function the config turns on, sharing the width.
 */
public class CTMultipleVideoEditorBottomTabView extends LinearLayout {

    public interface OnTabSelectedListener {
        void onBottomTabSelected(CTMultipleVideoEditorTabModel model);
    }

    public CTMultipleVideoEditorBottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabItems(List<CTMultipleVideoEditorTabModel> models, OnTabSelectedListener listener) {
        // Removes the old tabs first, so calling again rebuilds the row instead of appending to
        // it.
        removeAllViews();
        for (CTMultipleVideoEditorTabModel model : models) {
            TextView tab = new TextView(getContext());
            tab.setText(model.title);
            // The model is also stored as the view's tag.
            tab.setTag(model);
            tab.setTextColor(Color.WHITE);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBottomTabSelected(model);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share; for example, three tabs on a
            // 1080 px row are 360 px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /** The tabs share the new width after a rotation. */
    public void refreshWidth() {
        requestLayout();
    }
}
