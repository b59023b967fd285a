/*
 * matrixOf gives a filter's matrix; syncProduceFilter blends it with the identity by strength and
 * draws the result into a new bitmap; showDialog builds previews from a thumbnail, sends each pick
 * to the activity and, on Done, can copy the pick to the other images. The open panel is kept in
 * mDialog, so a new showDialog or destroy closes the old one. "none" is never stored: a model
 * holds a null name instead.
 */
package ctrip.base.ui.imageeditor.multipleedit.manager;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ctrip.base.ui.imageeditor.multipleedit.CTMultipleImagesEditActivity;
import ctrip.base.ui.imageeditor.multipleedit.filter.CTFilterSelectWidget;
import ctrip.base.ui.imageeditor.multipleedit.filter.TCTFilterSelectWidget;
import ctrip.base.ui.imageeditor.multipleedit.model.CTImageFilterModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTMultipleImagesEditImageModel;
import ctrip.base.ui.imageeditor.multipleedit.utils.MultipleImagesCompressUtil;

/**
 * Filters, drawn with Android's colour matrices: each filter's matrix is mixed with "no change" by
 * the strength (0 to 1). The panel previews each filter on the image, applies the picked one to it
 * and, with "apply to all", to every image.
 */
public class CTMultipleImagesEditFilterManager {
    public static final String FILTER_NONE = "none";
    /**
     * NAMES and TITLES are paired by index, so both must keep the same order and length; NAMES
     * also decides which names syncProduceFilter accepts.
     */
    private static final List<String> NAMES = Arrays.asList(FILTER_NONE, "mono", "sepia", "warm", "cool", "vivid");
    private static final List<String> TITLES = Arrays.asList("原图", "黑白", "怀旧", "暖色", "冷色", "鲜艳");

    private final CTMultipleImagesEditActivity mActivity;
    private final ArrayList<CTMultipleImagesEditImageModel> mImages;
    private Dialog mDialog;

    public CTMultipleImagesEditFilterManager(CTMultipleImagesEditActivity activity, ArrayList<CTMultipleImagesEditImageModel> images) {
        mActivity = activity;
        mImages = images;
    }

    /**
     * "none" and any unlisted name fall to default and get the identity matrix, which leaves
     * colours unchanged.
     */
    private static ColorMatrix matrixOf(String filterName) {
        ColorMatrix matrix = new ColorMatrix();
        switch (filterName) {
            case "mono":
                matrix.setSaturation(0f);
                break;
            case "sepia":
                // Sepia first greys the image; postConcat then applies the tint after the grey,
                // keeping red and scaling green to 0.95 and blue to 0.82.
                matrix.setSaturation(0f);
                ColorMatrix tint = new ColorMatrix();
                tint.setScale(1f, 0.95f, 0.82f, 1f);
                matrix.postConcat(tint);
                break;
            case "warm":
                matrix.setScale(1.1f, 1.0f, 0.85f, 1f);
                break;
            case "cool":
                matrix.setScale(0.88f, 1.0f, 1.12f, 1f);
                break;
            case "vivid":
                matrix.setSaturation(1.6f);
                break;
            default:
                break;
        }
        return matrix;
    }

