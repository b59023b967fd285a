package ctrip.business.videoupload.manager

import android.media.MediaMetadataRetriever
import ctrip.business.videoupload.bean.VideoFileUploadErrorMessage
import ctrip.business.videoupload.bean.VideoFileUploadStatus
import ctrip.business.videoupload.bean.VideoUploadCancelResult
import ctrip.business.videoupload.bean.VideoUploadTask
import ctrip.business.videoupload.bean.VideoUploadTaskInfo
import ctrip.business.videoupload.bean.VideoUploadTaskParam
import ctrip.business.videoupload.util.VideoUploadTraceUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import app.auth.util.UploadErrorMessages
import app.auth.util.VideoUploadTasks
import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue

class VideoUploadTaskQueue {
    companion object {
        @JvmStatic
        val instance: VideoUploadTaskQueue
            get() = SingletonHolder.instance
    }

    private val tasks = ConcurrentLinkedQueue<VideoUploadTask>()

    /**
     * addTask and cancelTask both lock on this instance, so a lookup and the change that follows
     * it cannot interleave with the other call.
     */
    @JvmOverloads
    @Synchronized
    fun cancelTask(
        bizType: String?,
        channel: String?,
        filePath: String?,
        cancelListener: VideoUploadManager.CancelListener? = null
    ) {
        VideoUploadTraceUtil.traceVideoFileUploadCancelCall(
            channel,
            filePath,
            filePath?.let { File(it).length() } ?: 0L
        )
        // Blank channel or path is refused before the queue is searched. The listener, if any,
        // gets FAILED with a parameter error.
        if (channel == null || channel.isEmpty() || filePath == null || filePath.isEmpty()) {
            cancelListener?.onCancelResult(
                VideoUploadCancelResult.VIDEO_UPLOAD_CANCEL_RESULT_FAILED,
                VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail
            )
            return
        }

        val iterator = tasks.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            // The match ignores case on both channel and path, the same as the duplicate check in
            // addTask. Only the first match is acted on.
            if (channel.equals(next.channel, ignoreCase = true) && filePath.equals(
                    next.filePath,
                    ignoreCase = true
                )
            ) {
                // A running task is not removed here. The manager cancels it, and the queue moves
                // on when the CANCEL status reaches QueueUploadListener.
                if (next.uploadStatus == VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_UPLOADING || next.uploadStatus == VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_COMPRESSING) {
                    VideoUploadManager.getInstance().cancelVideoUpload(
                        next,
                        channel,
                        filePath,
                        next.originalFilename,
                        cancelListener
                    )
                } else {
                    // A task that is waiting is removed right away. Its own listener gets CANCEL
                    // and the caller gets SUCCESS.
                    val errorMessage =
                        VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_USER_CANCEL
                    VideoUploadTraceUtil.traceVideoFileUploadConditionCheckFailed(
                        bizType,
                        errorMessage.errorDetail,
                        channel,
                        filePath,
                        File(filePath).length()
                    )
                    VideoUploadTasks.notifyUploadStatus(
                        next.uploadListener,
                        VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_CANCEL,
                        VideoUploadTasks.createTaskInfo(
                            channel,
                            filePath,
                            errorMessage.errorDetail,
                            UploadErrorMessages.getUploadErrorMessage(errorMessage)
                        )
                    )
                    cancelListener?.onCancelResult(
                        VideoUploadCancelResult.VIDEO_UPLOAD_CANCEL_RESULT_SUCCESS,
                        VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_SUCCESS.errorDetail
                    )
                    iterator.remove()
                }
                return
            }
        }
        // Reached only when no queued task matched.
        cancelListener?.onCancelResult(
            VideoUploadCancelResult.VIDEO_UPLOAD_CANCEL_RESULT_FAILED,
            VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_TASK_NOT_FOUND.errorDetail
        )
    }

    /**
     * The head of tasks is always the task being run. Heads that are no longer PENDING or IDLE are
     * dropped one by one until a runnable head is found or the queue is empty.
     */
    private fun startNextUpload() {
        if (tasks.isEmpty()) {
            return
        }
        val peek = tasks.peek() ?: return
        if (peek.uploadStatus != VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_PENDING && peek.uploadStatus != VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_IDLE) {
            tasks.poll()
            this.startNextUpload()
        } else {
            VideoUploadManager.getInstance()
                .uploadVideoFileWithPermissionCheck(
                    peek,
                    QueueUploadListener(peek, this)
                )
        }
    }

    private fun readVideoMetadata(
        videoUploadTask: VideoUploadTask?,
        filePath: String?
    ) {
        // If the file is missing, the task keeps its metadata fields as they were. They are not
        // set to 0.
        if (filePath == null || videoUploadTask == null || !File(filePath).exists()) {
            return
        }

        var mediaMetadataRetriever: MediaMetadataRetriever?
        var frameRate = 0L
        var fileLength = 0L
        var originalWidth = 0L
        var originalHeight = 0L
        var originalBitrate = 0L

        try {
            mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(filePath)

            val metaLength = mediaMetadataRetriever.extractMetadata(9)
            // fileLength holds the key-9 value, not a byte count. A non-numeric value throws here,
            // and the fields after it stay 0.
            fileLength = metaLength?.toLong() ?: fileLength

            val metaWidth = mediaMetadataRetriever.extractMetadata(18)
            originalWidth = metaWidth?.toLong() ?: originalWidth

            val metaHeight = mediaMetadataRetriever.extractMetadata(19)
            originalHeight = metaHeight?.toLong() ?: originalHeight

            val metaBitrate = mediaMetadataRetriever.extractMetadata(20)
            originalBitrate = metaBitrate?.toLong() ?: originalBitrate

            val metaFrameCount = mediaMetadataRetriever.extractMetadata(32)
            val frameCount = metaFrameCount?.toLong() ?: 0L

            // frames per second from the frame count over key 9, the duration in ms
            if (fileLength > 0 && frameCount > 0) {
                // Float division, truncated. For example, 299 frames over 10000 ms gives 299 /
                // 10000 * 1000 = 29.9, stored as 29.
                frameRate =
                    (frameCount * 1.0f / fileLength * 1000).toLong()
            }
        } catch (exception: Exception) {
            // values read before the failure are kept, the rest stay 0
        }

        videoUploadTask.setFileLength(fileLength)
        videoUploadTask.setOriginalWidth(originalWidth)
        videoUploadTask.setOriginalHeight(originalHeight)
        videoUploadTask.setOriginalBitrate(originalBitrate)
        videoUploadTask.setOriginVideoFrameRate(frameRate)
    }

    @JvmOverloads
    @Synchronized
    fun addTask(
        bizType: String?,
        channel: String?,
        filePath: String?,
        videoUploadTaskParam: VideoUploadTaskParam? = null,
        uploadListener: VideoUploadManager.UploadListener? = null
    ) {
        VideoUploadTraceUtil.traceVideoFileUploadAddTask(bizType, channel, filePath)
        val videoFileUploadTask =
            VideoUploadTask(bizType, channel, filePath, videoUploadTaskParam)
        videoFileUploadTask.uploadListener = (uploadListener)
        // Metadata is read before validation, so the trace below records it even for a task that
        // is then refused.
        this.readVideoMetadata(videoFileUploadTask, filePath)
        VideoUploadTraceUtil.traceVideoFileUploadMethodCall(
            bizType,
            channel,
            filePath,
            videoFileUploadTask.originalFilename,
            if ((filePath != null && File(filePath).exists())) File(filePath).length() else 0,
            videoFileUploadTask.fileLength,
            videoFileUploadTask.originalWidth,
            videoFileUploadTask.originalHeight,
            videoFileUploadTask.originalBitrate
        )

        if (videoFileUploadTask.channel.isNullOrEmpty() || videoFileUploadTask.filePath.isNullOrEmpty()) {
            val invalidParamMsg =
                VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR
            VideoUploadTraceUtil.traceVideoFileUploadConditionCheckFailed(
                videoFileUploadTask.bizType,
                invalidParamMsg.errorDetail,
                videoFileUploadTask.channel,
                videoFileUploadTask.filePath,
                if ((videoFileUploadTask.filePath != null && File(videoFileUploadTask.filePath).exists())) File(
                    videoFileUploadTask.filePath
                ).length() else 0
            )
            VideoUploadTasks.notifyUploadStatus(
                videoFileUploadTask.uploadListener,
                VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                VideoUploadTasks.createTaskInfo(
                    videoFileUploadTask.channel,
                    videoFileUploadTask.filePath,
                    invalidParamMsg.errorDetail,
                    UploadErrorMessages.getUploadErrorMessage(invalidParamMsg)
                )
            )
            return
        }
        // The running task is included, so a file already uploading is refused as well as one that
        // is waiting.
        val duplicate = tasks.find { videoUploadTask ->
            videoFileUploadTask.channel.equals(
                videoUploadTask.channel,
                true
            ) && videoFileUploadTask.filePath.equals(
                videoUploadTask.filePath, true
            )
        }
        if (duplicate != null) {
            val duplicateErrorMsg =
                VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_UPLOADING_EXIST
            VideoUploadTraceUtil.traceVideoFileUploadConditionCheckFailed(
                videoFileUploadTask.bizType,
                duplicateErrorMsg.errorDetail,
                videoFileUploadTask.channel,
                videoFileUploadTask.filePath,
                File(videoFileUploadTask.filePath).length()
            )
            VideoUploadTasks.notifyUploadStatus(
                videoFileUploadTask.uploadListener,
                VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED,
                VideoUploadTasks.createTaskInfo(
                    videoFileUploadTask.channel,
                    videoFileUploadTask.filePath,
                    duplicateErrorMsg.errorDetail,
                    UploadErrorMessages.getUploadErrorMessage(duplicateErrorMsg)
                )
            )
        } else {
            // An empty queue means nothing is running, so this task starts at once. It is not
            // marked PENDING, so startNextUpload runs it only if its own status is already PENDING
            // or IDLE. Otherwise it is dropped again.
            if (tasks.isEmpty()) {
                VideoUploadTraceUtil.traceVideoFileUploadTaskStatus(
                    videoFileUploadTask.channel,
                    videoFileUploadTask.filePath, "executeTask"
                )
                tasks.offer(videoFileUploadTask)
                startNextUpload()
                return
            }
            VideoUploadTraceUtil.traceVideoFileUploadTaskStatus(
                videoFileUploadTask.channel,
                videoFileUploadTask.filePath, "addToTasks"
            )
            // Later tasks wait as PENDING, and their listener is told so at once with that
            // status's message.
            val status = VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_PENDING
            videoFileUploadTask.uploadStatus = (status)
            tasks.offer(videoFileUploadTask)
            val data =
                VideoUploadTaskInfo()
            data.channel = videoFileUploadTask.channel
            data.filePath = videoFileUploadTask.filePath
            data.errorMessage =
                (status.message)
            VideoUploadTasks.notifyUploadStatus(
                videoFileUploadTask.uploadListener,
                status,
                data
            )
        }
    }

    /**
     * Built on first access to instance. JVM class initialisation makes this a single instance
     * across threads.
     */
    private object SingletonHolder {
        val instance: VideoUploadTaskQueue = VideoUploadTaskQueue()
    }

    // Forwards upload callbacks to the task's own listener and moves the queue on when a task ends
    class QueueUploadListener internal constructor(
        private val task: VideoUploadTask,
        private val queue: VideoUploadTaskQueue
    ) : VideoUploadManager.UploadListener {
        override fun onUploadProgress(
            bytesWritten: Long,
            contentLength: Long,
            complete: Boolean
        ) {
            task.uploadListener?.onUploadProgress(
                bytesWritten,
                contentLength,
                complete
            )
        }

        override fun onBlockUploaded(
            originBlockIndex: Int,
            bytesWritten: Long,
            contentLength: Long,
            complete: Boolean
        ) {
            task.uploadListener?.onBlockUploaded(
                originBlockIndex,
                bytesWritten,
                contentLength,
                complete
            )
        }

        override fun <T : Any> onStatusChanged(
            videoFileUploadStatus: VideoFileUploadStatus,
            data: T?
        ) {
            ThreadUtils.runOnUiThread(
                UiStatusNotifier(task, videoFileUploadStatus, data)
            )
            // The UI-thread notification is posted before the status is stored, so the listener
            // may run before or after uploadStatus changes.
            task.uploadStatus = (videoFileUploadStatus)
            // Info naming another channel or file is treated as the end of this task. The head is
            // dropped and the next task starts, whatever the status is.
            if (data is VideoUploadTaskInfo) {
                if (task.channel != null && !task.channel.equals(data.channel, true)) {
                    queue.tasks.poll()
                    queue.startNextUpload()
                    return
                }
                if (task.filePath != null && !task.filePath.equals(data.filePath, true)) {
                    queue.tasks.poll()
                    queue.startNextUpload()
                    return
                }
            }
            if (videoFileUploadStatus == VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_SUCCESS
                || videoFileUploadStatus == VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_FAILED
                || videoFileUploadStatus == VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_CANCEL
            ) {
                // poll removes the head, not this task by reference. It relies on the running task
                // still being at the head.
                queue.tasks.poll()
                VideoUploadTraceUtil.clearTrulyUploadVideoInfo()
                queue.startNextUpload()
            }
        }

        override fun onCompressProgress(progress: Float, complete: Boolean) {
            task.uploadListener?.onCompressProgress(progress, complete)
        }

        // Hands a status change to the task's listener on the UI thread
        private class UiStatusNotifier(
            private val task: VideoUploadTask,
            private val status: VideoFileUploadStatus,
            private val data: Any?
        ) : Runnable {
            override fun run() {
                task.uploadListener?.onStatusChanged(status, data)
            }
        }
    }
}
