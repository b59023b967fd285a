/*
 * Wraps one TXVideoEditer to run preview playback, background music, filters, stickers and export
 * behind the editor player interface. setDataSource must run first. It sets the path, binds the
 * preview to a container and installs a progress listener that caches the position and forwards it
 * to the event listener. Until then, most controls return early on mHasProcessVideo, though
 * setPasterList, generateVideo and cancelGenerate do not check it. generateVideo raises a volatile
 * flag that blocks resumePlay, seekTo and startPlayFromTime until completion or cancelGenerate
 * clears it. Each SDK call is logged with the instance's hash code.
 */
package ctrip.base.ui.videoeditorv2.player.tx;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TXEditorPlayerCore implements IEditorPlayerCore {
    protected Context mAppContext;

    protected TXVideoEditer mInternalPlayer;

    private IPlayerEventListener mEventListener;

    /**
     * mHasCallStartPlay is true only after startPlayFromTime reaches the SDK. stop, release and
     * setDataSource reset it.
     */
    private boolean mHasCallStartPlay;
    private boolean mHasProcessVideo;
    private long mVideoDuration;
    private String mVideoPath;

    /**
     * Last preview time in milliseconds from the SDK progress callback. It is 0 until the first
     * callback arrives.
     */
    private long mCurrentPosition;

    /**
     * Written by callers and by the SDK's completion callback, so volatile makes the latest value
     * visible to whichever thread reads it.
     */
    private volatile boolean isGenerateVideoing;

    public TXEditorPlayerCore(Context context) {
        // The application context is kept instead of the passed one, so this long-lived object
        // does not hold on to an activity.
        mAppContext = context.getApplicationContext();
        initPlayer();
    }

    /**
     * Logs creation with the instance hash code so the matching entry written in release can be
     * paired with it.
     */
    private void initPlayer() {
        if (mInternalPlayer != null) {
            release();
        }
        mInternalPlayer = new TXVideoEditer(mAppContext);
        logTXAPICall("new");
        MultipleVideoEditorLogUtil.logTXVideoEditorInstance(true, String.valueOf(mInternalPlayer.hashCode()), "Editor");
    }

    private void logTXAPICall(String apiName) {
        // With no instance, the logged identifier is an empty string.
        MultipleVideoEditorLogUtil.logTXVideoEditorApiCall((mInternalPlayer != null ? String.valueOf(mInternalPlayer.hashCode()) : ""), apiName);
    }

    @Override
    public void cancelGenerate() {
        if (mInternalPlayer != null) {
            mInternalPlayer.cancel();
            logTXAPICall("cancel");
            // The flag is cleared only when an instance exists to cancel.
            isGenerateVideoing = false;
        }
    }

    @Override
    public boolean generateVideo(long startTimeMs, long endTimeMs, int rotation,
        int targetVideoBitrate, String targetFilePath,
        IVideoGenerateListener params) {
        if (mInternalPlayer != null) {
            // An end time of 0 or less skips setCutFromTime, so this call sets no cut range.
            if (endTimeMs > 0) {
                mInternalPlayer.setCutFromTime(startTimeMs, endTimeMs);
                logTXAPICall("setCutFromTime");
            }

            // The flag is raised before the listener is installed and export starts, so preview
            // calls made during export are refused from this point.
            isGenerateVideoing = true;
            if (targetVideoBitrate > 0) {
                mInternalPlayer.setVideoBitrate(targetVideoBitrate);
                logTXAPICall("setVideoBitrate");
            }

            logTXAPICall("setVideoGenerateListener");
            mInternalPlayer.setVideoGenerateListener(new TXVideoEditer.TXVideoGenerateListener() {
                @Override
                public void onGenerateProgress(final float progress) {
                    if (params != null) {
                        params.onGenerateProgress(progress);
                    }
                }

                @Override
                public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
                    // The flag is cleared before the caller is notified, so the caller can resume
                    // or seek from inside onGenerateComplete without being blocked.
                    isGenerateVideoing = false;
                    if (params != null) {
                        GenerateVideoResult result1 = new GenerateVideoResult();
                        // Only GENERATE_RESULT_OK counts as success. Any other return code reaches
                        // the caller as a plain failure with no further detail.
                        result1.isSuccessful = result.retCode == TXVideoEditConstants.GENERATE_RESULT_OK;
                        params.onGenerateComplete(result1);
                    }
                }
            });

            mInternalPlayer.generateVideo(rotation, targetFilePath);
            logTXAPICall("generateVideo");
        }

        return false;
    }

    @Override
    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    public TXVideoEditer getTXVideoEditer() {
        return mInternalPlayer;
    }

    @Override
    public boolean hasCallStartPlay() {
        return mHasCallStartPlay;
    }

    @Override
    public boolean isGenerateVideoing() {
        return isGenerateVideoing;
    }

    @Override
    public void pause() {
        if (!mHasProcessVideo) {
            return;
        }
        if (mInternalPlayer != null) {
            // pause, like most controls below, is ignored until setDataSource has marked a video
            // as processed.
            mInternalPlayer.pausePlay();
            logTXAPICall("pausePlay");
        }
    }

    @Override
    public void refreshCurrentFrame() {
        if (!mHasProcessVideo) {
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.refreshOneFrame();
            logTXAPICall("refreshOneFrame");
        }
    }

    @Override
    public void release() {
        if (mInternalPlayer != null) {
            // Exceptions from the SDK release are caught and printed, so the start flag below is
            // still reset.
            try {
                mInternalPlayer.release();
                logTXAPICall("release");
                MultipleVideoEditorLogUtil.logTXVideoEditorInstance(false, String.valueOf(mInternalPlayer.hashCode()), "Editor");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        mHasCallStartPlay = false;
    }

    @Override
    public void resumePlay() {
        if (!mHasProcessVideo) {
            return;
        }
        // resumePlay is refused while an export runs, so preview playback cannot compete with
        // generation.
        if (isGenerateVideoing) {
            return;
        }

        if (mInternalPlayer != null) {
            mInternalPlayer.resumePlay();
            logTXAPICall("resumePlay");
        }
    }

    @Override
    public void seekTo(long seekTime) {
        if (!mHasProcessVideo) {
            return;
        }
        if (isGenerateVideoing) {
            return;
        }

        if (mInternalPlayer != null) {
            // previewAtTime shows the frame at seekTime. It is refused during export for the same
            // reason as resumePlay.
            mInternalPlayer.previewAtTime(seekTime);
            logTXAPICall("previewAtTime");
        }
    }

    @Override
    public void setBGM(String bgmPath) {
        if (!mHasProcessVideo) {
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.setBGM(bgmPath);
            logTXAPICall("setBGM");
        }
    }

    @Override
    public void setBGMAtVideoTime(long startTime) {
        if (!mHasProcessVideo) {
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.setBGMAtVideoTime(startTime);
            logTXAPICall("setBGMAtVideoTime");
        }
    }

    @Override
    public void setBGMLoop(boolean loop) {
        if (!mHasProcessVideo) {
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.setBGMLoop(loop);
            logTXAPICall("setBGMLoop");
        }
    }

    @Override
    public void setBGMStartEndTime(long from, long to) {
        if (!mHasProcessVideo) {
            return;
        }
        if (mInternalPlayer != null) {
            // The SDK method is setBGMStartTime, but it receives both the from and to bounds.
            mInternalPlayer.setBGMStartTime(from, to);
            logTXAPICall("setBGMStartTime");
        }
    }

    @Override
    public void setBGMVolume(float volume) {
        if (!mHasProcessVideo) {
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.setBGMVolume(volume);
            logTXAPICall("setBGMVolume");
        }
    }

    @Override
    public void setDataSource(String videoPath, long videoDurationMs, FrameLayout container) {
        // Resetting the start flag makes callers treat the new source as not yet playing. The
        // duration stored here later bounds startPlayFromTime.
        mHasCallStartPlay = false;
        mVideoDuration = videoDurationMs;
        mVideoPath = videoPath;

        mInternalPlayer.setVideoPath(videoPath);
        logTXAPICall("setVideoPath");

        // The processed flag is set after the path reaches the SDK and before the preview is
        // bound, which unlocks the guarded controls.
        mHasProcessVideo = true;

        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.renderMode = 2;
        param.videoView = container;
        mInternalPlayer.initWithPreview(param);
        logTXAPICall("initWithPreview");

        logTXAPICall("setTXVideoPreviewListener");

        mInternalPlayer.setTXVideoPreviewListener(new TXVideoEditer.TXVideoPreviewListenerEx() {
            @Override
            public void onPreviewProgress(final int timeMs) {
                // The int callback time is widened and cached, so getCurrentPosition returns it
                // without querying the SDK.
                mCurrentPosition = timeMs;
                if (mEventListener != null) {
                    mEventListener.onPlayPositionUpdate(mCurrentPosition, mVideoDuration);
                }
            }

            @Override
            public void onPreviewFinished() {

            }

            @Override
            public void onPreviewError(TXVideoEditConstants.TXPreviewError error) {

            }
        });
    }

    @Override
    public void setFilter(Bitmap filterBitmap) {
        if (!mHasProcessVideo) {
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.setFilter(filterBitmap);
            logTXAPICall("setFilter");
        }
    }

    @Override
    public void setFilterStrength(float strength) {
        if (!mHasProcessVideo) {
            return;
        }
        if (mInternalPlayer != null) {
            // Filter strength goes to the SDK through setSpecialRatio.
            mInternalPlayer.setSpecialRatio(strength);
            logTXAPICall("setSpecialRatio");
        }
    }

    @Override
    public void setPasterList(List<Paster> pasterList) {
        if (mInternalPlayer != null) {
            // A fresh list is built on every call. A null input sends an empty list to the SDK.
            List<TXVideoEditConstants.TXPaster> txPasterList = new ArrayList<>();
            if (pasterList != null) {
                for (Paster paster : pasterList) {
                    TXVideoEditConstants.TXPaster txPaster = new TXVideoEditConstants.TXPaster();
                    txPaster.pasterImage = paster.pasterBitmap;
                    txPaster.startTime = paster.startTime;
                    txPaster.endTime = paster.endTime;

                    TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
                    // Each sticker's x, y and width are copied from the Paster into a TXRect,
                    // which becomes its frame.
                    rect.x = paster.x;
                    rect.y = paster.y;
                    rect.width = paster.width;
                    txPaster.frame = rect;

                    txPasterList.add(txPaster);
                }
            }
            mInternalPlayer.setPasterList(txPasterList);
            logTXAPICall("setPasterList");
        }
    }

    @Override
    public void setPlayerEventListener(IPlayerEventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public void setVolume(float volume) {
        if (!mHasProcessVideo) {
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.setVideoVolume(volume);
            logTXAPICall("setVideoVolume");
        }
    }

    @Override
    public void startPlayFromTime(long startTimeMs, long endTimeMs) {
        if (!mHasProcessVideo) {
            return;
        }
        if (isGenerateVideoing) {
            return;
        }
        // mVideoPath is set only by setDataSource, so playback also requires that call.
        if (mVideoPath == null) {
            return;
        }
        // An end time that is negative or past the stored duration is clamped to the duration.
        // With a duration of 10000, an end of -1 or 12000 becomes 10000. startTimeMs is not
        // checked.
        if (endTimeMs < 0 || endTimeMs > mVideoDuration) {
            endTimeMs = mVideoDuration;
        }

        mInternalPlayer.startPlayFromTime(startTimeMs, endTimeMs);
        logTXAPICall("startPlayFromTime");
        // The flag is set only after the SDK call, so a refused or early-returning call leaves it
        // unchanged.
        mHasCallStartPlay = true;
        LogUtil.d("TXEditorPlayerCore:startPlayFromTime " + startTimeMs + "-" + endTimeMs);
    }

    @Override
    public void stop() {
        if (!mHasProcessVideo) {
            return;
        }
        if (mInternalPlayer != null) {
            mInternalPlayer.stopPlay();
            logTXAPICall("stopPlay");
        }
        // The start flag is reset whenever a video has been processed, even if there is no
        // instance to stop.
        mHasCallStartPlay = false;
    }
}
