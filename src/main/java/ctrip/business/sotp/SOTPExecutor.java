/*
 * Queues outgoing service tasks until a pooled connection is available, then hands each task to
 * that connection on one background thread. sendTask wraps the caller's finish callback so that a
 * failed task is retried once. It also arms a 3000 ms timeout, adds the task to pendingTasks and
 * starts flushTasks. The pool calls connectionConnected to flush again and connectionDisConnected
 * to recycle connections. pendingTasks is shared by the caller thread, the flush thread and the
 * timer. Whichever of flushTasks or onConnectError removes a task from that list first decides its
 * fate.
 */
package ctrip.business.sotp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import ctrip.android.httpv2.CTHttpUtils;
import ctrip.business.comm.CommLogUtil;
import ctrip.business.comm.Task;
import ctrip.business.comm.TaskFailEnum;
import ctrip.business.ipstrategyv2.IPStrategyDispatcher;
import ctrip.business.util.TimerHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import heartbeat.HeartBeatDataManager;

public class SOTPExecutor implements SOTPConnectionPool.OnConnectivityChange {
    public static final String TAG = "SOTPConnection";
    /**
     * Set to 3000 ms in the constructor; sendTask passes the same number to the timer as a
     * literal.
     */
    private final long TASK_WAIT_TIMEOUT;
    /**
     * When true, sendTask fails each task at once with GET_IP_FAIL instead of queuing it; changed
     * only through setBlockAllRequest.
     */
    private boolean blockAllRequest;
    SOTPConnectionPool connectionPool;
    private ExecutorService executorService;
    private HeartBeatDataManager heatBeatDataManager;
    /**
     * A copy-on-write list lets flushTasks iterate while other threads add or remove tasks. A
     * successful remove() is the claim that lets only one of the flush or the timeout act on a
     * task.
     */
    List<Task> pendingTasks;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that creation happen once.
     */
    private static class InstanceHolder {
        public static final SOTPExecutor INSTANCE = new SOTPExecutor();
    }

