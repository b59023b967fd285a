/*
 * Message a DownloadTask posts when its range is complete, with type code 1.
 */
package ctrip.business.filedownloader;

/**
 * DownloadTask 成功信息
 */

final class SuccessMessage extends Message {

    SuccessMessage(String taskId) {
        this.taskId = taskId;
    }

    /**
     * 获取消息类型
     *
     * @return 消息类型
     */
    @Override
    int getType() {
        return 1;
    }
}
