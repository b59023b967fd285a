/*
 * Finishes a video message send once its cover image upload returns. On success it copies the
 * uploaded video URL (read from the video upload task info) and the cover URL into both the
 * app-level message content and the IM SDK video content. It then persists both URLs in the
 * message store, traces the upload and hands the message to the channel's sendIMMessage. On
 * failure it reports ERROR to the send listener. All message state is read through the
 * VideoUploadListener that created it.
 */
package im.channel;

import android.text.TextUtils;

import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.message.VideoMessage;
import com.ctrip.implus.lib.sdkenum.MessageSendStatus;

import ctrip.business.videoupload.bean.VideoUploadTaskInfo;

import app.conversation.MessageStore;

class CoverUploadCallback implements CtripIMChannel.UploadCallback {
    final VideoUploadListener uploadListener;
    /**
     * Typed as Object because onStatusChanged delivers a generic value; VideoUploadListener only
     * builds this callback after checking that the value is a VideoUploadTaskInfo, so the cast in
     * onResult holds.
     */
    final Object taskInfo;

    CoverUploadCallback(VideoUploadListener uploadListener, Object taskInfo){
        this.uploadListener = uploadListener;
        this.taskInfo = taskInfo;
    }

    @Override
    public void onResult(boolean success, String url) {
        // An empty url counts as failure even when success is true, so the message is never sent
        // with a blank cover.
        if(success && !TextUtils.isEmpty(url)){
            VideoUploadTaskInfo taskInfo = (VideoUploadTaskInfo) this.taskInfo;
            String videoUrl = taskInfo.getUrl();
            ((VideoMessage)this.uploadListener.message.getContent()).setUrl(videoUrl);
            this.uploadListener.videoMessage.setUrl(videoUrl);
            ((VideoMessage)this.uploadListener.message.getContent()).setCover(url);
            this.uploadListener.videoMessage.setCover(url);
            // The store row is keyed by the SDK message's local id, since no server message id
            // exists before sending.
            MessageStore.getInstance().updateVideoMessage(this.uploadListener.imMessage.getLocalId(), videoUrl, url);
            ImTraceLogger.reportVideoUpload(this.uploadListener.message, true, taskInfo);
            this.uploadListener.channel.sendIMMessage(this.uploadListener.message, this.uploadListener.imMessage, this.uploadListener.sendListener);
        }else{
            if(this.uploadListener.sendListener != null){
                this.uploadListener.sendListener.notifySendStatus(this.uploadListener.message, MessageSendStatus.ERROR, "cover upload failed");
            }
        }
    }
}
