/*
 * Receives thumbnail results from the video info provider and reposts them to the UI thread. The
 * first full list goes to InitFramesRunnable, and later partial ranges go to RefreshRangeRunnable,
 * so all view updates run on the UI thread.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

import ctrip.base.ui.videoeditorv2.model.FrameItem;
import ctrip.base.ui.videoeditorv2.player.tx.TXVideoInfoProvider;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.List;

/**
 * 缩略图回调
 */
class ThumbnailsCallback implements TXVideoInfoProvider.FetchOnVideoThumbnailsCallback {
    final FetchThumbnailsTask task;

    ThumbnailsCallback(FetchThumbnailsTask fetchThumbnailsTask) {
        this.task = fetchThumbnailsTask;
    }

    @Override
    public void callback(List<FrameItem> mFrameList, int startIndex, int endIndex, boolean isCache, long timeStamp) {
        ThreadUtils.runOnUiThread(new RefreshRangeRunnable(this, startIndex, endIndex, mFrameList));
    }

    @Override
    public void callbackInit(List<FrameItem> mFrameList, long timeStamp) {
        ThreadUtils.runOnUiThread(new InitFramesRunnable(this, mFrameList));
    }

}
