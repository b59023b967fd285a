/*
 * Watches one executor for a stalled queue and reports its state to a dev trace. Callers feed it
 * recent service codes through recordService and the blocking request through setBlockedService.
 * logThreadPoolStatus is meant to be called repeatedly: it samples the pool and logs only after
 * the completed-task count has stayed unchanged across five further qualifying samples. For the
 * response-handling pool type, that same stall also grows a full pool by two threads.
 */
package ctrip.business.comm;

import android.text.TextUtils;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * SOTP线程池监控类
 */
public class SotpThreadPoolMonitor {
    /**
     * 线程池
     */
    private ExecutorService executor;

    /*****************************用于日志记录**********************************/
    /**
     * 最近执行的10个任务
     */
    private SotpLimitedQueue<String> recentServiceCodes = new SotpLimitedQueue<String>(10);
    /**
     * 引起阻塞的接口标识
     */
    private String blockedService = "";
    /**
     * 上次记录的线程池执行完成队列的任务个数
     */
    private long lastCompletedTaskCount = 0;
    /**
     * 队列阻塞检测次数 >= 5 才进行重置
     */
    private int stuckCheckCount = 0;
    /**
     * 发包队列类型
     */
    private String sendServiceQueueVersion = "";
    /**
     * 线程池类型
     */
    private ThreadPoolTypeEnum poolType;



    /**
     * The sampling methods cast executor to ThreadPoolExecutor. Any other type makes getPoolSize
     * return -1 and logThreadPoolStatus log the error.
     */
    public SotpThreadPoolMonitor(ExecutorService executor, ThreadPoolTypeEnum threadPoolType) {
        this.executor = executor;
        this.poolType = threadPoolType;
    }

    /**
     * A request whose real code is 95000001, or whose code is empty or whose request bean is null,
     * is labelled "service/operation" from its HTTP fields.
     */
    private String resolveServiceCode(BusinessRequestEntity entity) {
        if (entity == null) {
            return "";
        }
        CtripBusinessBean requestBean = entity.getRequestBean();
        String serviceCode = "";
        if (requestBean != null) {
            serviceCode = requestBean.getRealServiceCode();
            if ("95000001".equalsIgnoreCase(serviceCode)) {
                serviceCode = entity.getHttpServiceCode() + "/" + entity.getHttpOperation();
            }
        }
        if (TextUtils.isEmpty(serviceCode)) {
            serviceCode = entity.getHttpServiceCode() + "/" + entity.getHttpOperation();
        }
        return serviceCode;
    }

    /**
     * Adds the code to the queue created with a limit of 10; its string form is logged as
     * runningService.
     */
    public void recordService(BusinessRequestEntity entity) {
        recentServiceCodes.add(resolveServiceCode(entity));
    }

    /**
     * 获取当前的线程数
     */
    public int getPoolSize() {
        // -1 means there is no executor or the pool size could not be read.
        if (executor == null) {
            return -1;
        }
        try {
            ThreadPoolExecutor e = (ThreadPoolExecutor) executor;
            if (e == null) {
                return -1;
            }
            return e.getPoolSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    public void logThreadPoolStatus() {

        if (executor == null) return;
        // Only the main process samples the pool.
        if (!AppInfoUtil.isMainProcess(FoundationContextHolder.getContext())) return;

        try {
            ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) executor;
            if (threadPoolExecutor == null) return;
            if (threadPoolExecutor.getQueue() == null) return;

            int waitQueueSize = threadPoolExecutor.getQueue().size();
            int threadMaximum = threadPoolExecutor.getMaximumPoolSize();

            //等待队列中的任务数不少于5且为5的倍数时才继续检测
            if (waitQueueSize < 5 || waitQueueSize % 5 != 0) {
                return;
            }

            int activeCount = threadPoolExecutor.getActiveCount();
            long completedTaskCount = threadPoolExecutor.getCompletedTaskCount();
            long taskCount = threadPoolExecutor.getTaskCount();
            long threadCount = threadPoolExecutor.getPoolSize();
            boolean isCleanQueue = false;
            // A baseline of zero never counts as stuck. With counts 40 on six samples in a row,
            // the first sets the baseline and the next five raise stuckCheckCount to 5, which
            // triggers and resets it.
            if (completedTaskCount == lastCompletedTaskCount && lastCompletedTaskCount != 0L) {
                stuckCheckCount++;
                if (stuckCheckCount >= 5) {
                    isCleanQueue = true;
                    stuckCheckCount = 0;
                }
            } else {
                stuckCheckCount = 0;
                lastCompletedTaskCount = completedTaskCount;
            }

            // Without a detected stall nothing is logged, so isCleanQueue is always "1" in the
            // records that are written.
            if (!isCleanQueue) {
                return;
            }
            boolean isEnlargeCorePoolSize = false;
            //如果当前线程数达到最大线程数量,并且还有任务等待执行
            //则增加线程池中的线程数量
            //修改时同时修改core线程数和max线程数
            if (ThreadPoolTypeEnum.SOTP_RESPONSE_HANDLE.equals(poolType)) {
                // A full response-handling pool gets 2 more core and maximum threads, e.g. 4
                // becomes 6. The maximum is raised first, as a core size above it is refused.
                if (threadCount == threadMaximum && threadCount > 0) {
                    threadPoolExecutor.setMaximumPoolSize(threadMaximum + 2);
                    threadPoolExecutor.setCorePoolSize(threadMaximum + 2);
                    isEnlargeCorePoolSize = true;
                }
            }

            Map<String, String> maps = new HashMap<>();
            maps.put("waitQueueSize", "" + waitQueueSize);
            maps.put("activeCount", "" + activeCount);
            maps.put("completedTaskCount", "" + completedTaskCount);
            maps.put("totallyCount", "" + taskCount);
            maps.put("isCleanQueue", isCleanQueue ? "1" : "0");
            maps.put("blockedService", blockedService);
            maps.put("threadPoolType", poolType == null ? "" : poolType.name());
            // Always logged as "0".
            maps.put("hasUsingOldSendService", "0");
            maps.put("sendServiceQueueVersion", sendServiceQueueVersion);

            // Thread counts are the values sampled before any enlargement above.
            if (ThreadPoolTypeEnum.SOTP_RESPONSE_HANDLE.equals(poolType)) {
                maps.put("currentThreadCount", "" + threadCount);
                maps.put("maximumThreadCount", "" + threadMaximum);
                maps.put("runningService", recentServiceCodes.getQueueString());
                maps.put("enlargeCorePoolSize", isEnlargeCorePoolSize ? "1" : "0");
            }

            UBTLogUtil.logDevTrace("app_sotp_threadpool_status", maps);
        } catch (Throwable e) {
            // Any failure here, including a failed cast, is only logged.
            LogUtil.e("SOTPClient", "logSendServiceStatus exception", e);
        }
    }

    public void setBlockedService(BusinessRequestEntity blockTask) {
        blockedService = resolveServiceCode(blockTask);
    }

    public void setSendServiceQueueVersion(String sendServiceQueueVersion) {
        this.sendServiceQueueVersion = sendServiceQueueVersion;
    }
}
