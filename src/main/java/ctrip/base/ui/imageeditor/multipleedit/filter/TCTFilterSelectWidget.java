/*
 * Supplies a second visual style for the filter picker by overriding only the protected style
 * hooks of CTFilterSelectWidget. The base class calls these hooks when it builds its views, and
 * each hook returns a drawable, a color or a corner radius. No fields are kept, so every hook is a
 * plain lookup or builds a new object.
 */
package ctrip.base.ui.imageeditor.multipleedit.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import ctrip.android.ctimageeditor.R;
import ctrip.base.ui.imageeditor.multipleedit.ICTMultipleImagesEdit;
import ctrip.foundation.util.DeviceUtil;

public class TCTFilterSelectWidget extends CTFilterSelectWidget {

    public TCTFilterSelectWidget(Context context, ICTMultipleImagesEdit iCTMultipleImagesEdit) {
        super(context, iCTMultipleImagesEdit);
    }

    @Override
    protected Drawable getSelectContentViewDrawable() {
        return getResources().getDrawable(R.drawable.common_mul_edit_images_filter_select_dialog_bg_t);
    }

    @Override
    protected int getUnselectedFilterNameTvColor() {
        return Color.parseColor("#99a6ba");
    }

    @Override
    protected int getSelectedFilterNameTvColor() {
        return Color.WHITE;
    }

    @Override
    protected int getFilterItemImageRadius() {
        // Returns 0, so no corner rounding is requested for filter thumbnails.
        return 0;
    }

    @Override
    protected GradientDrawable getMaskBgDrawable() {
        GradientDrawable maskBg = new GradientDrawable();
        maskBg.setGradientType(GradientDrawable.RECTANGLE);
        // No fill color is set, only a 2dp stroke, so the mask draws as an outline;
        // getPixelFromDip converts the dp width to pixels for the current screen density.
        maskBg.setStroke(DeviceUtil.getPixelFromDip(2), Color.parseColor("#7eb0fc"));
        return maskBg;
    }

    @Override
    protected Drawable getApplyAllButtonDrawable() {
        return getResources().getDrawable(R.drawable.common_mul_edit_images_filter_checkbox_style_t);
    }
    @Override
    protected Drawable getApplyAllCBLayoutDrawable() {
        GradientDrawable applyLayoutBg=new GradientDrawable();
        applyLayoutBg.setGradientType(GradientDrawable.RECTANGLE);
        // On a view 50dp tall, a 25dp radius turns each short end into a half circle, giving a
        // pill shape.
        applyLayoutBg.setCornerRadius(DeviceUtil.getPixelFromDip(25));
        applyLayoutBg.setColor(Color.parseColor("#333b46"));
        return applyLayoutBg;
    }
    @Override
    protected Drawable getIconLoadingStateDrawable() {
        // A flat color used for the icon loading state; it is the same value as the apply-all
        // background, written in upper case.
        return new ColorDrawable(Color.parseColor("#333B46"));
    }
    @Override
    protected Drawable getSeekbarProgressDrawable() {
       return getResources().getDrawable(R.drawable.common_mul_edit_images_filter_seek_progress_t);
    }

}
