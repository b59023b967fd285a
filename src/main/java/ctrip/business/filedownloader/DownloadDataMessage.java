/*
 * Carries one chunk of downloaded bytes from a task to the receiving call: a fixed buffer, the
 * count of valid bytes and the absolute file offset where they belong. receiveData writes the
 * chunk and then returns the instance to MessagePool, so one buffer is reused for many chunks.
 */
package ctrip.business.filedownloader;

/**
 * 用于 DownloadTask 传递数据,DataMessage 被保存在 BlockingQueue中,等待 DefaultDownloadCall 的接收处理
 */
final class DownloadDataMessage extends Message {
    private final byte[] data;
    private int length;
    private long start;

    DownloadDataMessage() {
        // Fixed at 4096 bytes; receiveData writes data[0, length), so a length above 4096 cannot
        // be written.
        this.data = new byte[4096];
    }

    @Override
    String getTaskId() {
        return taskId;
    }

    @Override
    int getType() {
        return 0;
    }

    byte[] getData() {
        return data;
    }

    int getLength() {
        return length;
    }

    long getStart() {
        return start;
    }

    void setLength(int length) {
        this.length = length;
    }

    void setStart(long start) {
        this.start = start;
    }

    void setTaskKey(String key) {
        this.taskId = key;
    }

    @Override
    public String toString() {
        return "DownloadDataMessage{" +
                "mLength=" + length +
                ", mStart=" + start +
                "} " + super.toString();
    }
}
