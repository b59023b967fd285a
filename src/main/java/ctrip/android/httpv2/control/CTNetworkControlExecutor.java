/*
 * Acts as an Executor that throttles network request wrappers. A wrapper whose URL is blacklisted
 * runs at once on the caller's thread. Every other wrapper gets its configured priority, waits in
 * a priority queue and is dispatched to a shared cached pool while fewer than the configured
 * maximum are running. Dispatch runs on a dedicated HandlerThread through scheduleNext, triggered
 * by new submissions, task completion and leaving control mode. Each dispatched task gets a
 * delayed timeout message, and its finish callback frees the slot and schedules again. If the
 * queue passes the expansion threshold with enough high-priority work, limiting is lifted until a
 * slot frees below the limit.
 */
package ctrip.android.httpv2.control;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import ctrip.android.httpv2.nqe.NqeManger;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 功能：发送网络请求前新增的管控类
 */
public class CTNetworkControlExecutor implements Executor {

    private static final String TAG = "CTNetworkControlExecutor";

    private static final int MAX_EXECUTOR_SIZE = 8;

    private static final CTNetworkControlExecutor INSTANCE = new CTNetworkControlExecutor();

    // 公共线程池
    private static final ExecutorService wrapperExecutor = Executors.newCachedThreadPool();

    // 上一次打印队列健康度时的队列大小
    private int lastCheckedQueueSize = 0;

    private static final long CALLBACK_TIMEOUT = 15 * 1000;
    private static final int WHAT_TIMEOUT = 2;

    /**
     * Handler on the control thread; scheduling passes and timeout messages are processed there
     * one after another.
     */
    private final Handler controlHandler;
    // 待执行的任务按优先级排序
    private final PriorityBlockingQueue<CTNetworkControlWrapper> mQueue = new PriorityBlockingQueue<>();

    /**
     * Wrappers handed to the pool and not yet finished; its size against the configured maximum
     * decides whether another can start.
     */
    private final CopyOnWriteArrayList<CTNetworkControlWrapper> runningTask = new CopyOnWriteArrayList<>();
    // 初始化为处于管控中
    private final AtomicBoolean isUnderControl = new AtomicBoolean(true);
    /**
     * Guards the asynchronous health check so at most one runs at a time.
     */
    private final AtomicBoolean isHealthyChecking = new AtomicBoolean(false);

    /**
     * 获取线程池中的剩余通道
     *
     * @return
     */
    private int remainingThread() {
        // Used only in logging; it goes negative while control is lifted and more tasks run than
        // the limit.
        return CTNetworkControlConfig.getInstance().getSharedNetworkQueueMaxConcurrentCount() - runningTask.size();
    }

