/*
 * Captures a download call for resuming: its key, type, url, tag, target file and remote size. It
 * also holds three parallel arrays with each task's range start, range end and bytes written. One
 * constructor reads a live DownloadCall and the other rebuilds a snapshot from stored values. The
 * getters hand back the arrays themselves.
 */
package ctrip.business.filedownloader;

import java.util.Arrays;
import java.util.Map;

/**
 * 一次下载的断点记录：每个任务的范围与已写入大小
 */
public final class CallSnapshot {
    private final String key;
    private final String type;
    private final String url;
    private final String tag;
    private final long[] rangeStarts;
    private final long[] rangeEnds;
    private final long[] rangeLocals;
    private final String filePath;
    private final long remoteSize;

    CallSnapshot(DownloadCall call, String filePath) {
        this.key = call.getKey();
        this.type = call.getType();
        this.url = call.getConfig().getUrl();
        this.tag = call.getTag();
        this.filePath = filePath;
        this.remoteSize = call.getRemoteSize();
        Map<String, DownloadTask> tasks = call.getTasks();
        // The array length is the task count.
        int size = tasks.size();
        rangeStarts = new long[size];
        rangeEnds = new long[size];
        rangeLocals = new long[size];
        // Task ids are 0..n-1, so each task's values go to the index of its id.
        for (Map.Entry<String, DownloadTask> entry : tasks.entrySet()) {
            // An id that is not a number throws NumberFormatException, and an id of n or more runs
            // past the arrays. Example: tasks "0" and "1" fill indexes 0 and 1.
            int index = Integer.parseInt(entry.getKey());
            DownloadTask task = entry.getValue();
            rangeStarts[index] = task.getStart();
            rangeEnds[index] = task.getEnd();
            rangeLocals[index] = task.getWrittenSize();
        }
    }

    CallSnapshot(String key, String type, String url, long[] rangeStarts, long[] rangeEnds, long[] rangeLocals,
                 String filePath, long remoteSize, String tag) {
        this.key = key;
        this.type = type;
        this.url = url;
        // The arrays are kept as given, not copied, so later changes by the caller show here.
        this.rangeStarts = rangeStarts;
        this.rangeEnds = rangeEnds;
        this.rangeLocals = rangeLocals;
        this.filePath = filePath;
        this.remoteSize = remoteSize;
        this.tag = tag;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public long[] getRangeStarts() {
        return rangeStarts;
    }

    public long[] getRangeEnds() {
        return rangeEnds;
    }

    public long[] getRangeLocals() {
        return rangeLocals;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getRemoteSize() {
        return remoteSize;
    }

    @Override
    public String toString() {
        // The text leaves out type, tag and file path.
        return "CallSnapshot{key='" + key + "', url='" + url + "', remoteSize=" + remoteSize
                + ", starts=" + Arrays.toString(rangeStarts) + ", ends=" + Arrays.toString(rangeEnds)
                + ", locals=" + Arrays.toString(rangeLocals) + "}";
    }
}
