/*
 * Builds the crop screen in code: a ClipImageView above a row of ratio buttons and a row with
 * cancel and confirm. The initial type and every ratio button go through setScaleType, which sets
 * the view's crop ratio and resets the crop. Confirm makes the view clip, reads the bitmap back
 * and passes it, with the last chosen type, to the listener before closing.
 */
package ctrip.base.ui.videoeditorv2.acitons.cover;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;
import ctrip.base.ui.imageeditor.multipleedit.editview.clip.CTMulImageClipScaleType;
import ctrip.base.ui.videoeditorv2.acitons.cover.imageclip.ClipImageView;
import ctrip.foundation.util.DeviceUtil;

/**
 * Crops an album cover: the image in a crop window of the chosen ratio (the image's own for
 * SCALE_ORIGIN), one button per ratio, cancel and confirm. Confirm hands the crop to the listener.
 */
public class CoverSelectClipCoverDialog extends Dialog {

    public interface OnClipConfirmListener {
        void onClipCallback(Bitmap bitmap, CTMulImageClipScaleType scaleType);
    }

    private final Bitmap mBitmap;
    private final ClipImageView mClipImageView;
    /**
     * Last ratio chosen; this is what confirm hands back.
     */
    private CTMulImageClipScaleType mScaleType;
    private OnClipConfirmListener mListener;

    private CoverSelectClipCoverDialog(Activity activity, Bitmap bitmap, List<CTMulImageClipScaleType> scaleTypes, CTMulImageClipScaleType scaleType) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mBitmap = bitmap;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        mClipImageView = new ClipImageView(activity);
        // Zero height with weight 1 lets the image take whatever height the two button rows leave.
        root.addView(mClipImageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout ratios = new LinearLayout(activity);
        ratios.setGravity(Gravity.CENTER);
        for (final CTMulImageClipScaleType type : scaleTypes) {
            ratios.addView(textButton(type.getTitle(), v -> setScaleType(type)));
        }
        root.addView(ratios);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.addView(textButton("取消", v -> dismiss()));
        // An empty weighted spacer pushes cancel to the left edge and confirm to the right.
        buttons.addView(new LinearLayout(activity), new LinearLayout.LayoutParams(0, 1, 1));
        buttons.addView(textButton("确定", v -> {
            // The clip is applied first, then the bitmap is read from the view.
            mClipImageView.doClip();
            Bitmap clipped = mClipImageView.saveBitmap();
            if (mListener != null) {
                // With no listener set, the crop is dropped but the dialog still closes.
                mListener.onClipCallback(clipped, mScaleType);
            }
            dismiss();
        }));
        root.addView(buttons);
        setContentView(root);

        mClipImageView.setImageBitmap(bitmap);
        mClipImageView.setMode2(CTMulImageEditMode.CLIP);
        // The starting ratio is applied last, after the image and the clip mode are set.
        setScaleType(scaleType);
    }

    private TextView textButton(String text, android.view.View.OnClickListener listener) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        int padding = DeviceUtil.getPixelFromDip(12);
        tv.setPadding(padding, padding, padding, padding);
        tv.setOnClickListener(listener);
        return tv;
    }

    private void setScaleType(CTMulImageClipScaleType scaleType) {
        mScaleType = scaleType;
        Float ratio = scaleType.getAspectRatio();
        // A null ratio falls back to the bitmap's own width over height; for example, 1080×1920
        // gives 0.5625. The float cast avoids integer division.
        mClipImageView.setClipRatio(ratio != null ? ratio : (float) mBitmap.getWidth() / mBitmap.getHeight());
        mClipImageView.resetClip(0);
    }

    /**
     * The only way to build the dialog, since the constructor is private.
     */
    public static CoverSelectClipCoverDialog create(Activity activity, Bitmap bitmap, List<CTMulImageClipScaleType> scaleTypes, CTMulImageClipScaleType scaleType) {
        return new CoverSelectClipCoverDialog(activity, bitmap, scaleTypes, scaleType);
    }

    public void setOnClipConfirmListener(OnClipConfirmListener listener) {
        mListener = listener;
    }
}