    /**
     * 检查健康度
     */
    private void checkQueueHealthy() {
        // Logs each time the queue has grown by 10 since the last log. With the mark at 0, a queue
        // of 10 logs and stores 10, so the next log comes at 20. A shrinking queue does not lower
        // the mark.
        if (mQueue.size() - lastCheckedQueueSize >= 10) {
            // 排队队列等待个数每增加10个就打印一次
            lastCheckedQueueSize = mQueue.size();
            logHealthy(-1);
        }

        int expansionThreshold = CTNetworkControlConfig.getInstance().getRequestControlExpansionThreshold();
        LogUtil.d(TAG, "健康度检查 阈值：" + expansionThreshold + " 当前等待任务：" + mQueue.size());
        // With threshold 120 and 130 waiting, a count starts on the pool; control turns off only
        // if more than 120 of those are HIGH or above.
        if (mQueue.size() > expansionThreshold && isUnderControl.get() && isHealthyChecking.compareAndSet(false, true)) {
            wrapperExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtil.d(TAG, "开始执行队列健康度检查：");
                        int highCount = 0;
                        for (CTNetworkControlWrapper wrapper : mQueue) {
                            if (wrapper.getPriority().getValue() >= RequestControlPriority.HIGH.getValue()) {
                                highCount++;
                            }
                        }

                        // 阈值大并且重要任务也多，进入非管控模式，执行所有任务
                        if (highCount > expansionThreshold) {
                            LogUtil.d(TAG, "队列健康度差，执行所有任务");
                            // With control off, hasIdleThread always returns true, so the
                            // scheduleNext that follows drains the whole queue into the pool.
                            isUnderControl.set(false);
                            logHealthy(highCount);
                            scheduleNext();
                        }
                    } finally {
                        // Cleared in finally so an exception during the count does not block later
                        // checks.
                        isHealthyChecking.set(false);
                    }
                }
            });
        }
    }

    public static CTNetworkControlExecutor getInstance() {
        return INSTANCE;
    }

    private boolean hasIdleThread() {
        // Outside control mode every waiting task is treated as having a free slot.
        return isUnderControl.get() ? hasIdleThreadUnderControl() : true;
    }

    private boolean hasIdleThreadUnderControl() {
        return runningTask.size() < CTNetworkControlConfig.getInstance().getSharedNetworkQueueMaxConcurrentCount();
    }

    /**
     * A highCount of -1 marks calls that did not count high-priority tasks.
     */
    private void logHealthy(int highCount) {
        Map<String, String> params = new HashMap<>();
        params.put("expansion", "" + !isUnderControl.get());
        params.put("ABVersion", CTNetworkControlConfig.getInstance().getABVersion());
        params.put("maxConcurrentCount", "" + CTNetworkControlConfig.getInstance().getSharedNetworkQueueMaxConcurrentCount());
        params.put("maximumRunningTime", "" + CTNetworkControlConfig.getInstance().getRequestControlMaximumRunningTime());
        params.put("expansionThreshold", "" + CTNetworkControlConfig.getInstance().getRequestControlExpansionThreshold());
        params.put("runningCount", "" + runningTask.size());
        params.put("waitingCount", "" + mQueue.size());
        params.put("highCount", "" + highCount);
        params.put("qualityType", "" + NqeManger.getInstance().getLastQuality());

        StringBuilder runningDetail = new StringBuilder();
        for (CTNetworkControlWrapper wrapper : runningTask) {
            runningDetail.append(wrapper.toString()).append("------");
        }
        params.put("runningTasksDetail", runningDetail.toString());

        UBTLogUtil.logDevTrace("o_control_healthy_check", params);
    }

    private Runnable safeRunnable(CTNetworkControlWrapper wrapper) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    wrapper.run();
                } catch (Exception e) {
                    LogUtil.e(TAG, "run: ", e);
                }
            }
        };
    }

    /**
     * 从队列中取出任务来执行，是整个调度算法的核心
     * 调度发生的场景：新任务加入排队队列、任务执行结束、timeout、管控模式的切换
     */
    private void scheduleNext() {
        LogUtil.d(TAG, "scheduleNext 剩余通道:" + remainingThread() +
                " 剩余等待任务：" + mQueue.size() +
                " runningTask:" + runningTask.size() +
                " 是否管控中：" + isUnderControl.get()
        );

        // 放在管控线程执行
        controlHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each pass starts at most one task and reposts itself, so timeout messages can
                // run between dispatches. The loop stops when the queue is empty or no slot is
                // free.
                if (mQueue.peek() != null && hasIdleThread()) {
                    CTNetworkControlWrapper wrapper = mQueue.poll();
                    if (wrapper != null) {
                        executeWithTimeOutCheck(wrapper);
                    }
                    // 递归执行下一个
                    scheduleNext();
                } else {
                    LogUtil.d(TAG, "不执行下一个，当前等待大小：" + mQueue.size() + " runningTask：" + runningTask.size());
                }
            }
        });
    }

    // 开始任务
    private void executeWithTimeOutCheck(CTNetworkControlWrapper wrapper) {
        wrapper.threadPoolStart = System.currentTimeMillis();
        wrapperExecutor.execute(wrapper);

        runningTask.add(wrapper);

        // setting的超时后要更改状态
        Message message = Message.obtain();
        message.what = WHAT_TIMEOUT;
        message.obj = wrapper;
        // The message carries the wrapper as obj, which lets onFinish remove exactly this task's
        // timeout; the default 15 becomes 15000 ms.
        controlHandler.sendMessageDelayed(message, CTNetworkControlConfig.getInstance().getRequestControlMaximumRunningTime() * 1000L);
    }

    /**
     * 取消执行中的请求
     */
    private void finishRunningTask(CTNetworkControlWrapper wrapper) {
        if (wrapper == null) return;

        LogUtil.d(TAG, "结束执行中的任务：" + wrapper);
        // Only marks the wrapper cancelled; its slot is released in the finish callback installed
        // by execute.
        wrapper.setFinish(CTNetworkControlWrapper.FINISH_TYPE.CANCEL);
    }

    private CTNetworkControlExecutor() {
        // controlHandler
        HandlerThread handlerThread = new HandlerThread("CTNetworkControlExecutorThread");
        handlerThread.start();
        // Only timeout messages are consumed; returning false for other what values leaves them to
        // the handler's own handling.
        controlHandler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message message) {
                if (message.what == WHAT_TIMEOUT) {
                    CTNetworkControlWrapper wrapper = (CTNetworkControlWrapper) message.obj;
                    if (wrapper != null) {
                        wrapper.setFinish(CTNetworkControlWrapper.FINISH_TYPE.TIMEOUT);
                    }
                    return true;
                }
                return false;
            }

        });
    }

    public void cancelTask(String requestTag) {
        if (requestTag == null) return;

        // Removing while iterating works because PriorityBlockingQueue iterates a snapshot; every
        // queued wrapper with the tag is removed, and running ones are marked cancelled below.
        for (CTNetworkControlWrapper wrapper : mQueue) {
            if (requestTag.equals(wrapper.getRequestTag())) {
                if (mQueue.remove(wrapper)) {
                    LogUtil.d(TAG, "移除等待任务：" + wrapper);
                    wrapper.setFinish(CTNetworkControlWrapper.FINISH_TYPE.CANCEL);
                }
            }
        }

        for (CTNetworkControlWrapper wrapper : runningTask) {
            if (requestTag.equals(wrapper.getRequestTag())) {
                finishRunningTask(wrapper);
            }
        }
    }

    public void cancelTask(CTNetworkControlWrapper wrapper) {
        if (wrapper == null) return;

        // finishRunningTask is called in both cases, since the wrapper may already be running
        // rather than waiting.
        if (mQueue.remove(wrapper)) {
            LogUtil.d(TAG, "移除等待任务：" + wrapper);
            wrapper.setFinish(CTNetworkControlWrapper.FINISH_TYPE.CANCEL);
        }
        finishRunningTask(wrapper);
    }

    @Override
    public void execute(Runnable command) {
        LogUtil.d(TAG, "Executor 收到管控任务： " + command);

        // Any other Runnable is ignored without being run.
        if (!(command instanceof CTNetworkControlWrapper)) {
            return;
        }

        CTNetworkControlWrapper wrapper = (CTNetworkControlWrapper) command;
        wrapper.inQueueTime = System.currentTimeMillis();

        // 是否是黑名单请求
        if (CTNetworkControlConfig.getInstance().isBlackList(wrapper.getNetworkUrl())) {
            LogUtil.d(TAG, "黑名单任务，不管控，直接执行：");
            wrapper.run();
            return;
        }

        CTNetworkControlConfig.getInstance().handlePriorityWithConfig(wrapper);
        LogUtil.d(TAG, "任务的优先级：" + wrapper.getPriority().getValue() + " 任务：" + wrapper);

        wrapper.setOnFinishCallback(new CTNetworkControlWrapper.OnTaskFinishCallback() {
            @Override
            public void onFinish(CTNetworkControlWrapper.FINISH_TYPE type) {
                // For TIMEOUT the delayed message is the one being handled, so there is no pending
                // message to remove.
                runningTask.remove(wrapper);
                // 超时的就不要把超时消息移除了
                if (type != CTNetworkControlWrapper.FINISH_TYPE.TIMEOUT) {
                    controlHandler.removeMessages(WHAT_TIMEOUT, wrapper);
                }

                // compareAndSet lets only one finishing task switch control back on and log it,
                // once the running count drops below the limit.
                if (hasIdleThreadUnderControl() && isUnderControl.compareAndSet(false, true)) {
                    logHealthy(-1);
                    LogUtil.d(TAG, "重新开始管控");
                }

                scheduleNext();
            }
        });

        // 新增的请求先加入等待队列，执行调度算法进行调度
        mQueue.offer(wrapper);
        // The offer comes first so the health check and the scheduling pass both see the new task.
        checkQueueHealthy();
        scheduleNext();
    }

}
