/*
 * Follows one queued video upload for a message send. Compression and progress callbacks are
 * ignored. On success it starts the cover upload through the channel and passes itself and the
 * task info to CoverUploadCallback, which finishes the send. Cancel and failure report ERROR to
 * the send listener. CoverUploadCallback reads its fields directly.
 */
package im.channel;

import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.sdkenum.MessageSendStatus;

import app.message.MessageSendListener;

import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMVideoMessage;
import ctrip.android.imlib.sdk.utils.StringUtil;
import ctrip.business.videoupload.bean.VideoFileUploadErrorMessage;
import ctrip.business.videoupload.bean.VideoFileUploadStatus;
import ctrip.business.videoupload.bean.VideoUploadTaskInfo;
import ctrip.business.videoupload.manager.VideoUploadManager;

class VideoUploadListener implements VideoUploadManager.UploadListener {

    /**
     * message is the app-level copy and imMessage the SDK copy; videoMessage is imMessage's
     * content, so URL and cover set on it change what sendIMMessage sends.
     */
    final Message message;
    final IMMessage imMessage;
    final MessageSendListener sendListener;
    final CtripIMChannel channel;
    final IMVideoMessage videoMessage;

    VideoUploadListener(CtripIMChannel channel, IMVideoMessage videoMessage,final Message message, IMMessage imMessage, MessageSendListener sendListener) {
        this.channel = channel;
        this.videoMessage = videoMessage;
        this.message = message;
        this.imMessage = imMessage;
        this.sendListener = sendListener;
    }

    @Override
    public void onCompressProgress(float progress, boolean isCanceled) {
    }

    @Override
    public void onUploadProgress(long progress, long total, boolean isCanceled) {
    }

    @Override
    public void onBlockUploaded(int blockIndex, long progress, long total, boolean isCanceled) {
    }

    @Override
    public <T> void onStatusChanged(VideoFileUploadStatus status, T info) {
        // Callbacks without a status, or whose info is not task info, are dropped; this check is
        // what makes the cast in CoverUploadCallback hold.
        if(status == null || !(info instanceof VideoUploadTaskInfo))
            return;

        switch(status){
            case VIDEO_FILE_UPLOAD_STATUS_SUCCESS:{
                // Passes the video's local cover path; uploadCover deletes that file once its
                // upload finishes.
                channel.uploadCover(this.videoMessage.getCover(),new CoverUploadCallback(this, info));
                break;
            }
            case VIDEO_FILE_UPLOAD_STATUS_CANCEL:{
                if(sendListener != null){
                    sendListener.notifySendStatus(this.message, MessageSendStatus.ERROR, "video upload CANCELLED");
                }
                break;
            }
            case VIDEO_FILE_UPLOAD_STATUS_FAILED:{
                VideoUploadTaskInfo failInfo = (VideoUploadTaskInfo) info;
                // A failure whose message matches the uploading-exists error is dropped silently,
                // with no listener call and no trace.
                if(StringUtil.equalsIgnoreCase(failInfo.getErrorMessage(), VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_UPLOADING_EXIST.errorDetail))
                    break;
                if(sendListener != null){
                    sendListener.notifySendStatus(this.message, MessageSendStatus.ERROR, "video upload FAILED");
                }
                // Genuine failures are traced; cancellations only reach the listener.
                ImTraceLogger.reportVideoUpload(this.message, false, failInfo);
                break;
            }
        }
    }
}
