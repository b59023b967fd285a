/*
 * A full-screen crop dialog built in code. Every shape or rotate tap changes mScaleType or
 * mRotation and then calls refresh, which recomputes mResult from the untouched source and shows
 * it. Done passes mResult and the current shape to the listener and dismisses; cancel only
 * dismisses. clip is static, so the same turn-and-cut can run without the dialog.
 */
package ctrip.base.ui.imageeditor.multipleedit.clip;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ctrip.base.ui.imageeditor.multipleedit.editview.clip.CTMulImageClipScaleType;

/**
 * The crop page: the image as it will be cut, the crop shapes the config offers, a quarter-turn
 * button, cancel and done. Done hands back the turned image cut, centred, to the chosen shape.
 */
public class CTImageClipDialog extends Dialog {

    /**
     * Receives the turned and cut bitmap together with the shape it was cut to.
     */
    public interface OnClipConfirmListener {
        void callback(Bitmap bitmap, CTMulImageClipScaleType clipScaleType);
    }

    private final Bitmap mSource;
    private final ImageView mPreview;
    private CTMulImageClipScaleType mScaleType;
    /**
     * mRotation starts at 0 and only moves in steps of 90 modulo 360, so it is always 0, 90, 180
     * or 270.
     */
    private int mRotation;
    /**
     * mResult holds the output of the last refresh, and it is exactly what done hands back.
     */
    private Bitmap mResult;

    public CTImageClipDialog(Activity activity, Bitmap source, List<CTMulImageClipScaleType> scaleTypes,
                             CTMulImageClipScaleType selected, final OnClipConfirmListener listener) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mSource = source;
        // With no preselected shape the first offered one is used, so scaleTypes must then hold at
        // least one entry, or get(0) throws.
        mScaleType = selected != null ? selected : scaleTypes.get(0);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        mPreview = new ImageView(activity);
        mPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(mPreview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout types = new LinearLayout(activity);
        types.setGravity(Gravity.CENTER);
        for (final CTMulImageClipScaleType type : scaleTypes) {
            types.addView(button(activity, type.getTitle(), () -> {
                mScaleType = type;
                refresh();
            }));
        }
        root.addView(types);
        LinearLayout actions = new LinearLayout(activity);
        actions.setGravity(Gravity.CENTER);
        actions.addView(button(activity, "取消", this::dismiss));
        actions.addView(button(activity, "旋转", () -> {
            // Four taps bring the rotation back to 0, for example 270 + 90 = 360, which becomes 0.
            mRotation = (mRotation + 90) % 360;
            refresh();
        }));
        actions.addView(button(activity, "完成", () -> {
            listener.callback(mResult, mScaleType);
            dismiss();
        }));
        root.addView(actions);
        setContentView(root);
        // This first refresh fills mResult and the preview before the dialog is shown, so done
        // never hands back null.
        refresh();
    }

    private static TextView button(Activity activity, String text, final Runnable action) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setPadding(30, 24, 30, 24);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    private void refresh() {
        // Cutting always starts from mSource, so turns and shape changes replace each other
        // instead of piling up on an already cut image.
        mResult = clip(mSource, mRotation, mScaleType);
        mPreview.setImageBitmap(mResult);
    }

    /** Turns the bitmap by the rotation (a multiple of 90), then cuts the largest centred part of the shape's ratio. */
    public static Bitmap clip(Bitmap source, int rotation, CTMulImageClipScaleType scaleType) {
        Bitmap rotated = source;
        // A rotation of 0 reuses the source bitmap as it is, with no copy.
        if (rotation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        // A free crop has no ratio, so the whole turned image comes back uncut.
        Float ratio = scaleType == null ? null : scaleType.getAspectRatio();
        if (ratio == null) {
            return rotated;
        }
        int width = rotated.getWidth();
        int height = rotated.getHeight();
        int cropWidth = width;
        // The crop first keeps the full width. If the height that ratio needs is too tall, it
        // keeps the full height instead. For example, 4000x3000 at 9:16 gives 4000/0.5625 = 7111,
        // which is more than 3000, so the crop becomes 3000 tall and round(3000*0.5625) = 1688
        // wide.
        int cropHeight = Math.round(width / ratio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * ratio);
        }
        // The integer halves centre the cut. In the example above the left edge is (4000-1688)/2 =
        // 1156 and the top is 0; an odd leftover pixel goes to the right or bottom.
        return Bitmap.createBitmap(rotated, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }
}
