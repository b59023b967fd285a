/*
 * Finds the remote file size with a ranged request for only the first byte, reading the total from
 * the part after the slash in Content-Range. A chunked Transfer-Encoding or a missing
 * Content-Range gives -1, and an unparsable value raises code 9. The response body is closed on
 * every path, since only the headers are needed.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.utils.HttpHeader;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;

import java.util.List;
import java.util.Map;

final class GetSizeByGetTask extends DownloadWorker {

    private long contentLength;

    /**
     * 构造函数
     *
     * @param call 下载请求
     */
    GetSizeByGetTask(DownloadCall call) {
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
        if (Utils.isEmpty(list)) {
            // 被分段后的响应体的总长度
            list = header.get("Content-Range");
            if (Utils.isEmpty(list))
                contentLength = -1;
            else {
                final String pattern = "/";
                try {
                    final String result = list.get(0);
                    if (result != null) {
                        // Content-Range: bytes 0-0/365061755，取斜杠/后面的总长度
                        contentLength = Long.parseLong(result.split(pattern)[1]);
                    }
                } catch (Exception e) {
                    response.getResponseBody().close();
                    throw new HttpException(9, "http header range format error");
                }
            }
        } else
            contentLength = -1;
        response.getResponseBody().close();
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
                .setMethod(0)
                .addHeader("Range", HttpHeader.createRange(0, 0))
                .build();
    }

    @Override
    String getTaskName() {
        return "GetSizeByGetTask";
    }

    /**
     * 获取文件的长度
     *
     * @return 文件长度
     */
    long getContentLength() {
        return contentLength;
    }
}