    public SOTPExecutor() {
        this.TASK_WAIT_TIMEOUT = 3000L;
        this.blockAllRequest = false;
        this.connectionPool = new SOTPConnectionPool(this);
        // With zero core threads, a single maximum thread and an unbounded queue, flush runs
        // execute one at a time in submission order. The thread exits after 5 seconds idle.
        this.executorService = new ThreadPoolExecutor(0, 1, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable runnable) {
                return new Thread(runnable, "SOTPExecutor:" + SOTPExecutor.this);
            }
        });
        this.pendingTasks = new CopyOnWriteArrayList();
        this.heatBeatDataManager = new HeartBeatDataManager();
    }

    private void blockAllSOTPRequest(Task task) {
        if (task == null) {
            return;
        }
        // isRetried is one of the checks the wrapped finish callback in sendTask makes before
        // resending, so setting it here rules out a retry.
        task.setRetried(true);
        task.setFailType(TaskFailEnum.GET_IP_FAIL);
        task.setException(new SOTPException("网络请求被禁用,无可用IP", null, TaskFailEnum.GET_IP_FAIL));
        task.setFinish();
    }

    private void flushTasks() {
        this.executorService.submit(new Runnable() {
            @Override
            public void run() {
                // The copy-on-write iterator walks a snapshot, so a task added during the loop is
                // handled by the next flush.
                for (Task task : SOTPExecutor.this.pendingTasks) {
                    // Stamped on every pass, so the connection time below measures only this
                    // pass's getConnection call; for example, a stamp of 1000 and a time of 1040
                    // afterwards record 40 ms.
                    task.setConnectionWaitTime(System.currentTimeMillis());
                    // When no connection is returned, the task stays pending until
                    // connectionConnected flushes again or the timer fails it.
                    SOTPConnection connection = SOTPExecutor.this.connectionPool.getConnection(task.getSpecificIP());
                    // remove() must succeed before sending: if the timeout already removed the
                    // task, it has been failed and must not also go out on a connection.
                    if (connection != null && SOTPExecutor.this.pendingTasks.remove(task)) {
                        CommLogUtil.e("SOTPConnection", "get connection success:" + task.getServiceCodeDesc() + ", " + connection.getIP() + ":" + connection.getPort());
                        task.setConnectionTime(System.currentTimeMillis() - task.getConnectionWaitTime());
                        connection.doServiceWithTaskAsync(task);
                    }
                }
            }
        });
    }

    public static SOTPExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Logs only for one operation name, compared case-insensitively; any exception is swallowed so
     * logging cannot disturb the request flow.
     */
    private void logHttpRequestInfo(String httpOperation, String methodName, String traceIDV2) {
        try {
            if (!TextUtils.isEmpty(httpOperation)) {
                if ("getHotelRoomListInland".equalsIgnoreCase(httpOperation)) {
                    Map<String, String> logExtMap = new HashMap<>();
                    logExtMap.put("operation", httpOperation);
                    CTHttpUtils.logOnRoadCancelRequest(methodName, traceIDV2, logExtMap);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void connectionConnected() {
        // Called by the pool when a connection comes up, so tasks that found no connection earlier
        // get another attempt.
        CommLogUtil.e("SOTPConnection", "connectionConnected");
        flushTasks();
    }

    @Override
    public void connectionDisConnected() {
        this.connectionPool.recycleConnectionIfNeed();
    }

    public HeartBeatDataManager getHeatBeatDataManager() {
        return this.heatBeatDataManager;
    }

    /**
     * Timeout path: remove() fails if flushTasks already claimed the task, and then a task already
     * sent is left alone.
     */
    public void onConnectError(Task task) {
        if (this.pendingTasks.remove(task)) {
            task.setFailType(TaskFailEnum.CONNECTION_FAIL);
            task.setException(new SOTPException("等待连接超时", null, TaskFailEnum.CONNECTION_FAIL));
            task.setFinish();
        }
    }

    public void resetConnections() {
        this.connectionPool.resetConnections();
    }

    public void sendTask(final Task task, final Task.OnTaskFinishCallback finishCallback) {
        // A null task is dropped without calling finishCallback.
        if (task == null) {
            return;
        }
        CommLogUtil.e("SOTPConnection", "sendTask:" + task.getSerialNumberString());
        task.setApiVersion("v3");
        // Blocked path: the task is failed synchronously and the caller's callback runs directly,
        // with no timer and no queuing.
        if (this.blockAllRequest) {
            blockAllSOTPRequest(task);
            if (finishCallback != null) {
                finishCallback.onFinish();
                return;
            }
            return;
        }
        // Each call installs a new wrapper. On retry, the wrapper passes itself as finishCallback,
        // so the retry's wrapper calls back into this one. By then isRetried is true, so this
        // wrapper takes the else branch and notifies the original caller.
        task.setOnTaskFinishCallback(new Task.OnTaskFinishCallback() {
            // Once true, later onFinish calls on this wrapper return early after reporting, so the
            // caller is notified only once per wrapper.
            boolean finished = false;

            @Override
            public void onFinish() {
                IPStrategyDispatcher.getDefaultServerIPStrategy().reportTaskResult(task.getIpForLog(), task.getPortForLog(), task.getFailType());
                task.setResponseHandleTime(System.currentTimeMillis());
                if (this.finished) {
                    CommLogUtil.e("SOTPConnection", "aready finished");
                    return;
                }
                // A failed task is retried once on another address before reporting back
                if (!task.isSuccess() && task.shouldRetry() && !task.isRetried()) {
                    task.setRetried(true);
                    CommLogUtil.e("SOTPConnection", "Request failed, retry and clear specified IP:" + task.getServiceCodeDesc() + "," + task.getSpecificIP());
                    task.setSpecificIP(null);
                    task.resetFinishFlag();
                    StringBuilder sb = new StringBuilder(task.getIpForLog()).append("@").append("" + task.getPortForLog());
                    task.addUsedAddress(sb.toString());
                    task.setFailType(TaskFailEnum.NO_FAIL);
                    SOTPExecutor.this.sendTask(task, this);
                    // Left unfinished so the finish callback is not called here; the nested
                    // wrapper completes this one later.
                    this.finished = false;
                } else {
                    this.finished = true;
                }
                if (this.finished && finishCallback != null) {
                    CommLogUtil.e("SOTPConnection", task.getSerialNumberString() + ":go back");
                    finishCallback.onFinish();
                }
                Task currentTask = task;
                if (currentTask != null) {
                    SOTPExecutor.logHttpRequest(SOTPExecutor.this, currentTask.getHttpOperation(), "request_sotp_task_finish", task.getTraceIDV2());
                }
            }
        });
        // Armed for every queued task; after 3000 ms onConnectError fails the task unless
        // flushTasks already took it.
        TimerHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                SOTPExecutor.this.onConnectError(task);
            }
        }, 3000L);
        // Added before flushTasks so the submitted flush run sees the task.
        this.pendingTasks.add(task);
        flushTasks();
        logHttpRequestInfo(task.getHttpOperation(), "request_sotp_sendTask", task.getTraceIDV2());
    }

    public void setBlockAllRequest(boolean blockAllRequest) {
        this.blockAllRequest = blockAllRequest;
    }

    /**
     * Static bridge so the anonymous callback inside sendTask can reach the private logging
     * method.
     */
    static void logHttpRequest(SOTPExecutor executor, String httpOperation, String methodName, String traceIDV2) {
        executor.logHttpRequestInfo(httpOperation, methodName, traceIDV2);
    }
}
