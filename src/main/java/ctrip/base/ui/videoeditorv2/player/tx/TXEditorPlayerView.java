/*
 * Runs an editor video preview: a full-size render container with an inflated control layer on top
 * (time labels, seek bar, start/pause toggle), driving a lazily created IEditorPlayerCore.
 * setVideoPlayerParams has to run first: it creates the core, reads the first asset's metadata,
 * fixes the total length and the cut range, and binds the core to the container's render view.
 * Until then most playback calls and setters do nothing, because the core is null. The core
 * reports progress, completion and errors back through IPlayerEventListener, which updates the
 * seek bar (its progress is an offset from mStartTime) and mCurrentState. Each state change goes
 * through whenPlayerStatChanged, which swaps the toggle icon and notifies state listeners, while
 * progress goes to EditorPlayerCallback listeners.
 */
package ctrip.base.ui.videoeditorv2.player.tx;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.tencent.ugc.TXVideoEditer;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.IDataEventTransfer;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerCallback;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerVideoMetaInfo;
import ctrip.base.ui.videoeditorv2.player.VideoEditView;
import ctrip.base.ui.videoeditorv2.util.FetchVideoInfoUtil;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The view is its own listener for the core, the seek bar and the toggle click, so all three feed
 * into the same state and time fields.
 */
public class TXEditorPlayerView extends FrameLayout implements IPlayerEventListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {


    /**
     * Listeners read mCurrentState when the posted runnable executes, not the argument given to
     * whenPlayerStatChanged.
     */
    public interface OnPlayerStateCallback {
        void onPlayerStateChange(PlayerState state);
    }

    protected TXEditorPlayerContainer mPlayerContainer;
    private ViewGroup mBottomActionLayout;
    private TextView mCurrentTimeTv;
    private TextView mTotalTimeTv;
    private AppCompatSeekBar mSeekBar;
    private IconFontView mStartOrPauseIF;

    private long mTotalTime = 0; // 视频文件总长度
    /**
     * Start and end of the cut range, in the same units as mTotalTime; after setPlayRange, seek
     * bar progress 0 maps to mStartTime and its max to mEndTime - mStartTime.
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * Read only in onCompletion: when true and still PLAYING, the range restarts instead of moving
     * to COMPLETED.
     */
    private boolean mIsLooping;

    /**
     * Null and duplicate entries are rejected on add; notified synchronously from
     * onPreviewProgress, on whichever thread calls it.
     */
    private List<EditorPlayerCallback> mCallbacks = new ArrayList<>();
    /**
     * Unlike mCallbacks, this list accepts duplicates and null (null is skipped when notifying);
     * release() clears it.
     */
    private List<OnPlayerStateCallback> mOnPlayerStateCallbacks = new ArrayList<>();
    private PlayerState mCurrentState = PlayerState.IDLE;

    /**
     * Null until initPlayer runs, and again after release(); each method that uses it null-checks
     * it, except setVideoPlayerParams, which creates it first.
     */
    private IEditorPlayerCore mPlayerCore;
    private IDataEventTransfer mTransfer;

    /**
     * -1 means no recorded seek target; seekInner sets it together with the wall-clock time of
     * that seek, and new ranges or completion reset it.
     */
    private long mLastSeekPosition = -1;
    private long mLastSeekTimeStamp = 0;
    /**
     * Set true by pause and release, false by play, rePlay and startPlayFromTimeInner, even when
     * no core exists.
     */
    private boolean isForcePause = true;

    public TXEditorPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public TXEditorPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TXEditorPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Creates the core only once, so repeated setVideoPlayerParams calls reuse it; the view
     * registers itself to receive the core's events.
     */
    private void initPlayer() {
        if (mPlayerCore == null) {
            mPlayerCore = new TXEditorPlayerCore(this.getContext());
            mPlayerCore.setPlayerEventListener(this);
        }
    }

