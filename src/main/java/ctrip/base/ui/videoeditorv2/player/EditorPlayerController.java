/*
 * Wraps the player view so editor screens drive playback, clip range, filters, stickers,
 * background music and export through one object, mostly by forwarding each call. It also owns a
 * video info provider, which exists only after setVideoParam has loaded the clips; onDestroy
 * releases both the provider and the player. Two methods compute rather than forward.
 * getPlayProgressAfterCut measures progress against the part of the video after the start time.
 * refreshStickerVisibilityStateByPlayProgress shows or hides each sticker for a clamped play time.
 */
package ctrip.base.ui.videoeditorv2.player;

import android.graphics.Bitmap;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.player.tx.IVideoGenerateListener;
import ctrip.base.ui.videoeditorv2.player.tx.Paster;
import ctrip.base.ui.videoeditorv2.player.tx.PlayerState;
import ctrip.base.ui.videoeditorv2.player.tx.TXEditorPlayerView;
import ctrip.base.ui.videoeditorv2.player.tx.TXVideoInfoProvider;

import java.util.List;

/**
 * 多端混编-播放控制类
 *
 */
public class EditorPlayerController {

    private TXEditorPlayerView mPlayerView;
    /**
     * Null until setVideoParam runs, so getVideoInfoProvider returns null before then.
     */
    private TXVideoInfoProvider mVideoInfoProvider;

    public EditorPlayerController(TXEditorPlayerView playerView) {
        this.mPlayerView = playerView;
    }

    //*************************播放器接口调用方法*****************************//

    public boolean isGenerateVideoing() {
        return mPlayerView.isGenerateVideoing();
    }

    public VideoEditView getVideoEditView() {
        return mPlayerView.getVideoEditView();
    }

    public TXVideoInfoProvider getVideoInfoProvider() {
        return mVideoInfoProvider;
    }

    public PlayerState getCurrentState() {
        return mPlayerView.getCurrentState();
    }

    public long[] getProgressTimes() {
        // Index 0 is the total time and index 1 is the current time.
        return new long[]{mPlayerView.getTotalTime(), mPlayerView.getCurrentTime()};
    }

    /**
     * 获取视频播放进度
     */
    public float getPlayProgressAfterCut() {
        long totalTime = mPlayerView.getTotalTime();
        long currentTime = mPlayerView.getCurrentTime();
        // Example: total 10000, start 2000 and current 4000 give 4000 / 8000 = 0.5. A remaining
        // length of zero or less returns 0 instead of dividing.
        long usefulVideoDuration = totalTime - mPlayerView.getStartTime();

        return usefulVideoDuration <= 0 ? 0 : currentTime * 1.0f / usefulVideoDuration;
    }

    /***
     * 获取视频长度
     */
    public long getVideoDurationAfterCut() {
        return mPlayerView.getVideoDurationAfterCut();
    }

    /**
     * 获取播放起始时间
     */
    public long getStartTime() {
        return mPlayerView.getStartTime();
    }

    /**
     * 获取视频结束时间
     */
    public long getEndTime() {
        return mPlayerView.getEndTime();
    }

    public TXEditorPlayerView getPlayerView() {
        return mPlayerView;
    }

    public long getCurrentTime() {
        return mPlayerView.getCurrentTime();
    }

    public long getTotalTime() {
        return mPlayerView.getTotalTime();
    }

    public void setVideoParam(List<CTMultipleVideoEditorAssetItem> inputFileList) {
        mPlayerView.setVideoPlayerParams(inputFileList, true);
        mPlayerView.setSeekBarVisible(true);
        mPlayerView.setLooping(true);
        mPlayerView.play();
        // Built after the clips are loaded, from the editor object the view now holds and the same
        // clip list.
        mVideoInfoProvider = new TXVideoInfoProvider(mPlayerView.getTXVideoEditer(),inputFileList);
    }

    public void setPlayerViewSeekBarVisible(boolean visible) {
        mPlayerView.setSeekBarVisible(visible);
    }

    public void setLooping(boolean loop) {
        mPlayerView.setLooping(loop);
    }

    public void setVideoVolume(float volume) {
        mPlayerView.setVolume(volume);
    }

    public void seek(long time) {
        mPlayerView.seek(time);
    }

    public void play() {
        mPlayerView.play();
    }

    public void rePlay() {
        mPlayerView.rePlay();
    }

    public void refreshCurrentFrame() {
        mPlayerView.refreshCurrentFrame();
    }

