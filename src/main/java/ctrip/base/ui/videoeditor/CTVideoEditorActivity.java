/*
 * Reads the request id and config from the launching intent and closes at once if the video file
 * is missing. Otherwise it plays the video on a loop; for editing, each bar move is clamped in
 * onProgressChanged and applied to both bars, the time label and the player by applyRange. The
 * done tap exports or keeps the video, then saveCoverThenDeliver fetches the cover and deliver
 * reports on the UI thread. Every exit removes the request's callback from
 * CTVideoEditStartManager.
 */
package ctrip.base.ui.videoeditor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.commoncomponent.R;
import ctrip.base.ui.mediatools.util.CTMediaToolsFileStorageManagerUtil;
import ctrip.base.ui.videoeditor.config.VideoEditConfig;
import ctrip.base.ui.videoeditor.interfaces.VideoEditCallBack;
import ctrip.base.ui.videoeditor.model.VideoRecordOrEditInfo;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.player.tx.GenerateVideoResult;
import ctrip.base.ui.videoeditorv2.player.tx.IVideoGenerateListener;
import ctrip.base.ui.videoeditorv2.player.tx.TXEditorPlayerView;
import ctrip.base.ui.videoeditorv2.player.tx.TXVideoInfoProvider;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Edits one video for CTVideoEditStartManager: for EditType.EDIT the kept range is chosen with the
 * start and end bars, within the config's shortest and longest length (seconds, 0 for no limit);
 * the cover is the frame where the player stands when "设为封面" is tapped, else the range's first
 * frame. "完成" cuts the range out through the video SDK and hands the video and cover to the
 * caller's callback.
 */
