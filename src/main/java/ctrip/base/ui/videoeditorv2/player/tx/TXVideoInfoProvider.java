package ctrip.base.ui.videoeditorv2.player.tx;

import android.graphics.Bitmap;

import com.tencent.ugc.TXVideoEditer;

import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Collections;
import java.util.List;

/**
 * The editor's frames of its video, taken through the video SDK off the main thread.
 */
public class TXVideoInfoProvider {

    public interface FetchOneBitmapCallback {
        void onBitmapCallback(Bitmap bitmap);
    }

    private TXVideoEditer mVideoEditer;
    private final List<CTMultipleVideoEditorAssetItem> mAssets;

    public TXVideoInfoProvider(TXVideoEditer videoEditer, List<CTMultipleVideoEditorAssetItem> assets) {
        mVideoEditer = videoEditer;
        mAssets = assets;
    }

    /** The frame at timeMs, handed over on a background thread (null when there is none). */
    public void getBitmapByTimeMS(final long timeMs, final FetchOneBitmapCallback callback) {
        final TXVideoEditer videoEditer = mVideoEditer;
        if (videoEditer == null || callback == null) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                videoEditer.getThumbnailList(Collections.singletonList(timeMs), 0, 0, false, new TXVideoEditer.TXThumbnailListener() {
                    @Override
                    public void onThumbnail(int index, long time, Bitmap bitmap) {
                        callback.onBitmapCallback(bitmap);
                    }
                });
            }
        });
    }

    public void release() {
        mVideoEditer = null;
    }
}