    /** The bitmap with the filter applied at this strength, as a new bitmap; null for an unknown or empty filter. */
    public Bitmap syncProduceFilter(Bitmap source, String filterName, float strength) {
        if (source == null || source.isRecycled() || TextUtils.isEmpty(filterName) || !NAMES.contains(filterName)) {
            return null;
        }
        // A ColorMatrix is 4 rows by 5 columns, stored as 20 floats, so the same index means the
        // same entry in both arrays.
        float[] filter = matrixOf(filterName).getArray();
        float[] identity = new ColorMatrix().getArray();
        // Strength is clamped to 0 to 1. For example, warm at 0.5 gives red 1 + (1.1 - 1) × 0.5 =
        // 1.05 and blue 1 + (0.85 - 1) × 0.5 = 0.925.
        float s = Math.max(0f, Math.min(1f, strength));
        float[] mixed = new float[20];
        for (int i = 0; i < 20; i++) {
            mixed[i] = identity[i] + (filter[i] - identity[i]) * s;
        }
        // The output is a new bitmap of the source's size, and the caller owns it; the source is
        // not changed.
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(mixed)));
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        return out;
    }

    /** Opens the panel for the image at this index; the bitmap is what the page shows now. */
    public void showDialog(final int index, Bitmap bitmap, final CTMultipleImagesEditImageModel model) {
        CTImageFilterModel current = model.getFilter();
        // Filters always start from the unfiltered image.
        Bitmap decoded = current != null && !current.emptyFilterState() ? MultipleImagesCompressUtil.getBitmap(model.getImagePath()) : null;
        // The on-screen bitmap is used when no filter is set, or when decoding the file gives
        // null.
        final Bitmap source = decoded != null ? decoded : bitmap;
        // The thumbnail is 150 px wide and keeps the aspect ratio through integer division;
        // 1080×1920 gives 150 × 1920 / 1080 = 266. The max keeps a very wide image such as
        // 4000×10, which gives 0, at 1.
        Bitmap thumb = Bitmap.createScaledBitmap(source, 150, Math.max(1, 150 * source.getHeight() / source.getWidth()), true);
        List<Bitmap> previews = new ArrayList<>();
        for (String name : NAMES) {
            // The "none" preview is the thumbnail itself; every other preview is drawn at full
            // strength.
            previews.add(FILTER_NONE.equals(name) ? thumb : syncProduceFilter(thumb, name, 1f));
        }
        TCTFilterSelectWidget widget = new TCTFilterSelectWidget(mActivity, mActivity);
        widget.setFilters(NAMES, TITLES, previews, current == null || current.emptyFilterState() ? FILTER_NONE : current.getFilterName(),
                current == null || current.emptyFilterState() ? 1f : current.getStrength());
        widget.setOnFilterSelectListener(new CTFilterSelectWidget.OnFilterSelectListener() {
            // This holds the latest pick and starts from the model's own filter, so Done with
            // apply-all and no new pick copies the existing filter.
            private CTImageFilterModel selected = current;

            @Override
            public void onFilterSelected(String filterName, float strength) {
                CTImageFilterModel filterModel = new CTImageFilterModel();
                // "none" is stored as a null name, so emptyFilterState is true for it.
                filterModel.setFilterName(FILTER_NONE.equals(filterName) ? null : filterName);
                filterModel.setStrength(strength);
                // Each pick is rendered from the unfiltered source and not from the last result,
                // so a change in strength replaces the effect instead of stacking on it.
                Bitmap shown = filterModel.emptyFilterState() ? source : syncProduceFilter(source, filterName, strength);
                selected = filterModel;
                model.setModify(true);
                // The pick goes to the activity together with the bitmap; this listener does not
                // call setFilter on the current model.
                mActivity.setCurrentImageViewFilterBitmap(shown, filterModel);
            }

            @Override
            public void onDone(boolean applyAll) {
                // Each other image gets its own copy, so a later change to one image's filter
                // object does not reach the others; the current image is skipped by identity.
                if (applyAll && selected != null) {
                    for (CTMultipleImagesEditImageModel image : mImages) {
                        if (image != model) {
                            CTImageFilterModel copy = new CTImageFilterModel();
                            copy.setFilterName(selected.getFilterName());
                            copy.setStrength(selected.getStrength());
                            image.setFilter(copy);
                            image.setModify(true);
                        }
                    }
                    mActivity.updateImageEditViewFilterWithPosition(index);
                }
                dismiss();
            }
        });
        // Any panel still open is closed before the new one is built.
        dismiss();
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(widget);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog.show();
    }

    private void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a later dismiss does
        // nothing.
        mDialog = null;
    }

    public void destroy() {
        dismiss();
    }
}