public class CTVideoEditorActivity extends CtripBaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private String mRequestId;
    private VideoEditConfig mConfig;
    private TXEditorPlayerView mPlayerView;
    private TXVideoInfoProvider mVideoInfoProvider;
    private SeekBar mStartBar;
    private SeekBar mEndBar;
    private TextView mRangeTv;
    /**
     * Times are in milliseconds, like the bars' progress, while the config limits are in seconds.
     */
    private long mDuration;
    private long mStartTime;
    private long mEndTime;
    /**
     * Stays -1 until a cover is chosen; any value outside the range falls back to the range start.
     */
    private long mCoverTime = -1;
    /**
     * Set on the first done tap, so a second tap starts no second export.
     */
    private boolean mDone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_video_editor_activity);
        mRequestId = getIntent().getStringExtra(CTVideoEditStartManager.REQUEST_ID_KEY);
        mConfig = (VideoEditConfig) getIntent().getSerializableExtra(CTVideoEditStartManager.VIDEO_EDIT_CONFIG_KEY);
        // The callback is dropped before finishing, so the manager keeps no entry for a request
        // that never ran.
        if (mConfig == null || mConfig.getVideoPath() == null || !new File(mConfig.getVideoPath()).exists()) {
            CTVideoEditStartManager.removeVideoEditCallBackById(mRequestId);
            finish();
            return;
        }
        mPlayerView = findViewById(R.id.video_edit_player_view);
        mStartBar = findViewById(R.id.video_edit_start_bar);
        mEndBar = findViewById(R.id.video_edit_end_bar);
        mRangeTv = findViewById(R.id.video_edit_range_tv);
        findViewById(R.id.video_edit_back_btn).setOnClickListener(this);
        findViewById(R.id.video_edit_done_btn).setOnClickListener(this);
        findViewById(R.id.video_edit_cover_btn).setOnClickListener(this);

        CTMultipleVideoEditorAssetItem asset = new CTMultipleVideoEditorAssetItem();
        asset.setAssetPath(mConfig.getVideoPath());
        List<CTMultipleVideoEditorAssetItem> assets = new ArrayList<>();
        assets.add(asset);
        mPlayerView.setVideoPlayerParams(assets, true);
        mPlayerView.setLooping(true);
        mVideoInfoProvider = new TXVideoInfoProvider(mPlayerView.getTXVideoEditer(), assets);
        mDuration = mPlayerView.getTotalTime();
        mStartTime = 0;
        mEndTime = mDuration;
        boolean clip = mConfig.getEditType() == VideoEditConfig.EditType.EDIT;
        findViewById(R.id.video_edit_range_layout).setVisibility(clip ? View.VISIBLE : View.GONE);
        if (clip) {
            // The config limit is in seconds: 15 becomes 15000 ms, so a 60000 ms video starts with
            // the range 0 to 15000. A limit of 0 or less keeps the whole video.
            long max = mConfig.getEditTimeMaxLenth() * 1000L;
            if (max > 0 && mEndTime > max) {
                mEndTime = max;
            }
            mStartBar.setMax((int) mDuration);
            mEndBar.setMax((int) mDuration);
            mEndBar.setProgress((int) mEndTime);
            mStartBar.setOnSeekBarChangeListener(this);
            mEndBar.setOnSeekBarChangeListener(this);
        }
        // Runs for both edit types, so the label and play range are set even when the bars are
        // hidden.
        applyRange(mStartTime);
    }

    /** Keeps the range within the config's limits, moving the end for the start and back. */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        long min = Math.max(mConfig.getEditTimeMinLenth(), 0) * 1000L;
        long max = mConfig.getEditTimeMaxLenth() * 1000L;
        if (seekBar == mStartBar) {
            // The start may go no later than the duration minus the shortest length. With min 3 s
            // on a 60000 ms video, a start dragged to 59000 stops at 57000, and an end that was
            // earlier is pushed to 60000.
            mStartTime = Math.min(progress, Math.max(mDuration - min, 0));
            if (mEndTime - mStartTime < min) {
                mEndTime = mStartTime + min;
            } else if (max > 0 && mEndTime - mStartTime > max) {
                mEndTime = mStartTime + max;
            }
        } else {
            // The end never goes below the shortest length, or below the duration if that is
            // shorter; with min 3 s, an end dragged to 2000 stays at 3000.
            mEndTime = Math.max(progress, Math.min(min, mDuration));
            if (mEndTime - mStartTime < min) {
                mStartTime = mEndTime - min;
            } else if (max > 0 && mEndTime - mStartTime > max) {
                mStartTime = mEndTime - max;
            }
        }
        // The player seeks to whichever edge moved, so the user sees the frame at the bar being
        // dragged.
        applyRange(seekBar == mStartBar ? mStartTime : mEndTime);
    }

    private void applyRange(long seekTime) {
        // Writes the clamped times back into both bars, so a bar dragged past a limit jumps to its
        // allowed position.
        mStartBar.setProgress((int) mStartTime);
        mEndBar.setProgress((int) mEndTime);
        mRangeTv.setText(MultipleVideoEditorUtil.formatTime(mStartTime) + " - " + MultipleVideoEditorUtil.formatTime(mEndTime));
        mPlayerView.setPlayRange(mStartTime, mEndTime, false);
        mPlayerView.seek(seekTime);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_edit_back_btn) {
            onBackPressed();
        } else if (v.getId() == R.id.video_edit_cover_btn) {
            mCoverTime = mPlayerView.getCurrentTime();
        } else if (v.getId() == R.id.video_edit_done_btn && !mDone) {
            mDone = true;
            mPlayerView.pause();
            // The whole video needs no export, so the original file is handed over as it is.
            if (mStartTime > 0 || mEndTime < mDuration) {
                final String outPath = newFilePath(".mp4");
                mPlayerView.generateVideo(mStartTime, mEndTime, 0, 0, outPath, new IVideoGenerateListener() {
                    @Override
                    public void onGenerateProgress(float progress) {
                    }

                    @Override
                    public void onGenerateComplete(GenerateVideoResult result) {
                        // A failed export passes null; deliver then skips the callback but still
                        // finishes the page.
                        saveCoverThenDeliver(result.isSuccessful ? outPath : null);
                    }
                });
            } else {
                saveCoverThenDeliver(mConfig.getVideoPath());
            }
        }
    }

    private void saveCoverThenDeliver(final String videoPath) {
        // With the default -1 and a range starting at 2000, the cover is taken at 2000 ms.
        long coverTime = mCoverTime >= mStartTime && mCoverTime <= mEndTime ? mCoverTime : mStartTime;
        mVideoInfoProvider.getBitmapByTimeMS(coverTime, new TXVideoInfoProvider.FetchOneBitmapCallback() {
            @Override
            public void onBitmapCallback(Bitmap bitmap) {
                final String coverPath = saveBitmap(bitmap);
                // The frame callback's thread is not assumed; this hop makes the callback and
                // finish run on the UI thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deliver(videoPath, coverPath);
                    }
                });
            }
        });
    }

    private void deliver(String videoPath, String coverPath) {
        VideoEditCallBack callBack = CTVideoEditStartManager.getVideoEditCallBackById(mRequestId);
        // Nothing is reported without a video; the cover path may still be null when the frame
        // could not be saved.
        if (callBack != null && videoPath != null) {
            VideoRecordOrEditInfo info = new VideoRecordOrEditInfo();
            info.setVideoPath(videoPath);
            info.setVideoCoverPath(coverPath);
            callBack.onVideoEditComplete(info);
        }
        CTVideoEditStartManager.removeVideoEditCallBackById(mRequestId);
        finish();
    }

    private static String newFilePath(String suffix) {
        File dir = new File(CTMediaToolsFileStorageManagerUtil.getTempMediaPath());
        dir.mkdirs();
        return new File(dir, "video_edit_" + System.currentTimeMillis() + suffix).getAbsolutePath();
    }

    private static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        String path = newFilePath(".jpg");
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Saved as a quality 90 JPEG. Null comes back for a missing frame or a failed write,
            // which leaves the result without a cover path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // Removed before the page closes, so a back press ends the request without any callback.
        CTVideoEditStartManager.removeVideoEditCallBackById(mRequestId);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both can be null when onCreate finished early because the video was missing.
        if (mPlayerView != null) {
            mPlayerView.release();
        }
        if (mVideoInfoProvider != null) {
            mVideoInfoProvider.release();
        }
    }
}
