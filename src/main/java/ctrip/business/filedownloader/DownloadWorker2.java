/*
 * Loops on its own thread, blocking on the shared taskQueue and logging every failure as a dev
 * trace along with the call's URL and error details. A DownloadException keeps its own type and
 * extra log fields. Any other exception is wrapped as a DownloadException with type -1 before it
 * is delivered. The loop ends once interrupt has set stopped.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * Worker thread that drains taskQueue and runs each DownloadCall through execute one at a time,
 * reporting success or error back on the call.
 */
final class DownloadWorker2 extends Thread {

    //请求任务队列
    private final BlockingQueue<DownloadCall> taskQueue;
    //停止标识
    private volatile boolean stopped = false;

    DownloadWorker2(BlockingQueue<DownloadCall> taskQueue) {
        this.taskQueue = taskQueue;
    }

    /**
     * 中断请求工作线程
     */
    @Override
    public void interrupt() {
        // super.interrupt wakes a thread blocked in take; the InterruptedException lands in the
        // generic catch with call still null, and the loop then tests stopped.
        super.interrupt();
        stopped = true;
    }

    @Override
    public void run() {
        while (!stopped) {
            // Reset to null on each pass so the generic catch can tell whether take returned a
            // call.
            DownloadCall call = null;
            try {
                call = taskQueue.take(); //用take的原因是防止队列为空的时候一直轮询，比较耗cpu,而take的话队列为空的时候take会阻塞当前线程
                call.execute();
                call.deliverSuccess();
            } catch (DownloadException e) {
                // call is non-null here because take never throws a DownloadException.
                call.deliverError(e);
                Map<String, Object> map = Utils.getActionLogExtraMap(call.getConfig().isWifiOnly(), call.getConfig().getUrl());
                map.put("errorType", String.valueOf(e.getType()));
                map.put("errorMessage", e.getMessage());
                map.putAll(e.getExtraLog());
                UBTLogUtil.logDevTrace("c_new_download_downloading_exception", map);
            } catch (Exception e) {
                Map<String, Object> map = new HashMap<>();
                if (call != null) {
                    call.deliverError(new DownloadException(-1, e));
                    String url = call.getConfig().getUrl();
                    map.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                    map.put("url", url);
                    map.put("errorMessage", e.getMessage());
                } else {
                    map.put("errorMessage", "call is null");
                }
                map.put("errorType", String.valueOf(-1));
                UBTLogUtil.logDevTrace("c_new_download_downloading_exception", map);
            }
        }
    }
}
