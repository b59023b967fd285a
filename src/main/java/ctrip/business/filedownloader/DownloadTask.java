/*
 * Downloads one byte range of a remote file and hands the bytes to a consumer through a shared
 * BlockingQueue instead of writing them itself. run first compares the range with the byte count
 * already stored. A finished range posts success at once, an oversized count posts an error, and
 * any other count lets runWithRetry drive the transfer. buildRequest resumes after the stored
 * bytes. handleResponse streams the body into pooled DownloadDataMessage objects tagged with this
 * task's id and absolute file offset, then posts a SuccessMessage. writtenSize grows through
 * addWrittenSize, and cancel stops a running transfer after its next read.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.utils.FileUtils;
import ctrip.business.filedownloader.utils.HttpHeader;
import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

final class DownloadTask extends DownloadWorker implements Runnable {
    /**
     * Carries this task's data, success and error messages; put blocks while a bounded queue is
     * full, which holds reading back to the consumer's pace.
     */
    private final BlockingQueue<Message> messageQueue;
    private final String id;
    //请求的文件 range
    private long start = -1;
    private long end = -1;
    //任务名
    private final String name;
    //实际回写size
    private long writtenSize;
    //下载回来的字节数
    private long receivedSize;
    //task 最终结果处理
    private boolean failed = false;
    /**
     * volatile so that a cancel from another thread is seen by the reading loop in handleResponse.
     */
    private volatile boolean cancelled;
    //http 返回
    private InputStream stream = null;


    DownloadTask(DownloadCall call,
                 long startWrittenSize,
                 String id, //当前task的id
                 BlockingQueue<Message> messageQueue) {
        // Both counters start at the bytes already stored for this range, so a resumed task
        // continues from there rather than from the range start.
        super(call);
        this.writtenSize = startWrittenSize;
        this.receivedSize = startWrittenSize;
        this.messageQueue = messageQueue;
        this.id = id;
        this.name = String.format(Locale.getDefault(), "DownloadTask[%s]", id);
    }

    /**
     * 向主线程投递失败信息
     *
     * @param exception 异常信息
     */
    private void postError(HttpException exception) throws InterruptedException {
        Message message = new ErrorMessage(this.id, exception);
        messageQueue.put(message);
    }

    /**
     * 向主线程投递成功信息
     */
    private void postSuccess() throws InterruptedException {
        Message message = new SuccessMessage(id);
        messageQueue.put(message);
    }

    /**
     * 处理响应，写入文件中
     *
     * @param response Http响应包
     */
    @Override
    void handleResponse(HttpResponse response) throws HttpException {
        stream = response.getResponseBody().getInputStream();

        // s is the absolute file offset of the range start; e is the range length including end,
        // e.g. start 1000 and end 1999 give e = 1000.
        final long s = (start == -1 ? 0 : start);
        final long e = end - start + 1;
        int code = response.getCode();
        try {
            // A non-2xx status aborts with code 7 before any body bytes are queued; the finally
            // block still closes the stream.
            if (code < 200 || code >= 300)
                throw new HttpException(7, "response code: " + code);
            // A message taken by the queue now belongs to the consumer, so a fresh one is obtained
            // from MessagePool after every put and never refilled.
            DownloadDataMessage message = MessagePool.obtain();
            int length;
            while (true) {
                length = stream.read(message.getData());
                // Checked after the blocking read, so a cancel ends the loop without posting
                // success or error.
                if (cancelled) return;
                if (length == -1) break;
                message.setLength(length);
                message.setTaskKey(this.id);
                // Absolute file offset of this chunk: with start 1000 and 300 bytes already
                // stored, the first chunk is placed at 1300.
                message.setStart(receivedSize + s);
                messageQueue.put(message);
                receivedSize += length;
                message = MessagePool.obtain();
            }
            // receivedSize includes the bytes stored before this request, so it must equal the
            // whole range length; a short body raises code 7. With no range set, the length is
            // unknown and is not checked.
            if (end != -1 && e != receivedSize)
                throw new HttpException(7, "EOF before receive all data");
            postSuccess();
            Map<String, Object> map = Utils.getActionLogExtraMap(wifiOnly, url);
            UBTLogUtil.logMetric("c_thread_new_download_success", Double.valueOf(1), map);
        } catch (IOException ex) {
            throw new HttpException(ex);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } finally {
            FileUtils.close(stream);
        }
    }

    /**
     * 构造HTTP GET请求，设置相关的字段
     *
     * @return HTTP请求
     */
    @Override
    HttpRequest buildRequest() {
        if (start == -1) {
            return call.createRequest();
        } else {
            // Resumes after the stored bytes: start 1000, end 1999 and writtenSize 300 request
            // bytes 1300 to 1999.
            long curStart = start + writtenSize;//接着已下载到数据下载
            String range = HttpHeader.createRange(curStart, end);
            return new HttpRequest.Builder(call.createRequest())
                    .setMethod(0)
                    .addHeader("Range", range)
                    .build();
        }
    }

    /**
     * 获取工作的名称
     *
     * @return 任务的名称
     */
    @Override
    String getTaskName() {
        return name;
    }

    /**
     * 更新写入文件的字节数
     *
     * @param size 写入文件的字节数
     */
    synchronized void addWrittenSize(int size) {
        this.writtenSize += size;
    }

    /**
     * 取消工作
     */
    void cancel() {
        // run clears the flag on entry, so only a run already under way is stopped.
        cancelled = true;
    }

    /**
     * 获取写入文件的字节数
     *
     * @return 写入文件的字节数
     */
    long getWrittenSize() {
        return writtenSize;
    }

    /**
     * 获取请求range的结束偏移量
     *
     * @return 请求range的结束偏移量
     */
    long getEnd() {
        return end;
    }

    /**
     * 获取 taskId
     *
     * @return taskId
     */
    String getId() {
        return id;
    }

    /**
     * 获取请求range的开始偏移量
     *
     * @return 请求range的开始偏移量
     */
    long getStart() {
        return start;
    }

    /**
     * 工作是否失败
     */
    boolean isFailed() {
        return failed;
    }

    /**
     * 标记工作失败并记录下载状态
     */
    void markFailed() {
        // Only sets the flag and logs both counters; no message is posted.
        failed = true;
        LogUtil.e(name, String.format("%s download size: %s, receive size: %s, start: %s, end: %s",
                name, writtenSize, receivedSize, start, end));
    }

    /**
     * 设置下载的范围
     *
     * @param start 起始值
     * @param end   终止值（包括）
     */
    void setRange(long start, long end) {
        // end is inclusive and must exceed start, so the smallest range is two bytes, e.g.
        // setRange(0, 1).
        Precondition.checkArgument(start >= 0);
        Precondition.checkArgument(start < end);
        this.start = start;
        this.end = end;
    }

    @Override
    public void run() {
        LogUtil.d(name, String.format(" start download range:%s-%s, downloaded size: %s", start, end, writtenSize));
        cancelled = false;

        // Inclusive end: setRange(0, 99) gives length 100.
        final long length = end - start + 1; //task请求的文件长度（某一段）
        // No request is made; the consumer still receives a SuccessMessage.
        if (writtenSize == length) { //本段数据已经下载完
            try {
                postSuccess();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            return;
        }

        // The counts are logged as a metric and an error with code -1 is posted instead of
        // downloading.
        if (writtenSize > length) { //已下载数据大于需要下载的数据是不应该出现的
            Map<String, Object> map = Utils.getActionLogExtraMap(wifiOnly, url);
            map.put("start", String.valueOf(start));
            map.put("end", String.valueOf(end));
            map.put("StorageWriteSize", String.valueOf(writtenSize));
            if (call != null) {
                map.put("totalSize", String.valueOf(call.getRemoteSize()));
                map.put("downloadThreads", String.valueOf(call.getTasks().size()));
            }
            UBTLogUtil.logMetric("c_thread_new_download_failed", Double.valueOf(1), map);
            HttpException exception = new HttpException(-1,
                    "download size lager than request size:" + writtenSize + " " + length);
            try {
                postError(exception);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            return;
        }

        // Received bytes not yet counted as written are dropped, so that handleResponse's offsets
        // (start + receivedSize) line up with buildRequest's resume point (start + writtenSize).
        if (receivedSize != writtenSize) // 有之前下载到值
            receivedSize = writtenSize;
        try {
            // An HttpException that escapes runWithRetry is logged as a failure metric and posted
            // as an ErrorMessage; success is posted by handleResponse.
            runWithRetry();
        } catch (HttpException e) {
            Map<String, Object> map = Utils.getActionLogExtraMap(wifiOnly, url);
            UBTLogUtil.logMetric("c_thread_new_download_failed", Double.valueOf(1), map);
            try {
                postError(e);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "DownloadTask{" +
                "mStart=" + start +
                ", mEnd=" + end +
                ", mStorageWriteSize=" + writtenSize +
                ", mReceivedSize=" + receivedSize +
                ", mId='" + id + '\'' +
                ", mName='" + name + '\'' +
                "} ";
    }
}
