package ctrip.base.ui.videoeditorv2.acitons.clip;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorClipDataModel;
import ctrip.base.ui.videoeditorv2.model.FrameItem;

import java.util.List;

/**
 * One video of the clip panel: the whole frame strip lies inside it and only the kept range shows.
 * The strip is shifted left by the part cut from the start (the distance left), and the item is as
 * wide as the kept part, so a time is its place on the strip over the strip's width.
 */
public class ClipItemView extends FrameLayout {

    private final ClipRecyclerView mRecyclerView;
    private final ClipFrameListAdapter mAdapter;
    private final int mFrameWidth;
    private CTMultipleVideoEditorAssetItem mAssetItem;

    public ClipItemView(@NonNull Context context) {
        super(context);
        setClipChildren(true);
        mFrameWidth = getResources().getDimensionPixelOffset(R.dimen.multiple_video_editor_frame_item_width);
        mRecyclerView = new ClipRecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new ClipFrameListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        addView(mRecyclerView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void initData(CTMultipleVideoEditorAssetItem assetItem) {
        mAssetItem = assetItem;
    }

    public void setOnItemClickListener(ClipFrameListAdapter.OnItemClickListener listener) {
        mAdapter.setOnItemClickListener(listener);
    }

    public void refreshFrameList(List<FrameItem> frameList) {
        mAdapter.setDataList(frameList);
        ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
        lp.width = (frameList == null ? 0 : frameList.size()) * mFrameWidth;
        mRecyclerView.setLayoutParams(lp);
        mAdapter.notifyDataSetChanged();
        resetViewPosition();
    }

    public void refreshFrameRange(int startIndex, int endIndex, List<FrameItem> frameList) {
        mRecyclerView.refreshFrameRange(startIndex, endIndex, frameList);
    }

    private long getVideoLength() {
        return mAssetItem != null ? mAssetItem.innerAttribute().videoLength : 0;
    }

    public int getRecyclerViewWidth() {
        return mRecyclerView.getLayoutParams().width;
    }

    /** The width of the strip cut from the start. */
    public float getDistanceLeft() {
        return -mRecyclerView.getX();
    }

    /** Shows the item's saved range: the strip shifted by the cut start, the item as wide as the range. */
    public void resetViewPosition() {
        int stripWidth = getRecyclerViewWidth();
        long length = getVideoLength();
        float left = 0;
        int width = stripWidth;
        CTMultipleVideoEditorClipDataModel clipData = mAssetItem != null ? mAssetItem.getClipData() : null;
        if (clipData != null && clipData.hasCutTime() && length > 0) {
            left = stripWidth * clipData.getStartTime() / (float) length;
            width = (int) (stripWidth * (clipData.getEndTime() - clipData.getStartTime()) / (float) length);
        }
        mRecyclerView.setX(-left);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = width;
            setLayoutParams(lp);
        }
    }

    /** Moves the strip with the left handle, so the frames that stay keep their place on screen. */
    public float setRecyclerViewX(float leftX) {
        mRecyclerView.setX(mRecyclerView.getX() - leftX);
        return mRecyclerView.getX();
    }

    public boolean isOverLeftMaxSize(float leftX) {
        return getDistanceLeft() + leftX < 0;
    }

    public boolean isOverRightMaxSize(int width) {
        return getDistanceLeft() + width > getRecyclerViewWidth();
    }

    public long getStartTime() {
        return timeAt(getDistanceLeft());
    }

    public long getEndTime() {
        return getEndTime(getWidth());
    }

    public long getEndTime(int width) {
        return timeAt(getDistanceLeft() + width);
    }

    private long timeAt(float position) {
        int stripWidth = getRecyclerViewWidth();
        if (stripWidth <= 0) {
            return 0;
        }
        long time = (long) (getVideoLength() * position / stripWidth);
        return Math.max(0, Math.min(getVideoLength(), time));
    }

    /** Keeps the chosen range on the video's item. */
    public void setVideoCutTime(long startTime, long endTime) {
        if (mAssetItem != null) {
            mAssetItem.setClipData(new CTMultipleVideoEditorClipDataModel(startTime, endTime));
        }
    }
}
