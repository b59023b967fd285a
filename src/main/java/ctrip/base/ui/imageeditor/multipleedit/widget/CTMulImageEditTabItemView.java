/*
 * Builds one bottom tab of the editor in code: a vertical, centred stack of an icon, the mode's
 * title and a hidden red NEW label. The mode is fixed at construction, and CTMulImageEditTabLayout
 * finds the tab by it. The icon is loaded later from a URL, and the label is shown or hidden by
 * setShowNewFlag.
 */
package ctrip.base.ui.imageeditor.multipleedit.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;
import ctrip.business.imageloader.CtripImageLoader;

/**
 * One bottom tab of the editor: an icon and the name of its mode, with an optional new dot.
 */
public class CTMulImageEditTabItemView extends LinearLayout {
    private final CTMulImageEditMode mMode;
    private final ImageView mIcon;
    private final TextView mNewFlag;

    public CTMulImageEditTabItemView(Context context, CTMulImageEditMode mode) {
        super(context);
        mMode = mode;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        // The icon is 60 by 60 raw pixels, not dp, so its size on screen changes with screen
        // density.
        addView(mIcon, new LayoutParams(60, 60));
        TextView name = new TextView(context);
        name.setText(titleOf(mode));
        name.setTextColor(Color.WHITE);
        addView(name);
        mNewFlag = new TextView(context);
        mNewFlag.setText("NEW");
        mNewFlag.setTextColor(Color.RED);
        mNewFlag.setTextSize(9);
        mNewFlag.setVisibility(GONE);
        addView(mNewFlag);
    }

    /**
     * A mode outside this switch gets an empty title, so its tab shows only its icon.
     */
    private static String titleOf(CTMulImageEditMode mode) {
        switch (mode) {
            case TEMPLATE:
                return "模板";
            case STICKER:
                return "贴纸";
            case FILTER:
                return "滤镜";
            case CLIP:
                return "裁剪";
            case TAG:
                return "标签";
            default:
                return "";
        }
    }

    public CTMulImageEditMode getMode() {
        return mMode;
    }

    /**
     * A null or empty URL leaves the icon unchanged instead of starting a load.
     */
    public void setTabIcon(String url) {
        if (!TextUtils.isEmpty(url)) {
            CtripImageLoader.getInstance().displayImage(url, mIcon);
        }
    }

    public void setShowNewFlag(boolean show) {
        mNewFlag.setVisibility(show ? VISIBLE : GONE);
    }
}
