/*
 * Tracks one block by its index, which is fixed at construction. Its status starts IDLE and
 * changes only through the setter. Its uploaded byte count starts at 0 and is replaced, not added
 * to, by setUploadedBytes.
 */
package ctrip.business.videoupload.bean;

/**
 * One block of the video being uploaded and how its upload went.
 */
public class VideoFileUploadData {
    private final int blockIndex;
    private VideoBlockUploadStatus uploadStatus = VideoBlockUploadStatus.VIDEO_BLOCK_UPLOAD_STATUS_IDLE;
    private long uploadedBytes;

    public VideoFileUploadData(int blockIndex) {
        this.blockIndex = blockIndex;
    }

    public int getBlockIndex() {
        return blockIndex;
    }

    public VideoBlockUploadStatus getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(VideoBlockUploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public long getUploadedBytes() {
        return uploadedBytes;
    }

    public void setUploadedBytes(long uploadedBytes) {
        this.uploadedBytes = uploadedBytes;
    }
}
