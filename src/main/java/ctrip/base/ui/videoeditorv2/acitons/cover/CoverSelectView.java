/*
 * Inflates a layout with a frame tab and an album tab, and tab changes toggle which container
 * shows. The frame strip holds one fixed-width thumbnail per frame, padded by half the scroller's
 * width on each side. Scroll position maps linearly to video time through getStripDuration, in
 * both directions. User scrolls notify the listener, and a debounced runnable reports when
 * scrolling has stopped; scrollToTime sets mScrollByCode so its own scroll is not reported. The
 * album button opens the picker for one image and passes its path to the listener.
 */
package ctrip.base.ui.videoeditorv2.acitons.cover;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.model.FrameItem;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.pic.album.AlbumCore;
import ctrip.business.pic.album.core.AlbumCallback;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.foundation.util.DeviceUtil;

/**
 * The cover page's lower part: on the frame tab a strip of the video's frames that scrolls under a
 * centre line (the frame under the line is the cover's time); on the album tab the chosen image.
 */
public class CoverSelectView extends FrameLayout {

    public interface VideoCoverListener {
        /** The strip moved sideways (either way): the time under the centre line changed. */
        void onListScrolled(boolean scrollToLeft);

        void onListScrolledStop();

        void onCoverSelectedFromAlbum(String path);
    }

