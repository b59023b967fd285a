/*
 * Reads single frames from a video file through MediaMetadataRetriever. One method writes the
 * first frame to a JPEG on a background thread and posts the path back on the UI thread. The other
 * returns a frame at a millisecond time on the calling thread, so it blocks that thread. Both
 * release the retriever in a finally block and turn any exception into a null result.
 */
package ctrip.base.ui.videoeditor.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import ctrip.base.ui.mediatools.util.CTMediaToolsFileStorageManagerUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class VideoEditUtil {

    /**
     * Receives the saved cover's absolute path, or null if no frame could be read or written.
     */
    public interface OnFetchVideoFirstFrameFileCallback {
        void onComplected(String path);
    }

    /**
     * Saves the video's first frame as a JPEG in the temp media folder off the main thread and
     * hands its path back on the main thread; null when the frame can't be read.
     */
    public static void asynFetchVideoFirstFrameFilePath(final String videoPath, final OnFetchVideoFirstFrameFileCallback callback) {
        // Decoding and the file write run on a background thread; only the callback is posted back
        // to the UI thread.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath);
                    // Time 0 asks for the frame nearest the start. A null bitmap skips the file
                    // write and leaves path null.
                    Bitmap frame = retriever.getFrameAtTime(0);
                    if (frame != null) {
                        // The name is built from the current time in milliseconds, so two covers
                        // saved in the same millisecond get the same file name.
                        File file = new File(CTMediaToolsFileStorageManagerUtil.getTempMediaPath(), "cover_" + System.currentTimeMillis() + ".jpg");
                        // Creates the temp media folder if it is missing, so the FileOutputStream
                        // does not fail with a missing-directory error.
                        file.getParentFile().mkdirs();
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            // JPEG at quality 90. try-with-resources closes the stream even when
                            // compress throws.
                            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        }
                        path = file.getAbsolutePath();
                    }
                } catch (Exception e) {
                    // Any failure while reading, decoding or writing leaves path null, so the
                    // caller gets null.
                    e.printStackTrace();
                } finally {
                    try {
                        // Failures in release are ignored so that they cannot replace the result.
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                // A final copy that the UI-thread Runnable can capture.
                final String coverPath = path;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed; the frame is still saved, but nobody is told
                        // its path.
                        if (callback != null) {
                            callback.onComplected(coverPath);
                        }
                    }
                });
            }
        });
    }

    /** The video's frame at timeMs (ms), read on the calling thread; null when it can't be read. */
    public static Bitmap getFrameBitmapByTimeMs(String videoPath, long timeMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // getFrameAtTime takes microseconds, so 1500 ms becomes 1,500,000 µs.
            // OPTION_CLOSEST_SYNC returns the sync frame nearest that time, which can be earlier
            // or later than the exact frame.
            return retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
