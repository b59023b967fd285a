/*
 * Receives upload progress: bytes written, total length, speed and completion.
 */
package app.videoupload.progress;

public interface UploadProgressListener {
    void onProgress(long bytesWritten, long contentLength, long speed, boolean isDone);
}
