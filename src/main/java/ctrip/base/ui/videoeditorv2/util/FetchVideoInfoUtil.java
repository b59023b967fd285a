/*
 * Reads a video file's metadata with MediaMetadataRetriever into an EditorPlayerVideoMetaInfo,
 * swapping width and height when the stream is rotated a quarter turn. Any missing or unparsable
 * field becomes 0. If opening or reading fails, the fields read so far stay and the rest are 0.
 */
package ctrip.base.ui.videoeditorv2.util;

import android.media.MediaMetadataRetriever;

import ctrip.base.ui.videoeditorv2.player.EditorPlayerVideoMetaInfo;

/**
 * Reads a video file's duration, size (as shown, after rotation) and bitrate.
 */
public class FetchVideoInfoUtil {

    public static EditorPlayerVideoMetaInfo getVideoMetaInfo(String videoPath) {
        EditorPlayerVideoMetaInfo info = new EditorPlayerVideoMetaInfo();
        info.videoPath = videoPath;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            info.videoDuration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            long rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // Example: a portrait clip stored as 1920×1080 with rotation 90 is reported as
            // 1080×1920.
            boolean turned = rotation == 90 || rotation == 270;
            info.width = turned ? height : width;
            info.height = turned ? width : height;
            info.bitrate = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The retriever is released in every case, and a failure while releasing is
                // dropped.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }

    private static long parse(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
