/*
 * Decides per failure whether the caller may retry, counting retries on the instance so the limit
 * spans the instance's whole life.
 */
package ctrip.business.filedownloader;

import ctrip.foundation.util.LogUtil;

/**
 * 默认的重试政策
 * <p>
 * 非未知错误时重试,且重试次数不超过最大限制次数
 * 每次重试前等待10秒
 */

final class RetryPolicy {
    private final int maxRetries;
    private int retryCount = 0;

    RetryPolicy() {
        maxRetries = 3;
    }


    /**
     * 根据错误类型和次数设置下载的重试策略
     *
     * @param exception 下载异常
     * @param <T>       异常类型
     */
    <T extends DownloadException> void waitBeforeRetry(T exception)throws T {
        if (exception.getType() == -1) {
            LogUtil.d("RetryPolicy", "unknown error throw directly");
            throw exception;
        }

        // retryCount values 0, 1 and 2 each wait and increment, so the fourth retryable error is
        // rethrown.
        if (retryCount >= maxRetries) {
            LogUtil.d("RetryPolicy", "retry failed after " + retryCount + " times");
            throw exception;
        }

        try {
            // An interrupt cuts the wait short and is swallowed; the retry is still counted.
            Thread.currentThread().sleep(10000L);
        } catch (InterruptedException e) {

        }
        LogUtil.d("RetryPolicy", "error happen, retry: " + retryCount);
        retryCount++;
    }
}
