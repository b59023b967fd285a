/*
 * Runs the editor's "next" step in this order: pause playback, work out the range to export, push
 * the music and sticker choices into the player, show a cancelable loading view, then export. When
 * the export succeeds, a cover is found in priority order (the cover page's path, else a frame at
 * the range start, else none). deliver then posts everything to the UI thread, hides loading, logs
 * the result, calls the callback registered under the activity's id and closes the activity. If
 * the export fails, loading is hidden and the editor stays open.
 */
package ctrip.base.ui.videoeditorv2;

import android.graphics.Bitmap;
import android.text.TextUtils;

import ctrip.base.ui.videoeditorv2.acitons.music.MusicSelectManager;
import ctrip.base.ui.videoeditorv2.acitons.sticker.CTMultipleVideoEditorStickerManager;
import ctrip.base.ui.videoeditorv2.callback.CTMultipleVideoEditorCallback;
import ctrip.base.ui.videoeditorv2.callback.CTMultipleVideoEditorResultCallbackModel;
import ctrip.base.ui.videoeditorv2.configs.CTMultipleVideoEditorCoverConfig;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerController;
import ctrip.base.ui.videoeditorv2.player.tx.GenerateVideoResult;
import ctrip.base.ui.videoeditorv2.player.tx.IVideoGenerateListener;
import ctrip.base.ui.videoeditorv2.player.tx.TXVideoInfoProvider;
import ctrip.base.ui.videoeditorv2.util.FetchVideoInfoUtil;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorFileUtil;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * The editor's "next": exports the kept range with the chosen music, filter and stickers through
 * the video SDK, then hands the new video and its cover (the one picked on the cover page, else the
 * range's first frame) to the caller's callback and closes the editor.
 */
class CTMultipleVideoEditorController {

    /**
     * The editor screen that owns the player, the music and sticker managers, the loading view and
     * the callback id.
     */
    private final CTMultipleVideoEditorActivity mActivity;

    CTMultipleVideoEditorController(CTMultipleVideoEditorActivity activity) {
        mActivity = activity;
    }

    /**
     * Exports only the first asset, using its kept range or the full length if no cut was made.
     * Returns without doing anything if there are no assets or an export is already running, so a
     * second tap during an export does nothing.
     */
    void handNext(final CTMultipleVideoEditorConfig config) {
        final EditorPlayerController player = mActivity.getPlayerController();
        if (config == null || config.getAssets() == null || config.getAssets().isEmpty() || player.isGenerateVideoing()) {
            return;
        }
        MultipleVideoEditorLogUtil.nextClickLog(mActivity.getBaseLogMap());
        // Playback is paused during the export; the cancel handler below restarts it.
        player.pause();
        CTMultipleVideoEditorAssetItem asset = config.getAssets().get(0);
        long startTime = 0;
        // The default range is the whole video, for example 0 to 15000 when videoLength is 15000.
        long endTime = asset.innerAttribute().videoLength;
        // A saved cut replaces both ends; with a cut of 2000–8000, the export covers 2000 to 8000.
        if (asset.getClipData() != null && asset.getClipData().hasCutTime()) {
            startTime = asset.getClipData().getStartTime();
            endTime = asset.getClipData().getEndTime();
        }
        // Music and stickers are written into the player before generateVideo so that the export
        // includes them. Either manager may be null, and that function is then skipped.
        MusicSelectManager musicSelectManager = mActivity.getMusicSelectManager();
        if (musicSelectManager != null) {
            musicSelectManager.applyToPlayer();
        }
        CTMultipleVideoEditorStickerManager stickerManager = mActivity.getStickerManager();
        if (stickerManager != null) {
            stickerManager.applyToPlayer(player);
        }
        // The default cover is the frame at the start of the kept range, not the start of the
        // file.
        final long coverFrameTime = startTime;
        final String videoPath = MultipleVideoEditorFileUtil.getGenerateVideoPath();
        // Start time used to log how long the export took.
        final long generateStart = System.currentTimeMillis();
        // Canceling the loading view stops the export, hides loading and restarts playback,
        // leaving the user in the editor.
        mActivity.showLoading(v -> {
            player.cancelGenerate();
            mActivity.dismissLoading();
            player.play();
        });
        player.generateVideo(startTime, endTime, 0, 0, videoPath, new IVideoGenerateListener() {
            @Override
            public void onGenerateProgress(float progress) {
                // progress is 0 to 1 and is turned into a whole percent by truncation; for
                // example, 0.376 shows as 37.
                mActivity.updateLoadingProgress((int) (progress * 100));
            }

            @Override
            public void onGenerateComplete(final GenerateVideoResult result) {
                // Elapsed time in seconds; for example, 2350 ms gives 2.35.
                final float time = (System.currentTimeMillis() - generateStart) / 1000f;
                if (!result.isSuccessful) {
                    // A failure log records the elapsed time, whether a file was still written at
                    // the output path, a fixed code -1 and a message.
                    MultipleVideoEditorLogUtil.generateVideoFaiLog(time, new java.io.File(videoPath).exists(), -1, "generate failed", videoPath, mActivity.getBaseLogMap());
                    // Dismissal is posted to the UI thread because this listener is not assumed to
                    // run there.
                    ThreadUtils.runOnUiThread(mActivity::dismissLoading);
                    return;
                }
                CTMultipleVideoEditorCoverConfig cover = config.getCover();
                // A cover chosen on the cover page wins, and no frame is decoded.
                if (cover != null && !TextUtils.isEmpty(cover.getCoverPath())) {
                    deliver(config, videoPath, cover.getCoverPath(), time);
                    return;
                }
                TXVideoInfoProvider provider = player.getVideoInfoProvider();
                // With no video info provider, the result is delivered with a null cover path.
                if (provider == null) {
                    deliver(config, videoPath, null, time);
                    return;
                }
                provider.getBitmapByTimeMS(coverFrameTime, new TXVideoInfoProvider.FetchOneBitmapCallback() {
                    @Override
                    public void onBitmapCallback(Bitmap bitmap) {
                        // The frame at the range start is saved to disk, and that file's path
                        // becomes the cover.
                        deliver(config, videoPath, MultipleVideoEditorFileUtil.saveCoverBitmapToDisk(bitmap), time);
                    }
                });
            }
        });
    }

    /**
     * Every path to a successful result ends here. The work is posted to the UI thread because it
     * touches views and finishes the activity.
     */
    private void deliver(final CTMultipleVideoEditorConfig config, final String videoPath, final String coverPath, final float time) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.dismissLoading();
                CTMultipleVideoEditorResultCallbackModel model = new CTMultipleVideoEditorResultCallbackModel();
                model.setVideoPath(videoPath);
                model.setCoverPath(coverPath);
                // The success log includes the elapsed time, the result model and the metadata
                // read from the exported file.
                MultipleVideoEditorLogUtil.callback_infoLog(true, time, mActivity.getBaseLogMap(), model,
                        FetchVideoInfoUtil.getVideoMetaInfo(videoPath));
                // The callback is looked up by the activity's id when the result is ready. If none
                // is registered, the result is not passed on, but the editor still closes.
                CTMultipleVideoEditorCallback callback = CTMultipleVideoEditorManager.getCallbackByCallbackId(mActivity.mCallbackId);
                if (callback != null) {
                    callback.onEditResult(model);
                }
                mActivity.finish();
            }
        });
    }
}
