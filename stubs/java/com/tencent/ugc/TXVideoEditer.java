// Stand-in for the Tencent video SDK's editor, a host that is not rebuilt here. It keeps the
// video path, the play and cut ranges and the effects it is given; preview reports the position
// it is asked for (no decoding); thumbnails are the frames Android's MediaMetadataRetriever gives
// for the file; "generating" writes the input file's bytes for the cut range (the share of the
// file that the range is of the duration) to the target path.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.List;

public class TXVideoEditer {

    public interface TXVideoPreviewListener {
        void onPreviewProgress(int timeMs);

        void onPreviewFinished();
    }

    public interface TXVideoPreviewListenerEx extends TXVideoPreviewListener {
        void onPreviewError(TXVideoEditConstants.TXPreviewError error);
    }

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    private String videoPath;
    private long cutStart;
    private long cutEnd;
    private volatile boolean canceled;
    private TXVideoPreviewListener previewListener;
    private TXVideoGenerateListener generateListener;
    private String bgmPath;
    private Bitmap filter;
    private List<TXVideoEditConstants.TXPaster> pasters;

    public TXVideoEditer(Context context) {
    }

    public int setVideoPath(String path) {
        videoPath = path;
        return new File(path).exists() ? 0 : -100003;
    }

    /**
     * The preview view and render mode are ignored here, while the SDK renders preview frames into
     * that view.
     */
    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
        previewListener = listener;
    }

    /**
     * Only reports startTime once through the preview listener and ignores endTime, unlike the
     * SDK, which plays the range in the preview view.
     */
    public void startPlayFromTime(long startTime, long endTime) {
        previewAtTime(startTime);
    }

    public void previewAtTime(long timeMs) {
        if (previewListener != null) {
            previewListener.onPreviewProgress((int) timeMs);
        }
    }

    public void pausePlay() {
    }

    public void resumePlay() {
    }

    public void stopPlay() {
    }

    public void refreshOneFrame() {
    }

    public void setCutFromTime(long startTime, long endTime) {
        cutStart = startTime;
        cutEnd = endTime;
    }

    public void setVideoBitrate(int bitrate) {
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        generateListener = listener;
    }

    public void setBGM(String path) {
        bgmPath = path;
    }

    public void setBGMAtVideoTime(long time) {
    }

    public void setBGMLoop(boolean loop) {
    }

    public void setBGMStartTime(long from, long to) {
    }

    public void setBGMVolume(float volume) {
    }

    public void setVideoVolume(float volume) {
    }

    public void setFilter(Bitmap bitmap) {
        filter = bitmap;
    }

    public void setSpecialRatio(float ratio) {
    }

    public void setPasterList(List<TXVideoEditConstants.TXPaster> pasters) {
        this.pasters = pasters;
    }

    /** The frames at the given times (ms), from the file's retriever; null where it gives none. */
    public void getThumbnailList(List<Long> timeList, int width, int height, boolean fast, TXThumbnailListener listener) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            for (int i = 0; i < timeList.size(); i++) {
                long timeMs = timeList.get(i);
                listener.onThumbnail(i, timeMs, retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Writes the cut range's share of the input file to targetPath on a worker thread. */
    public void generateVideo(int videoCompressed, final String targetPath) {
        // The compression level, bitrate, background music, filter, speed ratio and pasters set on
        // this object are all ignored, and the output is a raw byte slice of the input, unlike the
        // SDK, which encodes a new video with those settings applied.
        canceled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
                try {
                    File input = new File(videoPath);
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(videoPath);
                    long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    retriever.release();
                    long end = cutEnd > 0 ? Math.min(cutEnd, duration) : duration;
                    long from = input.length() * cutStart / duration;
                    long to = input.length() * end / duration;
                    byte[] bytes = new byte[(int) (to - from)];
                    try (RandomAccessFile in = new RandomAccessFile(input, "r")) {
                        in.seek(from);
                        in.readFully(bytes);
                    }
                    if (canceled) {
                        return;
                    }
                    try (FileOutputStream out = new FileOutputStream(targetPath)) {
                        out.write(bytes);
                    }
                    if (generateListener != null) {
                        // Progress is reported once, at 1, after the write, where the SDK reports
                        // it step by step as encoding goes on.
                        generateListener.onGenerateProgress(1f);
                    }
                    result.retCode = TXVideoEditConstants.GENERATE_RESULT_OK;
                    result.descMsg = "ok";
                } catch (Exception e) {
                    result.retCode = TXVideoEditConstants.GENERATE_RESULT_FAILED;
                    result.descMsg = String.valueOf(e);
                }
                if (generateListener != null) {
                    generateListener.onGenerateComplete(result);
                }
            }
        }).start();
    }

    public void cancel() {
        canceled = true;
    }

    public void release() {
        previewListener = null;
        generateListener = null;
    }
}
