/*
 * Takes frames from the video through the SDK's thumbnail call on a background thread, either one
 * frame at a time or a strip of ten evenly spaced frames over the summed length of all assets.
 * Each asset's length comes from its inner attribute, so videoLength must be filled before the
 * strip is fetched. The class also gives the first asset's kept range and a JSON log string of
 * every asset's meta info. After release drops the SDK editor, the fetch calls return without
 * calling back.
 */
package ctrip.base.ui.videoeditorv2.player.tx;

import android.graphics.Bitmap;

import com.tencent.ugc.TXVideoEditer;

import com.alibaba.fastjson.JSON;

import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorAssetItem;
import ctrip.base.ui.videoeditorv2.model.CTMultipleVideoEditorClipDataModel;
import ctrip.base.ui.videoeditorv2.model.LogVideoMetaInfo;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;
import ctrip.base.ui.videoeditorv2.model.FrameItem;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The editor's frames of its video, taken through the video SDK off the main thread.
 */
public class TXVideoInfoProvider {

    public interface FetchOneBitmapCallback {
        void onBitmapCallback(Bitmap bitmap);
    }

    public interface FetchOnVideoThumbnailsCallback {
        void callbackInit(List<FrameItem> frameItems, long intervalTime);

        void callback(List<FrameItem> frameItems, int startIndex, int endIndex, boolean isComplete, long totalDuration);
    }

    /**
     * Sets the number of frames in the strip built by fetchOnVideoThumbnailListForCut.
     */
    private static final int FRAME_COUNT = 10;

    private TXVideoEditer mVideoEditer;
    private final List<CTMultipleVideoEditorAssetItem> mAssets;

    public TXVideoInfoProvider(TXVideoEditer videoEditer, List<CTMultipleVideoEditorAssetItem> assets) {
        mVideoEditer = videoEditer;
        mAssets = assets;
    }

    /** The frame at timeMs, handed over on a background thread (null when there is none). */
    public void getBitmapByTimeMS(final long timeMs, final FetchOneBitmapCallback callback) {
        // The editor is read into a local once, so the background task keeps its own reference
        // even if release runs afterwards.
        final TXVideoEditer videoEditer = mVideoEditer;
        if (videoEditer == null || callback == null) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // Asks for a single thumbnail at timeMs, and the listener forwards the bitmap to
                // the callback on whatever thread the SDK calls it from.
                videoEditer.getThumbnailList(Collections.singletonList(timeMs), 0, 0, false, new TXVideoEditer.TXThumbnailListener() {
                    @Override
                    public void onThumbnail(int index, long time, Bitmap bitmap) {
                        callback.onBitmapCallback(bitmap);
                    }
                });
            }
        });
    }

    /**
     * The video's frame strip: FRAME_COUNT frames at even steps, first without pictures
     * (callbackInit, with the time between two frames), then with them (callback), off the main
     * thread.
     */
    public void fetchOnVideoThumbnailListForCut(final boolean fast, final FetchOnVideoThumbnailsCallback callback) {
        final TXVideoEditer videoEditer = mVideoEditer;
        if (videoEditer == null || callback == null) {
            return;
        }
        // The total length is the sum over all assets, read on the calling thread. An empty list
        // gives 0, and then every frame sits at time 0.
        long duration = 0;
        for (CTMultipleVideoEditorAssetItem asset : mAssets) {
            duration += asset.innerAttribute().videoLength;
        }
        final long totalDuration = duration;
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final List<FrameItem> frameItems = new ArrayList<>();
                List<Long> times = new ArrayList<>();
                for (int i = 0; i < FRAME_COUNT; i++) {
                    // Multiplies before dividing to keep precision. Example: 25,000 ms gives 0,
                    // 2,500, …, 22,500, so the last frame falls one step before the end.
                    long time = totalDuration * i / FRAME_COUNT;
                    frameItems.add(new FrameItem(time));
                    times.add(time);
                }
                // callbackInit runs before any bitmap is requested, so the caller can lay out
                // placeholders; the interval is total/10, which is 2,500 ms in the example.
                callback.callbackInit(frameItems, totalDuration / FRAME_COUNT);
                videoEditer.getThumbnailList(times, 0, 0, fast, new TXVideoEditer.TXThumbnailListener() {
                    @Override
                    public void onThumbnail(int index, long time, Bitmap bitmap) {
                        // The SDK's index is used as the position in the requested times list,
                        // which has the same order as frameItems.
                        frameItems.get(index).bitmap = bitmap;
                    }
                });
                // Reports the whole strip at once, indices 0 to FRAME_COUNT−1, marked complete, on
                // the background thread.
                callback.callback(frameItems, 0, frameItems.size() - 1, true, totalDuration);
            }
        });
    }

    /** The kept range of the (first) video, null while none is chosen. */
    public CTMultipleVideoEditorClipDataModel getClipDataModel() {
        // Only the first asset's clip range is given, and an empty asset list gives null.
        return mAssets.isEmpty() ? null : mAssets.get(0).getClipData();
    }

    /** The videos' meta info as the editor's logs carry it. */
    public String getAssetLogString() {
        List<LogVideoMetaInfo> infos = new ArrayList<>();
        for (CTMultipleVideoEditorAssetItem asset : mAssets) {
            // innerAttribute() creates an empty attribute when none exists, so videoMetaInfo may
            // be null at this point.
            infos.add(MultipleVideoEditorLogUtil.getLogVideoMetaInfoFromVideoMetaInfo(asset.innerAttribute().videoMetaInfo));
        }
        return JSON.toJSONString(infos);
    }

    public void release() {
        // Later fetch calls see null and return at once, while tasks already started keep their
        // own reference.
        mVideoEditer = null;
    }
}