    private final HorizontalScrollView mFrameScroll;
    private final LinearLayout mFrameList;
    private final View mFrameContainer;
    private final View mAlbumContainer;
    private final ImageView mAlbumIv;
    private final TextView mTipTv;
    /**
     * Width of each thumbnail (40dp); both the time-to-scroll mapping and its inverse use it.
     */
    private final int mItemWidth;
    /**
     * Copy of the frame list, kept for the frame times used by the duration.
     */
    private final List<FrameItem> mFrames = new ArrayList<>();
    private VideoCoverListener mListener;
    private boolean mAllowSingleSelect;
    /**
     * True only while scrollToTime scrolls; scrollTo fires the scroll listener synchronously,
     * which then ignores that event.
     */
    private boolean mScrollByCode;
    /**
     * Posted 150ms after each user scroll and re-posted on the next one, so it runs only once the
     * strip has stayed still for 150ms.
     */
    private final Runnable mScrollStopCheck = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onListScrolledStop();
            }
        }
    };

    public CoverSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_multiple_video_editor_cover_select_view, this, true);
        mFrameContainer = findViewById(R.id.cover_select_frame_container);
        mFrameScroll = findViewById(R.id.cover_select_frame_scroll);
        mFrameList = findViewById(R.id.cover_select_frame_list);
        mAlbumContainer = findViewById(R.id.cover_select_album_container);
        mAlbumIv = findViewById(R.id.cover_select_album_iv);
        mTipTv = findViewById(R.id.cover_select_tip_tv);
        mItemWidth = DeviceUtil.getPixelFromDip(40);
        findViewById(R.id.cover_select_album_change_btn).setOnClickListener(v -> openAlbumSelect());
        mFrameScroll.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Ignores programmatic scrolls, events with no horizontal change, and scrolls made
            // while no listener is set.
            if (mScrollByCode || scrollX == oldScrollX || mListener == null) {
                return;
            }
            mListener.onListScrolled(true);
            // Debounce: with scroll events at 0, 100 and 200ms, the stop callback runs once, at
            // 350ms.
            removeCallbacks(mScrollStopCheck);
            postDelayed(mScrollStopCheck, 150);
        });
        // Half the strip's width of padding on both sides lets the first and last frame reach the line.
        mFrameScroll.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int half = (right - left) / 2;
            // Padding is set only when it changes, so a layout pass does not re-pad every time.
            if (mFrameList.getPaddingLeft() != half) {
                mFrameList.setPadding(half, 0, half, 0);
            }
        });
    }

    public void setVideoCoverListener(VideoCoverListener listener) {
        mListener = listener;
    }

    public void setAllowSingleSelect(boolean allowSingleSelect) {
        mAllowSingleSelect = allowSingleSelect;
    }

    public void showFrameTabContainer(String tip) {
        mFrameContainer.setVisibility(VISIBLE);
        mAlbumContainer.setVisibility(GONE);
        showTip(tip);
    }

    public void showAlbumTabContainer(String tip) {
        mFrameContainer.setVisibility(GONE);
        mAlbumContainer.setVisibility(VISIBLE);
        showTip(tip);
    }

    private void showTip(String tip) {
        mTipTv.setText(tip);
        mTipTv.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
    }

    public void disPlayAlbumImage(String uri) {
        CtripImageLoader.getInstance().displayImage(uri, mAlbumIv);
    }

    /** Opens the album for one image; the chosen image goes to the listener. */
    public void openAlbumSelect() {
        // Starting the album needs an Activity; any other context makes this do nothing.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        AlbumConfig config = new AlbumConfig().showViewMode(AlbumConfig.ViewMode.IMG).setMaxCount(1);
        AlbumCore.create(config).start((Activity) getContext(), new AlbumCallback() {
            @Override
            public void imageSelected(ArrayList<ImagePickerImageInfo> selectImageInfos) {
                if (selectImageInfos != null && !selectImageInfos.isEmpty() && mListener != null) {
                    ImagePickerImageInfo info = selectImageInfos.get(0);
                    // Uses imagePath, falling back to originImagePath when it is empty.
                    mListener.onCoverSelectedFromAlbum(TextUtils.isEmpty(info.imagePath) ? info.originImagePath : info.imagePath);
                }
            }

            // Cancels and the other result types leave the cover unchanged.
            @Override
            public void imageSelectedCancel() {
            }

            @Override
            public void imageFilterSelected(ImagePickerImageInfo originImageInfo, ImagePickerImageInfo filterImageInfo) {
            }

            @Override
            public void videoSelected(VideoInfo videoInfo) {
            }

            @Override
            public void videoSelectedCancel() {
            }

            @Override
            public void videoSelectedRecord() {
            }
        });
    }

    public void refreshFrameList(List<FrameItem> frameItems) {
        // Old frames and views are cleared first, so a null list leaves an empty strip.
        mFrames.clear();
        mFrameList.removeAllViews();
        if (frameItems == null) {
            return;
        }
        mFrames.addAll(frameItems);
        int height = DeviceUtil.getPixelFromDip(56);
        for (FrameItem item : frameItems) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageBitmap(item.bitmap);
            mFrameList.addView(iv, new LinearLayout.LayoutParams(mItemWidth, height));
        }
    }

    public void refreshFrameRange(int start, int end, List<FrameItem> frameItems) {
        // Swaps bitmaps into existing views in place over the inclusive range, clamped to 0, the
        // list size and the child count. A range outside the built strip changes nothing. mFrames
        // is not touched here.
        for (int i = Math.max(0, start); i <= end && i < frameItems.size() && i < mFrameList.getChildCount(); i++) {
            ((ImageView) mFrameList.getChildAt(i)).setImageBitmap(frameItems.get(i).bitmap);
        }
    }

    /** The video's length as the strip shows it: the last frame's time plus one frame's step. */
    private long getStripDuration() {
        int count = mFrames.size();
        // At least two frames are needed to know the step between frames.
        if (count < 2) {
            return 0;
        }
        // Assumes even spacing from the first step; for example, frames at 0, 1000 … 9000ms give
        // 9000 + 1000 − 0 = 10000.
        return mFrames.get(count - 1).time + mFrames.get(1).time - mFrames.get(0).time;
    }

    /** The video time (ms) under the centre line. */
    public long getTimeWithScrollOffset() {
        // Excludes the padding. Scroll 0 puts the first frame's left edge on the centre line,
        // because the padding equals half the scroller's width.
        int stripWidth = mFrames.size() * mItemWidth;
        if (stripWidth == 0) {
            return 0;
        }
        // For example, 10 frames of 120px make a 1200px strip; with a 10000ms duration, scrollX
        // 300 gives 2500ms. The clamp caps the result at the duration, and the long multiply
        // avoids int overflow.
        long time = getStripDuration() * Math.min(mFrameScroll.getScrollX(), stripWidth) / stripWidth;
        return Math.max(0, time);
    }

    public void scrollToTime(long timeMs) {
        long duration = getStripDuration();
        if (duration <= 0) {
            return;
        }
        mScrollByCode = true;
        // The inverse of getTimeWithScrollOffset, with time capped at the duration; 2500ms maps
        // back to 300px. Integer division truncates.
        mFrameScroll.scrollTo((int) (mFrames.size() * mItemWidth * Math.min(timeMs, duration) / duration), 0);
        mScrollByCode = false;
    }
}
