/*
 * A filter picker panel built in code, made of a strength slider, a scrolling row of filter items,
 * and an apply-to-all checkbox with a done button. setFilters rebuilds the row and records the
 * selected name. A tap on an item or the end of a slider drag goes through notifySelected, which
 * sends the name and the strength (0 to 1) to the listener. Done sends the checkbox state.
 * Subclasses supply every colour, drawable and radius through the abstract getters, several of
 * which run during construction.
 */
package ctrip.base.ui.imageeditor.multipleedit.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ctrip.base.ui.imageeditor.multipleedit.ICTMultipleImagesEdit;

/**
 * The filter panel: a row of filters with a preview each, the strength slider, "apply to all" and
 * done. The look (backgrounds, colours, corners) is left to the subclass.
 */
public abstract class CTFilterSelectWidget extends LinearLayout {

    /**
     * The strength comes from the slider, in the range 0 to 1. applyAll is the checkbox state at
     * the moment done is tapped.
     */
    public interface OnFilterSelectListener {
        void onFilterSelected(String filterName, float strength);

        void onDone(boolean applyAll);
    }

    protected final ICTMultipleImagesEdit mMultipleImagesEdit;
    private final LinearLayout mItems;
    private final SeekBar mStrengthBar;
    private final CheckBox mApplyAll;
    /**
     * The title views, each tagged with its filter name. refreshNames reaches each item's preview
     * through its title's parent.
     */
    private final List<TextView> mNames = new ArrayList<>();
    private OnFilterSelectListener mListener;
    /**
     * The name is null until setFilters or a tap sets it. While it is null, notifySelected sends
     * nothing.
     */
    private String mSelectedName;

    public CTFilterSelectWidget(Context context, ICTMultipleImagesEdit iCTMultipleImagesEdit) {
        super(context);
        mMultipleImagesEdit = iCTMultipleImagesEdit;
        setOrientation(VERTICAL);
        // The abstract getters run here, inside the superclass constructor, before any subclass
        // field is initialised. Subclass implementations must not rely on their own instance
        // fields.
        setBackground(getSelectContentViewDrawable());
        mStrengthBar = new SeekBar(context);
        // Progress 0 to 100 divided by 100 gives the strength, so 100 means full strength 1.0.
        mStrengthBar.setMax(100);
        mStrengthBar.setProgress(100);
        mStrengthBar.setProgressDrawable(getSeekbarProgressDrawable());
        mStrengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The listener hears about a new strength only when the drag ends, not on each
                // step. setProgress in setFilters never notifies it.
                notifySelected();
            }
        });
        addView(mStrengthBar);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        mItems = new LinearLayout(context);
        scroll.addView(mItems);
        addView(scroll);
        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        mApplyAll = new CheckBox(context);
        mApplyAll.setText("应用到全部");
        mApplyAll.setButtonDrawable(getApplyAllButtonDrawable());
        mApplyAll.setBackground(getApplyAllCBLayoutDrawable());
        mApplyAll.setTextColor(getSelectedFilterNameTvColor());
        bottom.addView(mApplyAll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView done = new TextView(context);
        done.setText("完成");
        done.setTextColor(getSelectedFilterNameTvColor());
        done.setPadding(30, 20, 30, 20);
        done.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onDone(mApplyAll.isChecked());
            }
        });
        bottom.addView(done);
        addView(bottom);
    }

    public void setOnFilterSelectListener(OnFilterSelectListener listener) {
        mListener = listener;
    }

    /** Lists the filters, each with its preview, and marks the one in use. */
    public void setFilters(List<String> names, List<String> titles, List<Bitmap> previews, String selectedName, float strength) {
        // Old items and titles are cleared first, so repeated calls do not stack rows.
        mItems.removeAllViews();
        mNames.clear();
        mSelectedName = selectedName;
        // The cast truncates, so a strength of 0.755 becomes 75.
        mStrengthBar.setProgress((int) (strength * 100));
        // names, titles and previews are read by the same index, so titles and previews need at
        // least as many entries as names.
        for (int i = 0; i < names.size(); i++) {
            final String name = names.get(i);
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(10, 10, 10, 10);
            ImageView preview = new ImageView(getContext());
            // The loading drawable stays in place when the preview at this index is null.
            preview.setImageDrawable(getIconLoadingStateDrawable());
            if (previews.get(i) != null) {
                preview.setImageBitmap(previews.get(i));
            }
            GradientDrawable mask = getMaskBgDrawable();
            mask.setCornerRadius(getFilterItemImageRadius());
            // The mask is kept in the preview's tag so refreshNames can put it back or take it
            // off.
            preview.setTag(mask);
            preview.setForeground(name.equals(selectedName) ? mask : null);
            item.addView(preview, new LayoutParams(150, 150));
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            // The tag holds the filter name that refreshNames compares with mSelectedName.
            title.setTag(name);
            item.addView(title);
            mNames.add(title);
            item.setOnClickListener(v -> {
                // A tap selects this item, recolours the row, and reports the name with the
                // slider's current strength.
                mSelectedName = name;
                refreshNames();
                notifySelected();
            });
            mItems.addView(item);
        }
        refreshNames();
    }

    private void refreshNames() {
        for (TextView title : mNames) {
            // A null mSelectedName matches no tag, so every title is shown as unselected.
            title.setTextColor(title.getTag().equals(mSelectedName) ? getSelectedFilterNameTvColor() : getUnselectedFilterNameTvColor());
            // This depends on the item layout, where the preview is child 0 of the same item that
            // holds the title.
            ImageView preview = (ImageView) ((LinearLayout) title.getParent()).getChildAt(0);
            preview.setForeground(title.getTag().equals(mSelectedName) ? (Drawable) preview.getTag() : null);
        }
    }

    private void notifySelected() {
        if (mListener != null && mSelectedName != null) {
            mListener.onFilterSelected(mSelectedName, mStrengthBar.getProgress() / 100f);
        }
    }

    protected abstract Drawable getSelectContentViewDrawable();

    protected abstract int getUnselectedFilterNameTvColor();

    protected abstract int getSelectedFilterNameTvColor();

    protected abstract int getFilterItemImageRadius();

    /**
     * This is called once per item in setFilters, and the item radius is set on whatever it
     * returns.
     */
    protected abstract GradientDrawable getMaskBgDrawable();

    protected abstract Drawable getApplyAllButtonDrawable();

    protected abstract Drawable getApplyAllCBLayoutDrawable();

    protected abstract Drawable getIconLoadingStateDrawable();

    protected abstract Drawable getSeekbarProgressDrawable();
}
