/*
 * Base for workers that run one HTTP request for a DownloadCall and retry it under a RetryPolicy.
 * runWithRetry builds a new request from the subclass on each attempt and refuses to send when
 * Wi-Fi is required but not connected. It passes each response to handleResponse and returns on
 * the first attempt that finishes without an HttpException. Retrying ends when the policy itself
 * throws. The thread carries the task name while the method runs and gets its old name back
 * afterwards.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.Map;

/**
 * 执行 HTTP 请求的下载工作基类，请求失败时按重试策略重试
 */
abstract class DownloadWorker {

    private final RetryPolicy retryHandler;
    private final HttpAdapter httpAdapter;

    final DownloadCall call;
    final boolean wifiOnly;
    final String url;

    DownloadWorker(DownloadCall call) {
        this.call = call;
        httpAdapter = call.getConfig().getHttpAdapter();
        wifiOnly = call.getConfig().isWifiOnly();
        url = call.getConfig().getUrl();
        this.retryHandler = new RetryPolicy();
    }

    private static boolean isWifiAllowed(boolean isWifiOnly) {
        // Always allowed when Wi-Fi is not required; otherwise the app context must report a Wi-Fi
        // connection.
        return !isWifiOnly || (isWifiOnly && Utils.isWifiConnect(FileDownloader.getContext()));
    }

    void runWithRetry() throws HttpException {
        // The old name is kept so the finally block can restore it, even after a thrown exception.
        final String originName = Thread.currentThread().getName();
        Thread.currentThread().setName(this.getTaskName());
        LogUtil.d(getTaskName(), String.format("thread %s start run", this.getTaskName()));
        try {
            while (true) {
                HttpRequest request = buildRequest();
                try {
                    // Wi-Fi is checked again on every attempt; losing it raises code 8, which goes
                    // through the same retry policy as network errors.
                    if (!isWifiAllowed(wifiOnly)) {
                        throw new HttpException(8, "wifi not connect");
                    }
                    HttpResponse response = httpAdapter.performRequest(request);
                    handleResponse(response);
                    return;
                } catch (HttpException e) {
                    try {
                        // When the policy throws, retrying stops and that exception leaves runWithRetry
                        // after the exception metric is logged.
                        retryHandler.waitBeforeRetry(e);
                        Map<String, Object> map = Utils.getActionLogExtraMap(wifiOnly, url);
                        UBTLogUtil.logMetric("c_thread_new_download_retry", 1.0, map);
                    } catch (HttpException e1) {
                        Map<String, Object> map = Utils.getActionLogExtraMap(wifiOnly, url);
                        UBTLogUtil.logMetric("c_thread_new_download_exception", 1.0, map);
                        throw e1;
                    }
                }
            }
        } finally {
            Thread.currentThread().setName(originName);
        }
    }

    /**
     * 处理 HTTP 响应
     *
     * @param response HTTP 响应体
     * @throws HttpException 异常
     */
    abstract void handleResponse(HttpResponse response) throws HttpException;

    /**
     * 创建对应具体的HTTP请求类
     *
     * @return HttpRequest对象
     */
    abstract HttpRequest buildRequest();

    abstract String getTaskName();
}
