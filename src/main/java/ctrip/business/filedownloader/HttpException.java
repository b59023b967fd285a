/*
 * Marks download failures from the network side; an IOException is wrapped with its message and
 * cause kept.
 */
package ctrip.business.filedownloader;

import java.io.IOException;

/**
 * 网络请求过程中的异常；IOException 归为类别 6（网络读写失败），可重试
 */
public class HttpException extends DownloadException {

    public HttpException(int type, String message) {
        super(type, message);
    }

    public HttpException(IOException cause) {
        super(6, cause);
    }
}
