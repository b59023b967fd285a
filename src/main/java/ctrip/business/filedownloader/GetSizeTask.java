package ctrip.business.filedownloader;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * Finds the remote file size from Content-Length, using method code 1 rather than the code 0 that
 * the ranged GET requests use.
 */
final class GetSizeTask extends DownloadWorker {
    /**
     * 文件长度
     */
    private long contentLength;

    /**
     * 构造函数
     *
     * @param call 下载请求
     */
    GetSizeTask(DownloadCall call) {
        super(call);
    }

    /**
     * 处理 HTTP 响应，获取文件长度
     *
     * @param response HTTP响应包
     */
    @Override
    void handleResponse(HttpResponse response) throws HttpException {
        final Map<String, List<String>> header = response.getHeaders();
        List<String> list = header.get("Transfer-Encoding");
        // With an error status, with chunked transfer, or with no Content-Length header, the size
        // is -1, meaning unknown: an error page's length is not the file's size.
        if (Utils.isEmpty(list) && response.getCode() >= 200 && response.getCode() < 300) {
            list = header.get("Content-Length");
            if (Utils.isEmpty(list))
                contentLength = -1;
            else {
                try {
                    //解析并设置文件长度
                    contentLength = Long.parseLong(list.get(0));
                } catch (NumberFormatException e) {
                    // Error type 9 is raised for a malformed length, the same type
                    // GetSizeByGetTask uses.
                    throw new HttpException(9, "http header range format error");
                }
            }
        } else
            contentLength = -1;
        LogUtil.d(getTaskName(), "length: " + contentLength);
    }

    /**
     * 创建HTTP请求
     *
     * @return HTTP请求包
     */
    @Override
    HttpRequest buildRequest() {
        return new HttpRequest.Builder(call.createRequest())
                .setMethod(1)
                .build();
    }

    @Override
    String getTaskName() {
        return "GetSizeTask";
    }

    /**
     * 获取文件长度
     *
     * @return 文件长度
     */
    long getContentLength() {
        return contentLength;
    }
}
