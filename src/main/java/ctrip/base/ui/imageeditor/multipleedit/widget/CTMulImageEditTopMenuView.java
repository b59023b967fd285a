/*
 * Builds the editor's top bar in code: back on the left, the index counter in the centre, and
 * delete, cover and next in a row on the right. Each button's click goes to one
 * ImageEditTopMenuListener. It may be set after construction, because each handler reads the field
 * when clicked. The host drives the bar through the setters: the text and colour of next, the
 * counter, and whether delete and cover show.
 */
package ctrip.base.ui.imageeditor.multipleedit.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.base.ui.imageeditor.multipleedit.manager.CTMultipleImagesThemeColorManager;

/**
 * The editor's top bar: back, the image's index ("2/3"), delete, the cover button and next.
 */
public class CTMulImageEditTopMenuView extends FrameLayout {

    public interface ImageEditTopMenuListener {
        void onBackBtnClick();

        void onNextBtnClick();

        void onCenterBtnClick();

        void onDeleteBtnClick();
    }

    private final TextView mBackBtn;
    private final TextView mIndexTv;
    private final TextView mDeleteBtn;
    private final TextView mCoverBtn;
    private final TextView mNextBtn;
    /**
     * Read at click time; while it is null, clicks are ignored.
     */
    private ImageEditTopMenuListener mListener;

    public CTMulImageEditTopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackBtn = text(context, "返回");
        addView(mBackBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        mIndexTv = text(context, "");
        addView(mIndexTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout right = new LinearLayout(context);
        mDeleteBtn = text(context, "删除");
        mCoverBtn = text(context, "封面");
        // Hidden until doShowCoverButton(true).
        mCoverBtn.setVisibility(GONE);
        mNextBtn = text(context, "下一步");
        right.addView(mDeleteBtn);
        right.addView(mCoverBtn);
        right.addView(mNextBtn);
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        mBackBtn.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onBackBtnClick();
            }
        });
        mNextBtn.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onNextBtnClick();
            }
        });
        // The cover button reports through onCenterBtnClick, not through a cover-named method.
        mCoverBtn.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCenterBtnClick();
            }
        });
        mDeleteBtn.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onDeleteBtnClick();
            }
        });
    }

    private static TextView text(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        // Padding is in raw pixels, not dp.
        tv.setPadding(30, 24, 30, 24);
        return tv;
    }

    public void setImageEditTopMenuListener(ImageEditTopMenuListener listener) {
        mListener = listener;
    }

    /**
     * Only the top padding changes, pushing the content down by height; the other paddings are
     * kept.
     */
    public void setOffsetHeight(int height) {
        setPadding(getPaddingLeft(), height, getPaddingRight(), getPaddingBottom());
    }

    /**
     * Only the next button takes the theme colour; manager must not be null.
     */
    public void setThemeColorManager(CTMultipleImagesThemeColorManager manager) {
        mNextBtn.setTextColor(manager.getThemeColor());
    }

    /**
     * A null or empty text keeps the current label.
     */
    public void setNextTv(String text) {
        if (!TextUtils.isEmpty(text)) {
            mNextBtn.setText(text);
        }
    }

    public void doShowCoverButton(boolean show) {
        mCoverBtn.setVisibility(show ? VISIBLE : GONE);
    }

    /** A negative index hides the counter. */
    public void setCurrentIndexAndCount(int index, int count) {
        // index is zero-based, so index 1 with count 3 shows 2/3.
        mIndexTv.setText(index < 0 ? "" : (index + 1) + "/" + count);
    }

    /**
     * Delete shows only when show is true and hideDelete is false; either one alone hides it.
     */
    public void setDeleteBtnViewVisibility(boolean show, boolean hideDelete) {
        mDeleteBtn.setVisibility(show && !hideDelete ? VISIBLE : GONE);
    }
}
