/*
 * Writes a byte array to the sink in fixed slices and, after each slice, tells the listener the
 * bytes written so far, the total, a speed and whether writing has finished.
 */
package ctrip.business.videoupload.http.request;

import java.io.IOException;

import app.videoupload.progress.UploadProgressListener;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * One part's bytes as a request body that reports how much of it has been written.
 */
public class VideoProgressRequestBodyV3 extends RequestBody {
    /**
     * A 5242880-byte block goes out as 640 writes of 8192 bytes, so the listener gets 640 progress
     * reports.
     */
    private static final int SEGMENT = 8 * 1024;
    private final MediaType contentType;
    private final byte[] data;
    private final UploadProgressListener listener;

    public VideoProgressRequestBodyV3(MediaType contentType, byte[] data, UploadProgressListener listener) {
        this.contentType = contentType;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return data.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long start = System.currentTimeMillis();
        int written = 0;
        // An empty array writes nothing and reports no progress at all.
        while (written < data.length) {
            int count = Math.min(SEGMENT, data.length - written);
            sink.write(data, written, count);
            written += count;
            if (listener != null) {
                // Clamped to 1 ms so the speed never divides by zero; speed is bytes per second,
                // e.g. 8192 bytes after 0 ms gives 8192000.
                long elapsed = Math.max(1, System.currentTimeMillis() - start);
                listener.onProgress(written, data.length, written * 1000L / elapsed, written == data.length);
            }
        }
    }
}
