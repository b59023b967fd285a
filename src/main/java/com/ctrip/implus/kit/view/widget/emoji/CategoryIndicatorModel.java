package com.ctrip.implus.kit.view.widget.emoji;

import android.graphics.drawable.Drawable;

/**
 * A tab of the emoji panel's category row.
 */
public class CategoryIndicatorModel {
    public Drawable icon;
    public String flag;
    public boolean isSelected;
}
