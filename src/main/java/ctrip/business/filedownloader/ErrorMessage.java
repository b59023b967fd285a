/*
 * Message a DownloadTask posts when its range fails, carrying the HttpException and the task's id;
 * type code 3 sets it apart from other messages.
 */
package ctrip.business.filedownloader;

final class ErrorMessage extends Message {
    private final HttpException error;

    ErrorMessage(String id, HttpException error) {
        this.error = error;
        taskId = id;
    }

    /**
     * 获取消息类型
     *
     * @return 消息类型
     */
    @Override
    int getType() {
        return 3;
    }

    /**
     * 获取错误信息
     *
     * @return 错误信息
     */
    HttpException getError() {
        return error;
    }
}