    /**
     * The container is added first so the control layer added after it is drawn above it.
     */
    protected void initView() {
        mPlayerContainer = new TXEditorPlayerContainer(this.getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        this.addView(mPlayerContainer, params);

        // Inflating with a null parent drops the root's layout params, which is why explicit
        // MATCH_PARENT params are given to addView.
        View contentView = LayoutInflater.from(this.getContext()).inflate(R.layout.common_multiple_video_editor_player_view, null);
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCurrentTimeTv = findViewById(R.id.video_editor_content_player_curr_time_tv);
        mTotalTimeTv = findViewById(R.id.video_editor_content_player_total_time_tv);
        mSeekBar = findViewById(R.id.video_editor_content_player_seekBar);
        mBottomActionLayout = findViewById(R.id.video_editor_content_player_bot_action_view);
        mStartOrPauseIF = findViewById(R.id.video_editor_content_player_bottom_start_or_pause_if);
        mSeekBar.setOnSeekBarChangeListener(this);
        mStartOrPauseIF.setOnClickListener(this);

        // Starts in the paused look with a null tag, which onClick reads as not playing.
        setPauseIcon();
    }

    // region view cut interface

    public TXVideoEditer getTXVideoEditer() {
        if(mPlayerCore != null) {
            return mPlayerCore.getTXVideoEditer();
        }
        return null;
    }

    public VideoEditView getVideoEditView() {
        return mPlayerContainer.getVideoEditView();
    }

    public boolean generateVideo(long startTime, long endTime, int bitrate, int fps, String path, IVideoGenerateListener listener) {
        return (mPlayerCore != null) ? mPlayerCore.generateVideo(startTime, endTime, bitrate, fps, path, listener) : false;
    }

    public boolean isGenerateVideoing() {
        return mPlayerCore != null ? mPlayerCore.isGenerateVideoing() : false;
    }

    /**
     * The cancel is logged only when a core exists to cancel.
     */
    public void cancelGenerate() {
        if (mPlayerCore != null) {
            MultipleVideoEditorLogUtil.cancelGenerateLog(getLogBase());
            mPlayerCore.cancelGenerate();
        }
    }

    // endregion

    // region player and player view interface

    public void addEditorPlayerCallback(EditorPlayerCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void addOnPlayerStateCallback(OnPlayerStateCallback callback) {
        mOnPlayerStateCallbacks.add(callback);
    }

    public PlayerState getCurrentState() {
        return mCurrentState;
    }

    public long getCurrentTime() {
        return mPlayerCore == null ? 0 : mPlayerCore.getCurrentPosition();
    }

    public long getEndTime() {
        return mEndTime;
    }

    /**
     * A fresh map on each call, so log helpers can add keys without touching the transfer's own
     * map; empty when no transfer is set.
     */
    public Map<String, Object> getLogBase() {
        Map<String, Object> map = new HashMap<>();
        if (mTransfer != null) {
            map.putAll(mTransfer.getBaseLogMap());
        }
        return map;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getTotalTime() {
        return mTotalTime;
    }

    /**
     * Length of the cut range, e.g. start 2000 and end 9000 give 7000.
     */
    public long getVideoDurationAfterCut() {
        return mEndTime - mStartTime;
    }

    /**
     * The flag is set regardless, but the state becomes PAUSED only when a core exists.
     */
    public void pause() {
        isForcePause = true;
        if (mPlayerCore == null) {
            return;
        }
        mPlayerCore.pause();
        whenPlayerStatChanged(PlayerState.PAUSED);
    }

    /**
     * A fresh start from mStartTime is needed when the core never started, after COMPLETED, or
     * after ERROR; otherwise it resumes in place. E.g. after completion with looping off, tapping
     * play restarts the cut range rather than staying at its end.
     */
    public void play() {
        isForcePause = false;
        if (mPlayerCore == null) {
            return;
        }
        boolean hasStart = mPlayerCore.hasCallStartPlay();
        boolean isCompleted = mCurrentState == PlayerState.COMPLETED;
        boolean needStart = !hasStart || isCompleted;
        boolean isError = mCurrentState == PlayerState.ERROR;
        if (isError || needStart) {
            startPlayFromTimeInner(mStartTime, mEndTime);
        } else {
            mPlayerCore.resumePlay();
        }
        whenPlayerStatChanged(PlayerState.PLAYING);
    }

    /**
     * Unlike play(), this always restarts from the range start.
     */
    public void rePlay() {
        isForcePause = false;
        if (mPlayerCore == null) {
            return;
        }
        startPlayFromTimeInner(mStartTime, mEndTime);
        whenPlayerStatChanged(PlayerState.PLAYING);
    }

    public void refreshCurrentFrame() {
        if(mPlayerCore != null) {
            mPlayerCore.refreshCurrentFrame();
        }
    }

    /**
     * After this, a new setVideoPlayerParams call is needed before playback works again, since it
     * is what creates a new core.
     */
    public void release() {
        isForcePause = true;
        if (mPlayerCore != null) {
            mPlayerCore.release();
        }
        whenPlayerStatChanged(PlayerState.IDLE);
        mOnPlayerStateCallbacks.clear();
        mPlayerCore = null;

        mTotalTime = 0;
        mStartTime = 0;
    }

    /**
     * Removes by identity, dropping every matching entry.
     */
    public void removeEditorPlayerCallback(EditorPlayerCallback callback) {
        Iterator<EditorPlayerCallback> it = mCallbacks.iterator();
        while (it.hasNext()) {
            EditorPlayerCallback item = it.next();
            if (callback == item) {
                it.remove();
            }
        }
    }

    public void removePlayerStateCallback(OnPlayerStateCallback callback) {
        Iterator<OnPlayerStateCallback> it = mOnPlayerStateCallbacks.iterator();
        while (it.hasNext()) {
            OnPlayerStateCallback item = it.next();
            if (callback == item) {
                it.remove();
            }
        }
    }

    public void setBGM(String path) {
        if (mPlayerCore != null) {
            mPlayerCore.setBGM(path);
        }
    }

    public void setBGMLoop(boolean loop) {
        if (mPlayerCore != null) {
            mPlayerCore.setBGMLoop(loop);
        }
    }

    public void setBGMStartEndTime(long start, long end) {
        if (mPlayerCore != null) {
            mPlayerCore.setBGMStartEndTime(start, end);
        }
    }

    public void setBGMVolume(float volume) {
        if (mPlayerCore != null) {
            mPlayerCore.setBGMVolume(volume);
        }
    }

    public void setFilter(Bitmap filter) {
        if (mPlayerCore != null) {
            mPlayerCore.setFilter(filter);
        }
    }

    public void setFilterStrength(float strength) {
        if (mPlayerCore != null) {
            mPlayerCore.setFilterStrength(strength);
        }
    }

    public void setLooping(boolean loop) {
        mIsLooping = loop;
    }

    public void setMultipleVideoEditorTransfer(IDataEventTransfer transfer) {
        mTransfer = transfer;
    }

    public void setPasterList(List<Paster> list) {
        if (mPlayerCore != null) {
            mPlayerCore.setPasterList(list);
        }
    }

    /**
     * onClick checks the "playing" tag to choose between pause and play, so the icon and the tag
     * must change together.
     */
    public void setPlayIcon() {
        mStartOrPauseIF.setCode("\uef68");
        mStartOrPauseIF.setTag("playing");
    }

    /**
     * Always restarts the core at the new start; with isPlay false it then pauses, leaving the
     * core at the range start. The seek bar max becomes the range length, e.g. 3000..8000 gives
     * 5000.
     */
    public void setPlayRange(long startTime, long endTime, boolean isPlay) {
        mLastSeekPosition = -1;
        this.mStartTime = startTime;
        this.mEndTime = endTime;

        startPlayFromTimeInner(mStartTime, mEndTime);
        mSeekBar.setMax((int) (mEndTime - mStartTime));
        if (isPlay) {
            whenPlayerStatChanged(PlayerState.PLAYING);
        } else {
            pause();
        }
    }

    public void setSeekBarVisible(boolean isVisible) {
        if (isVisible) {
            mBottomActionLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the layout space, unlike GONE.
            mBottomActionLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the first asset is used; an empty list makes get(0) throw IndexOutOfBoundsException.
     */
    public void setVideoPlayerParams(List<CTMultipleVideoEditorAssetItem> list, boolean auto) {
        CTMultipleVideoEditorAssetItem item = list.get(0);
        initPlayer();

        EditorPlayerVideoMetaInfo info = FetchVideoInfoUtil.getVideoMetaInfo(item.getAssetPath());
        // Duration and metadata are written back into the item's inner attributes.
        item.innerAttribute().videoLength = info.videoDuration;
        item.innerAttribute().videoMetaInfo = info;

        mTotalTime = info.videoDuration;
        mStartTime = 0;
        mEndTime = mTotalTime;
        // The range defaults to the whole video unless the clip data has a cut time.
        if (item.getClipData() != null && item.getClipData().hasCutTime()) {
            mStartTime = item.getClipData().getStartTime();
            mEndTime = item.getClipData().getEndTime();
        }

        mPlayerContainer.setVideoSize(info.width, info.height, 0);
        mPlayerCore.setDataSource(info.videoPath, info.videoDuration, mPlayerContainer.getVideoPlayerRenderView());

        // With auto, the bar spans the full length, not the cut range, until setPlayRange narrows
        // it.
        if (auto) {
            setSeekBarVisible(true);
            mSeekBar.setMax((int) mTotalTime);
            mTotalTimeTv.setText(MultipleVideoEditorUtil.formatTime(mTotalTime));
            mSeekBar.setProgress(0);
            updateSeekBarProgressText(0);
        } else {
            setSeekBarVisible(false);
        }
    }

    public void setVolume(float volume) {
        if (mPlayerCore != null) {
            mPlayerCore.setVolume(volume);
        }
    }

    // endregion

    // region private

    private void seekInner(long time) {
        // Negative times clamp to 0.
        if (time <= 0) {
            time = 0;
        }
        if (mPlayerCore != null) {
            mPlayerCore.seekTo(time);
            mLastSeekPosition = time;
            mLastSeekTimeStamp = System.currentTimeMillis();
            LogUtil.d("seekInner :" + time);
        }
    }

    private void setPauseIcon() {
        mStartOrPauseIF.setCode("\uef63");
        mStartOrPauseIF.setTag(null);
    }

    private void startPlayFromTimeInner(long start, long end) {
        // The flag is cleared before the null check, so it changes even without a core.
        isForcePause = false;
        if (mPlayerCore == null) {
            return;
        }
        mPlayerCore.startPlayFromTime(start, end);
    }

    private void updateSeekBarProgressText(long time) {
        // Turns an absolute position into a bar offset; positions before the range start give
        // negative offsets and are ignored. E.g. start 2000 and position 5500 give progress 3500,
        // and the labels show 3500 and the range length.
        int progress = (int) (time - mStartTime);
        if (progress >= 0) {
            mSeekBar.setProgress(progress);
            mCurrentTimeTv.setText(MultipleVideoEditorUtil.formatTime(progress));
            mTotalTimeTv.setText(MultipleVideoEditorUtil.formatTime(mEndTime - mStartTime));
        }
    }

    private void whenPlayerStatChanged(PlayerState state) {
        // The icon and tag update on the calling thread; only listener fan-out is posted.
        mCurrentState = state;
        if (state == PlayerState.PLAYING) {
            setPlayIcon();
        } else {
            setPauseIcon();
        }
        MultipleVideoEditorUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (OnPlayerStateCallback callback : mOnPlayerStateCallbacks) {
                    if (callback != null) {
                        callback.onPlayerStateChange(mCurrentState);
                    }
                }
            }
        });
    }

    // endregion

    // region override

    @Override
    public void onClick(View v) {
        if (v == mStartOrPauseIF) {
            // The tag, not mCurrentState, decides the action, so the toggle follows whatever
            // setPlayIcon or setPauseIcon last set.
            if ("playing".equals(mStartOrPauseIF.getTag())) {
                pause();
                setPauseIcon();
                MultipleVideoEditorLogUtil.pauseLog(getLogBase());
            } else {
                play();
                setPlayIcon();
                MultipleVideoEditorLogUtil.playLog(getLogBase());
            }
        }
    }

    @Override
    public void onCompletion() {
        // Runs on the UI thread, so the state check and the range restart happen on the same
        // thread as the view updates.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLastSeekPosition = -1;
                // This branch needs PLAYING, so setPlayRange is always asked to keep playing.
                if (mIsLooping && (mCurrentState == PlayerState.PLAYING)) {
                    if (mPlayerCore != null) {
                        setPlayRange(mStartTime, mEndTime, mCurrentState == PlayerState.PLAYING);
                    }
                } else {
                    whenPlayerStatChanged(PlayerState.COMPLETED);
                }
            }
        }, 0);
    }

    @Override
    public void onPreviewError(int errorCode, String errorMsg) {
        // Moving to ERROR makes the next play() restart the range instead of resuming.
        MultipleVideoEditorLogUtil.playerPreviewErrorLog(getLogBase(), errorCode, errorMsg);
        mCurrentState = PlayerState.ERROR;
        whenPlayerStatChanged(mCurrentState);
    }

    @Override
    public void onPreviewProgress(long currentPosition) {
        // The bar and labels update first; then each progress callback gets the total length, the
        // absolute position and the range start, so it can work out its own offset.
        updateSeekBarProgressText(currentPosition);
        for (EditorPlayerCallback callback : mCallbacks) {
            callback.onPlayProgressChanged(mTotalTime, currentPosition, mStartTime);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress updates also call setProgress, which fires this with fromUser false; acting
        // only on user drags keeps playback from seeking itself in a loop.
        if (fromUser) {
            seekLazy(mStartTime + seekBar.getProgress());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        MultipleVideoEditorLogUtil.seekLog(getLogBase());
        // Pausing during the drag keeps playback from moving the position while each drag step
        // seeks.
        pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the final thumb position, then play(); the state is PAUSED from the drag start,
        // so if the core has started it resumes there.
        seekLazy(mStartTime + seekBar.getProgress());
        play();
    }

    public void seek(long time) {
        // Goes through seekInner, so negative times clamp to 0 and the seek is recorded.
        seekInner(time);
    }

    /**
     * The frame where the player stands, taken through the video SDK (null when it has none). The
     * SDK may hand the frame over on a thread of its own, so this waits for it, a few seconds at most.
     */
    public Bitmap getBitmap() {
        // A one-slot array lets the anonymous listener store a result the method reads after
        // waiting.
        final Bitmap[] frame = new Bitmap[1];
        final CountDownLatch delivered = new CountDownLatch(1);
        TXVideoEditer videoEditer = getTXVideoEditer();
        if (videoEditer != null) {
            videoEditer.getThumbnailList(Collections.singletonList(getCurrentTime()), 0, 0, false, new TXVideoEditer.TXThumbnailListener() {
                @Override
                public void onThumbnail(int index, long time, Bitmap bitmap) {
                    frame[0] = bitmap;
                    delivered.countDown();
                }
            });
            try {
                // The return value is ignored; on timeout or interrupt the slot may still be null,
                // and that null is returned.
                delivered.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers further up can still see it.
                Thread.currentThread().interrupt();
            }
        }
        return frame[0];
    }

    public void seekLazy(long time) {
        // Same path as seek(): clamped and recorded through seekInner.
        seekInner(time);
    }

    // endregion
}
