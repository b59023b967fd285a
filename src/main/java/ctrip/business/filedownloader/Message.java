package ctrip.business.filedownloader;

/**
 * Base of all messages on the task-to-consumer queue. Subclasses set taskId, and the consumer
 * tells them apart by getType.
 */
abstract class Message {
    /**
     * 产生该消息的工作owner
     */
    String taskId;

    // 获取消息的类别, 由 Message 的子类实现
    abstract int getType();

    /**
     * 获取消息的 id
     *
     * @return 消息的 id
     */
    String getTaskId() {
        return taskId;
    }

    @Override
    public String toString() {
        return "Message{" +
                "mTaskId='" + taskId + '\'' +
                '}';
    }
}