    public void pause() {
        mPlayerView.pause();
    }

    public void onPause() {
        // Does the same as pause, under a lifecycle-style name.
        mPlayerView.pause();
    }

    //*********************** 慢速绘制seek ************************//

    public void lazySeek(long time) {
        mPlayerView.seekLazy(time);
    }

    public void release() {
        // Releases only the player; onDestroy also releases the info provider.
        mPlayerView.release();
    }

    public void onDestroy() {
        mPlayerView.release();
        // The provider is null if setVideoParam never ran.
        if (mVideoInfoProvider != null) {
            mVideoInfoProvider.release();
        }
    }

    public void setFilter(Bitmap bitmap) {
        mPlayerView.setFilter(bitmap);
    }

    public void setFilterStrength(float mCurrentFilterStrength) {
        mPlayerView.setFilterStrength(mCurrentFilterStrength);
    }

    public void setPasterList(List<Paster> mCurrentPasterList) {
        mPlayerView.setPasterList(mCurrentPasterList);
    }

    public void setBGMStartEndTime(long mStartTime, long mEndTime) {
        mPlayerView.setBGMStartEndTime(mStartTime, mEndTime);
    }

    public void setPlayRange(long mStartTime, long mEndTime, boolean force) {
        mPlayerView.setPlayRange(mStartTime, mEndTime, force);
    }

    public void addOnPlayerStateCallback(TXEditorPlayerView.OnPlayerStateCallback mOnPlayerStateCallback) {
        mPlayerView.addOnPlayerStateCallback(mOnPlayerStateCallback);
    }

    public void removePlayerStateCallback(TXEditorPlayerView.OnPlayerStateCallback mOnPlayerStateCallback) {
        mPlayerView.removePlayerStateCallback(mOnPlayerStateCallback);
    }

    /**
     * 设置播放器回调
     */
    public void addEditorPlayerCallback(EditorPlayerCallback listener) {
        mPlayerView.addEditorPlayerCallback(listener);
    }

    /**
     * 移除播放器回调
     */
    public void removeEditorPlayerCallback(EditorPlayerCallback listener) {
        mPlayerView.removeEditorPlayerCallback(listener);
    }

    public boolean generateVideo(long startTime, long endTime,
                                 int videoWidth,
                                 int videoBitrates,
                                 String videoPath,
                                 IVideoGenerateListener listener) {
        // Returns the player view's result unchanged.
        return mPlayerView.generateVideo(startTime, endTime, videoWidth, videoBitrates, videoPath, listener);
    }


    public void cancelGenerate() {
        mPlayerView.cancelGenerate();
    }

    /**
     * 根据播放进度设置贴纸的的可见性
     *
     * @param timeStamp 为-1时取当前播放时间
     */
    public void refreshStickerVisibilityStateByPlayProgress(long timeStamp) {
        // Example: with start 1000 and end 5000, a time of 6000 is clamped to 5000. A time of -1
        // is first replaced by the current time and then clamped the same way.
        if (timeStamp == -1) {
            timeStamp = getCurrentTime();
        }
        if (timeStamp < getStartTime()) {
            timeStamp = getStartTime();
        }
        if (timeStamp > getEndTime()) {
            timeStamp = getEndTime();
        }

        // Goes through every V2 sticker currently on the edit view.
        List<CTImageEditEditStickerV2View> stickerV2Views = getVideoEditView().getAllStickersV2();
        for (CTImageEditEditStickerV2View cTImageEditEditStickerV2View : stickerV2Views) {
            boolean isSelected = cTImageEditEditStickerV2View.getStickerItemModel().innerGetAttribute().isSelected();
            //没有设置过startTime 和 endTime 或者 设置过在播放区间，那么设置可见
            boolean nextVisible = cTImageEditEditStickerV2View.getStartTime() == 0 && cTImageEditEditStickerV2View.getEndTime() == 0
                    || (timeStamp >= cTImageEditEditStickerV2View.getStartTime() && timeStamp <= cTImageEditEditStickerV2View.getEndTime());
            // A sticker whose start and end times are both 0 is always shown. Otherwise it shows
            // only when the clamped time lies in its inclusive range, so a sticker set from 2000
            // to 3000 is visible at 3000 but not at 3001. The sticker's selected flag is passed
            // along with the new visibility.
            cTImageEditEditStickerV2View.setSelfVisibility(nextVisible, isSelected);
        }
    }


}
