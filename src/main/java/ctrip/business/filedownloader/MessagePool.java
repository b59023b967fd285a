/*
 * Keeps a process-wide, synchronized free list of DownloadDataMessage objects so data buffers are
 * reused across tasks, with the cached buffers capped at 1 MiB in total.
 */
package ctrip.business.filedownloader;

import ctrip.foundation.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

final class MessagePool {

    private static List<DownloadDataMessage> cachedMessages = new LinkedList<>();
    // 新创建的消息个数
    private static int createdCount = 0;
    private static int cachedBytes = 0;

    /**
     * 获取 DownloadDataMessage 消息, 从缓存空间中
     *
     * @return DownloadDataMessage 消息
     */
    static synchronized DownloadDataMessage obtain() {
        final DownloadDataMessage message;
        if (cachedMessages.isEmpty()) {
            message = new DownloadDataMessage();
            createdCount++;
        } else {
            message = cachedMessages.remove(0);
            // cachedBytes counts only buffers sitting in the list, so it drops when one is handed
            // out.
            cachedBytes -= message.getData().length;
        }
        return message;
    }

    /**
     * 对已使用结束的消息进行缓存
     *
     * @param message DownloadDataMessage 消息
     */
    static synchronized void recycle(DownloadDataMessage message) {
        final int newCachedBytes = cachedBytes + message.getData().length;
        // Over the cap the message is not cached and is left to the garbage collector; with 64 KiB
        // buffers, for example, 16 fit and the 17th is dropped.
        if (newCachedBytes > 1048576) {
            LogUtil.d("MessagePool", "message poll cached data size bigger than 1 MB!!!");
            return;
        }
        cachedBytes = newCachedBytes;
        cachedMessages.add(message);
    }
}
