// Stand-in for the LanSo SDK's media probe: reads a video's size and duration from the file with
// Android's MediaMetadataRetriever (what a run supplies for it). e() is the width, d() the height,
// i() prepares, and j holds the duration in seconds once prepared.
package com.lansosdk.videoeditor;

import android.media.MediaMetadataRetriever;

public class MediaInfo {
    private final String path;
    private int width;
    private int height;
    private float duration;
    public float j;

    public MediaInfo(String path) {
        this.path = path;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000f;
        } catch (Exception e) {
            width = 0;
            height = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Prepares the probe: true when the file gave a video size. */
    public boolean i() {
        j = duration;
        return width > 0 && height > 0;
    }

    public int d() {
        return height;
    }

    public int e() {
        return width;
    }
}
