/*
 * Connects the app's messaging layer to the IM SDK. It initialises the SDK, logs in, tracks a
 * connection status and sends messages. It also turns SDK callbacks (incoming messages, receipts,
 * revokes, connection changes) into calls on the app's listeners and writes to the message store.
 * Most messages go straight to the SDK, but images, and videos without a remote URL, first fetch
 * an upload token and upload their file before being sent. Video sends continue in
 * VideoUploadListener and CoverUploadCallback, which call back into uploadCover and sendIMMessage.
 * Login completes through LoginCallback and LoginRetryTask, which call finishConnect, and only
 * then are the chat and connection listeners added.
 */
package im.channel;

import android.common.lib.logcat.L;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.message.AudioMessage;
import com.ctrip.implus.lib.model.message.ImageMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.sdkenum.AccountType;
import com.ctrip.implus.lib.sdkenum.ConnectionStatus;
import com.ctrip.implus.lib.sdkenum.IMPlusEnv;
import com.ctrip.implus.lib.sdkenum.MessageReadStatus;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.ctrip.implus.lib.utils.CtripIMConvertUtils;
import com.ctrip.implus.lib.utils.IMPlusEnvUtils;
import com.ctrip.implus.lib.utils.ImageUtil;
import com.ctrip.implus.lib.utils.MessageUtils;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;

import ctrip.android.imbridge.CTIMHelperHolder;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.callback.IMSendMessageCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.config.IMSDKOptions;
import ctrip.android.imlib.sdk.config.IMUrlConfig;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.EnvType;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.conversation.IMConversationSyncManager;
import ctrip.android.imlib.sdk.event.IMMessageEvent;
import ctrip.android.imlib.sdk.listener.IMChatManagerListener;
import ctrip.android.imlib.sdk.listener.IMConnectionStatusListener;
import ctrip.android.imlib.sdk.login.IMLoginInfo;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMFileMessage;
import ctrip.android.imlib.sdk.model.IMImageMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMRevokeMessageNotification;
import ctrip.android.imlib.sdk.model.IMVideoMessage;
import ctrip.android.imlib.sdk.msg.IMChatService;
import ctrip.android.imlib.sdk.msg.IMSendMessageManager;
import ctrip.android.imlib.sdk.socket.IMConnectionService;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.business.videoupload.bean.VideoResolution;
import ctrip.business.videoupload.bean.VideoUploadTaskParam;
import ctrip.business.videoupload.manager.VideoUploadTaskQueue;
import ctrip.foundation.FoundationContextHolder;

import app.message.MessageSendListener;

import app.conversation.ConversationRecord;
import app.conversation.MessageStore;

import listener.ConnectionChangeCallback;
import listener.ConversationListener;
import listener.ConversationChangeListener;

import app.account.ChatConfig;
import app.account.ImUserSession;

import app.request.BaseRequest;

import im.api.handlers.UploadTokenCreateRequest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class CtripIMChannel implements MessageService, IMChatManagerListener, IMConnectionStatusListener {
    /**
     * Receives converted incoming messages and revoked messages; stays null until
     * setConversationChangeListener gets a non-null value, and every use checks for null.
     */
    private ConversationChangeListener messageListener;
    /**
     * Told of each converted SDK status change and, from several receive callbacks, of CONNECTED
     * whenever traffic arrives.
     */
    private ConnectionChangeCallback connectionStatusListener;
    /**
     * Told of the partner's conversation after a delete and after a revoke.
     */
    private ConversationListener conversationListener;
    /**
     * Package-visible so LoginCallback can set DISCONNECTED. init and disconnect set DISCONNECTED,
     * connect sets CONNECTING, finishConnect sets CONNECTED, and onChanged stores whatever the SDK
     * status code converts to.
     */
    ConnectionStatus connectionStatus;

    /**
     * Result of a cover upload: true with the uploaded file's remote path, or false with a null
     * url.
     */
    public interface UploadCallback {
        void onResult(boolean success, String url);
    }

    public CtripIMChannel(){}

    /**
     * EventBus rejects a second registration of the same subscriber. The isRegistered check lets
     * connect run more than once.
     */
    private void registerListeners(){
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        CTIMHelperHolder.getEventHelper().register(this);
    }



    /**
     * Used by disconnect; the EventBus subscriber is only removed when it is currently registered,
     * mirroring registerListeners.
     */
    private void unregisterListeners(){
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

        CTIMHelperHolder.getEventHelper().unregister(this);
    }

    @Override
    public void connect(ResultCallBack callback) {
        registerListeners();
        // The fast path needs both this channel's own CONNECTED flag and a logged-in SDK user;
        // either alone leads to a fresh login.
        if(this.connectionStatus == ConnectionStatus.CONNECTED && IMSDK.getService(IMLoginService.class).isLogined()){
            if(callback != null) {
                // With a null callback the fast path returns without reporting anything.
                callback.onResult(ResultCallBack.StatusCode.SUCCESS, null, null);
                ImTraceLogger.reportTransferResult(ResultCallBack.StatusCode.SUCCESS);
            }
            return;
        }
        // CONNECTING stays until LoginCallback settles the login outcome.
        this.connectionStatus = ConnectionStatus.CONNECTING;
        // The session's user key fills both credential arguments of the login info.
        IMLoginInfo info = new IMLoginInfo(ImUserSession.getInstance().getUserAccount(), ImUserSession.getInstance().getUserKey(), ImUserSession.getInstance().getUserKey());
        IMSDK.getService(IMLoginService.class).login(info, new LoginCallback(this, callback));
    }

    @Override
    public void deleteMessage(Message message, ResultCallBack callback) {
        // The conversation is looked up by partner id and passed to the listener before the SDK
        // delete is issued.
        Conversation conversation = ConversationRecord.getInstance().getConversation(message.getPartnerId());

        if(this.conversationListener != null){
            this.conversationListener.onChanged(conversation);
        }

        IMMessage imMessage = CtripIMConvertUtils.message2Message(message);
        // Only file-bearing contents can have an upload registered under their local id;
        // cancelling it stops the uploader before the SDK deletes the message.
        if(null != imMessage && null != imMessage.getContent() && imMessage.getContent() instanceof IMFileMessage) {
            if(IMSendMessageManager.isUploading(imMessage.getLocalId())){
                ctrip.business.pic.picupload.CtripFileUploader instance = IMSendMessageManager.getCurrentInstance(imMessage.getLocalId());
                if(null != instance){
                    instance.cancelAll();
                }
            }
        }
        IMSDK.getService(IMConversationService.class).deleteMessage(imMessage);
    }

    @Override
    public void sendMessageAsync(final Message message, final MessageSendListener listener) {
        try{
            if(message == null){
                if(listener != null){
                    // A null message is reported with a null message argument, since there is
                    // nothing else to pass.
                    listener.notifySendStatus(null, com.ctrip.implus.lib.sdkenum.MessageSendStatus.ERROR, "message is null");
                }
                return;
            }
            final IMMessage imMessage = CtripIMConvertUtils.message2Message(message);
            ImTraceLogger.reportMessageLocal(message);
            String fileType = null;
            if(imMessage.getContent() instanceof IMVideoMessage){
                IMVideoMessage videoMessage = (IMVideoMessage) imMessage.getContent();
                // A null URL means the video is still only a local file; a video that already has
                // a URL keeps fileType null and is sent without re-uploading.
                if(videoMessage.getUrl() == null){
                    fileType = "video";
                }
            }else if(imMessage.getContent() instanceof IMImageMessage){
                fileType = "img";
            }

            if(fileType != null){
                // Taken before the token request, so the duration traced for an image upload
                // includes the token round trip.
                long startTime = SystemClock.elapsedRealtime();
                final String finalFileType = fileType;
                requestUploadToken(fileType, new ResultCallBack<String>() {
                    @Override
                    public void onResult(ResultCallBack.StatusCode code, String data, String error) {
                        // An empty token is treated the same as a failed request.
                        if(code == ResultCallBack.StatusCode.SUCCESS && !TextUtils.isEmpty(data)) {
                            if("video".equals(finalFileType)){
                                //视频
                                uploadVideo(message, imMessage, data, listener, startTime);
                            }else {
                                //图片
                                uploadImage(message, imMessage, data, listener, startTime);
                            }
                        }else{
                            // The same text goes to the listener as the error message and is shown
                            // as a toast.
                            String toastMsg;
                            if("video".equals(finalFileType)){
                                toastMsg = "获取视频上传token失败";
                            }else {
                                toastMsg = "获取图片上传token失败";
                            }
                            if(listener != null){
                                listener.notifySendStatus(message, com.ctrip.implus.lib.sdkenum.MessageSendStatus.ERROR, toastMsg);
                            }
                            Toast.makeText(ContextHolder.getContext(), toastMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }else{
                // Every other content type, and videos that already have a URL, skip token and
                // upload.
                sendIMMessage(message, imMessage, listener);
            }

        }catch(Exception e){
            // Exceptions are printed and reported to the listener as ERROR.
            e.printStackTrace();
            if(listener != null){
                listener.notifySendStatus(message, com.ctrip.implus.lib.sdkenum.MessageSendStatus.ERROR, e.getMessage());
            }
        }

    }

    /**
     * Package-visible because CoverUploadCallback calls it to finish a video send. onSent mirrors
     * the SDK outcome into the message store and the app Message. The send status is always
     * written, the server message id only when it is a real one, and the send time and media URLs
     * only on SENT.
     */
    final void sendIMMessage(final Message message, IMMessage imMessage, final MessageSendListener listener) {
        IMSDK.getService(IMChatService.class).sendMessage(imMessage, new IMSendMessageCallBack() {
            @Override
            public void sessionID(String sessionID) {
            }

            @Override
            public void onSent(IMMessage imMessage, MessageSendStatus status, String responseInfo) {
                L.d("sendMessage status = " + status);
                // A null message in onSent leaves the store untouched and reports ERROR with the
                // SDK's response text.
                if(imMessage == null){
                    if(listener != null){
                        listener.notifySendStatus(message, com.ctrip.implus.lib.sdkenum.MessageSendStatus.ERROR, responseInfo);
                    }
                    ImTraceLogger.reportMessageFailReason(message, "send message is null");
                    return;
                }
                final MessageStore messageStore = MessageStore.getInstance();
                com.ctrip.implus.lib.sdkenum.MessageSendStatus sendStatus = CtripIMConvertUtils.sendStatus2SendStatus(status);
                // The status is written by local id first, for every non-null outcome, before the
                // message id is known to the store.
                messageStore.updateSendStatus(sendStatus, imMessage.getLocalId(), null);

                // "-1" is treated as a placeholder id, as revokeMessage also does, so the store's
                // message id is only replaced by a real server id.
                if (!TextUtils.isEmpty(imMessage.getMessageId())
                        && !StringUtils.isEquals("-1", imMessage.getMessageId())) {
                    messageStore.updateMessageId(imMessage.getMessageId(), imMessage.getLocalId());
                    message.setMessageId(imMessage.getMessageId());
                }
                // Sent time, the conversation's last active time and remote media URLs are
                // recorded only on SENT.
                if (status == MessageSendStatus.SENT) {
                    messageStore.updateMsgTime(imMessage.getSentTime(), imMessage.getLocalId());
                    message.setSendTime(imMessage.getSentTime());
                    ConversationRecord.getInstance().updateLastActiveTime(imMessage.getSentTime(), message.getPartnerId());

                    if(imMessage.getContent() instanceof IMAudioMessage){
                        // Audio content is patched on the stored copy read back by local id and
                        // saved under its message id, which updateMessageId above has just set
                        // when the server returned one.
                        Message message1 = messageStore.getMessage(imMessage.getLocalId(), null);
                        AudioMessage audioMessage = (AudioMessage) message1.getContent();
                        audioMessage.setUrl(((IMAudioMessage) imMessage.getContent()).getUrl());
                        messageStore.updateAudioContent(message1.getMessageId(), audioMessage);
                    }else if(imMessage.getContent() instanceof IMImageMessage){
                        // Image content is patched on the app Message itself and saved under the
                        // message id set above, so the stored image URL becomes the SDK's remote
                        // one.
                        IMImageMessage imageMessage = (IMImageMessage) imMessage.getContent();
                        ImageMessage hotelInfoContent = (ImageMessage) message.getContent();
                        hotelInfoContent.setImageUrl(imageMessage.getImageUrl());
                        MessageStore.getInstance().updateContent(message.getMessageId(), hotelInfoContent);
                        message.setContent(hotelInfoContent);
                    }
                } else if (status == MessageSendStatus.ERROR) {
                    // Only ERROR is traced as a failure; other non-SENT statuses just reach the
                    // store and the listener.
                    ImTraceLogger.reportMessageFailReason(message, responseInfo);
                }
                // The listener is told last, after the store and the app Message are updated.
                if(listener != null){
                    listener.notifySendStatus(message, sendStatus, responseInfo);
                }
            }
        });
    }

    /**
     * Queues the video for upload with compression enabled (withoutCompress(false)), a 720p target
     * resolution and the token as auth. Results arrive later at VideoUploadListener, which starts
     * the cover upload on success.
     */
    private void uploadVideo(final Message message, final IMMessage imMessage, String token, final MessageSendListener listener, long startTime) {
        final IMVideoMessage videoMessage = (IMVideoMessage) imMessage.getContent();
        VideoUploadTaskParam commonParam = new VideoUploadTaskParam.Builder()
                .withoutCompress(false)
                .withVideoResolution(VideoResolution.RESOLUTION_720P)
                .withSyncStandardize(true)
                .withAuth(token)
                .withAuthCheck(true)
                .build();

        VideoUploadListener uploadListener = new VideoUploadListener(this, videoMessage, message, imMessage, listener);
        // The local video path is queued under the "im" tags; imMessage's video content is passed
        // along so the listener chain can set its URL and cover.
        VideoUploadTaskQueue.getInstance().addTask("im", "im",videoMessage.getPath(), commonParam, uploadListener);
    }

    /**
     * Prepares local files, uploads the image alone as one non-concurrent upload, derives the
     * remote thumbnail URL from the image URL, then sends through sendIMMessage.
     */
    private void uploadImage(final Message message, final IMMessage imMessage, String token, final MessageSendListener listener, final long startTime) {
        final IMImageMessage imageMessage = (IMImageMessage) imMessage.getContent();
        // Must run before buildImageOptions: for non-GIF images it replaces the image path with
        // the compressed copy, so that copy is what gets uploaded, not the original.
        String thumbPath = prepareThumbnail(imMessage, imageMessage);
        List<CtripFileUploader.ImageUploadOption> options = buildImageOptions(token, imageMessage.getImagePath());
        CtripFileUploader.ExtraConfig extraConfig = new CtripFileUploader.ExtraConfig();
        extraConfig.isConcurrent = false;
        new CtripFileUploader().uploadImageFileList(options, extraConfig, new CtripFileUploader.UploadFileListCallBack() {
            @Override
            public void process(CtripFileUploader.UploadResultInfo result) {
            }

            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> results) {
                // Only one option was submitted, so the first result belongs to the image.
                CtripFileUploader.UploadResultInfo info = results.get(0);
                if(info.uploadResult) {
                    ImTraceLogger.reportMessageSendResult(message, true, SystemClock.elapsedRealtime() - startTime, "", "image");
                    String imgUrl = info.remoteFilePath;
                    String thumbUrl = null;
                    // The thumbnail URL is the image URL with a size suffix inserted before the
                    // last dot. For example, remote path x/a.jpg with suffix S from the thumbnail
                    // gives x/aS.jpg; a URL with no dot leaves thumbUrl null.
                    if (!TextUtils.isEmpty(imgUrl) && imgUrl.contains(".")) {
                        int index = imgUrl.lastIndexOf(".");
                        String imgWH = ImageUtil.getThumbnailSizeForServer(thumbPath);
                        thumbUrl = imgUrl.substring(0, index) + imgWH + imgUrl.substring(index);
                    }
                    imageMessage.setImageUrl(imgUrl);
                    imageMessage.setThumbUrl(thumbUrl);
                    sendIMMessage(message, imMessage, listener);
                }else{
                    // On failure the uploader's error reason goes both to the trace log and to the
                    // listener, and nothing is sent.
                    ImTraceLogger.reportMessageSendResult(message, false, SystemClock.elapsedRealtime() - startTime, info.erroReason, "image");
                    if(listener != null){
                        listener.notifySendStatus(message, com.ctrip.implus.lib.sdkenum.MessageSendStatus.ERROR, info.erroReason);
                    }
                }
            }
        });
    }

    @NonNull
    private String prepareThumbnail(IMMessage imMessage, IMImageMessage imageMessage) {
        String imgPath = imageMessage.getImagePath();
        // One timestamp names both generated files, keeping the thumbnail and upload copy of one
        // send paired.
        long nowTime = System.currentTimeMillis();
        String thumbPath = ImageUtil.getFolderPath() + "thumbnail_img_" + nowTime + ".jpg";
        // GIF 直接用原图作缩略图
        String formatType = ImageUtil.getMediaType(imgPath);
        // A null media type is treated as non-GIF, so an unrecognised file is still thumbnailed
        // and compressed.
        if (formatType == null || !formatType.endsWith("image/gif")) {
            ImageUtil.createThumbnail(imgPath, thumbPath);
            // Needed before the size step below, which reads the orientation from the thumbnail
            // file rather than the source.
            copyExifOrientation(imgPath, thumbPath);
        } else {
            thumbPath = imgPath;
        }
        // 非 GIF 生成压缩后的上传图
        if (formatType == null || !formatType.endsWith("image/gif")) {
            String compressImgPath = ImageUtil.getFolderPath() + "upload_img_"
                    + nowTime + ".jpg";
            // The returned path replaces the planned one, so whatever createUploadImage actually
            // wrote is what gets uploaded.
            compressImgPath = ImageUtil.createUploadImage(imgPath,
                    compressImgPath, 204800);
            copyExifOrientation(imgPath, compressImgPath);
            imgPath = compressImgPath;
        }
        // Dimensions come from the thumbnail file, which for a GIF is the original image.
        BitmapFactory.Options opts = ImageUtil.getImageOpts(thumbPath);
        try {
            ExifInterface exif = new ExifInterface(thumbPath);
            int angle = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // With 90 or 270 degree orientation the stored pixels are sideways, so width and
            // height are swapped; a 200x100 thumbnail tagged 90 degrees is reported as 100x200.
            if(angle == ExifInterface.ORIENTATION_ROTATE_90
                    || angle == ExifInterface.ORIENTATION_ROTATE_270){
                //宽高置换
                int width = opts.outWidth;
                opts.outWidth = opts.outHeight;
                opts.outHeight = width;
            }
        }catch (IOException e){
            // If the EXIF data can't be read, the unswapped size is kept and the method still
            // completes.
            e.printStackTrace();
        }

        imageMessage.setThumbUrl("file://" + thumbPath);
        imageMessage.setImageUrl("file://" + imgPath);
        imageMessage.setImagePath(imgPath);
        imageMessage.setThumbPath(thumbPath);

        imageMessage.setThumbWidth(opts.outWidth);
        imageMessage.setThumbHeight(opts.outHeight);
        imMessage.setContent(imageMessage);
        return thumbPath;
    }

    /**
     * Copies only the orientation tag from srcPath into destPath and saves it; any failure, such
     * as an unreadable file, is printed and ignored, leaving destPath as it was.
     */
    private void copyExifOrientation(String srcPath, String destPath) {
        try {
            ExifInterface exif = new ExifInterface(destPath);
            ExifInterface oldExif = new ExifInterface(srcPath);
            String oldOrientation = oldExif.getAttribute(ExifInterface.TAG_ORIENTATION);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, oldOrientation);
            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnline(final boolean online, final ResultCallBack callback) {
        boolean connected = IMSDK.getService(IMConnectionService.class).isConnected();
        // Traced before the early return, so skipped calls are logged too.
        ImTraceLogger.reportConnectCompensate(online, connected, "before connect", callback == null, "", "");
        if(online && connected){
            return;
        }
        IMSDK.getService(IMConnectionService.class).connect(true, new IMResultCallBack() {
            @Override
            public void onResult(ErrorCode errorCode, Object o, Exception e) {
                L.d("connectCompensate result = " + errorCode);
                // A missing exception is logged as an empty inner message.
                String innerErrorMsg = e != null ? e.getMessage() : "";
                ImTraceLogger.reportConnectCompensate(online, IMSDK.getService(IMConnectionService.class).isConnected(), "connect end", callback == null, errorCode.getMessage(), innerErrorMsg);
                // Without a callback the outcome is only traced; no sync is started.
                if(callback == null){
                    return;
                }
                if(errorCode == ErrorCode.SUCCESS) {
                    callback.onResult(ResultCallBack.StatusCode.SUCCESS, null, null);
                    // A full sync of conversations and messages is started only after a successful
                    // reconnect with a callback present.
                    IMConversationSyncManager.instance().syncAllConversationsInfoAndMessages(4, null);
                }else{
                    callback.onResult(ResultCallBack.StatusCode.FAILED, null, null);
                }
            }
        });
    }

    @Override
    public void disconnect() {
        unregisterListeners();
        IMSDK.getService(IMChatService.class).removeChatListener(this, null);
        IMSDK.getService(IMConnectionService.class).removeConnectionListener(this);
        IMSDK.getService(IMLoginService.class).logout(null);
        this.connectionStatus = ConnectionStatus.DISCONNECTED;
        ImTraceLogger.reportResult(ResultCallBack.StatusCode.SUCCESS);
    }

    @Override
    public void setConversationListener(ConversationListener converstionListener) {
        // A null argument is ignored, so a listener once set can't be cleared through this setter;
        // the other two setters behave the same.
        if(converstionListener != null){
            this.conversationListener = converstionListener;
        }
    }

    @Override
    public void setConnectionStatusListener(ConnectionChangeCallback connectionStatusListener) {
        if(connectionStatusListener != null){
            this.connectionStatusListener = connectionStatusListener;
        }
    }

    @Override
    public void setConversationChangeListener(ConversationChangeListener messageListener) {
        if(messageListener != null){
            this.messageListener = messageListener;
        }

    }

    @Override
    public void init(Context context) {
        BaseContextUtil.setAppContext(context);
        FoundationContextHolder.setContext(context);
        IMSDKOptions options = new IMSDKOptions();
        options.enableLog = IMPlusEnvUtils.isDebugEnable();
        if (IMPlusEnvUtils.getEnvType() == IMPlusEnv.FAT) {
            options.envType = EnvType.FAT;
        } else if (IMPlusEnvUtils.getEnvType() == IMPlusEnv.UAT) {
            options.envType = EnvType.UAT;
        } else {
            options.envType = EnvType.PRD;
        }

        if (ImUserSession.getInstance().getAccountType() == AccountType.B) {
            options.accountType = 1;
        } else if(ImUserSession.getInstance().getAccountType() == AccountType.C){

            options.accountType = 0;
        }else{
            options.accountType = 0;
        }

        // The SDK receives ContextHolder's context; the context parameter only goes to the two
        // holders set above.
        IMSDK.init(ContextHolder.getContext(), options, ChatConfig.getInstance().getBizCode(), null);
        // Starts the channel as DISCONNECTED, so the first connect always logs in.
        this.connectionStatus = ConnectionStatus.DISCONNECTED;
    }

    @Override
    public void onChanged(int statuscode) {
        connectionStatus = CtripIMConvertUtils.convertConnectionStatus(statuscode);
        if(this.connectionStatusListener != null){
            this.connectionStatusListener.onChanged(connectionStatus);
        }
        ImTraceLogger.reportConnectionStatus(connectionStatus);
    }

    @Subscribe
    public void onEvent(IMMessageEvent event){
        L.d("receive imlib Message Event");
        switch (event.getEvent()){
            case MESSAGE_MULTIEND_READ:{
                L.d("receive imlib Message Event : MESSAGE_MULTIEND_READ");
                List<IMMessage> imMessageList = event.getMsgList();
                if(CollectionUtils.isEmpty(imMessageList))
                    return;
                CopyOnWriteArrayList<IMMessage> imMessageArrayList = new CopyOnWriteArrayList<IMMessage>(imMessageList);
                this.onReceiveMessage(imMessageArrayList);
            }
            default:
                break;
        }
    }



    @Override
    public void onMessageSyncStatusChange(int syncStatus, boolean isSuccess) {
        L.d("onReceiveMessageReceipt ");
    }



    @Override
    public void onReceiveMessage(List<IMMessage> imMessageList) {
        L.d("IMChannel ctrip onReceiveMessage ");
        if(CollectionUtils.isEmpty(imMessageList))
            return;
        if (this.connectionStatusListener != null) {
            this.connectionStatusListener.onChanged(ConnectionStatus.CONNECTED);
        }
        if(imMessageList.size() == 1){
            IMMessage imMessage = imMessageList.get(0);
            if (imMessage != null) {
                Message message = CtripIMConvertUtils.message2Message(imMessage);
                // Single messages are traced with whether they arrived over TCP; batches are
                // traced with false.
                ImTraceLogger.reportRevokeMessages(message,null, imMessage.getFromTCP() == 1 ? true : false);
                if(MessageUtils.notHandleMsgFromIMLib(message)){
                    return;
                }
                if(this.messageListener != null){
                    this.messageListener.onMessageReceived(message);
                }
            }
        }else {
            List<Message> messageList = new ArrayList<Message>();
            for (IMMessage msg : imMessageList) {
                if(msg == null){
                    continue;
                }
                Message message = CtripIMConvertUtils.message2Message(msg);
                if(message != null && !MessageUtils.notHandleMsgFromIMLib(message)) {
                    messageList.add(message);
                }
            }
            ImTraceLogger.reportRevokeMessages(null, messageList, false);
            if(this.messageListener != null){
                this.messageListener.onMessagesReceived(messageList);
            }
        }

    }

    @Override
    public void onReceiveMessageReceipt(final String receiverId, final String conversationType, final long messageTime){
        L.d("onReceiveMessageReceipt ");
        if (this.connectionStatusListener != null) {
            this.connectionStatusListener.onChanged(ConnectionStatus.CONNECTED);
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                MessageStore.getInstance().markConversationRead(receiverId);
            }
        });
    }

    @Override
    public void onReceiveTypingMessage(int i, String receiverId, String senderId){
        L.d("onReceiveMessageReceipt ");
    	if (this.connectionStatusListener != null) {
            this.connectionStatusListener.onChanged(ConnectionStatus.CONNECTED);
        }
    }

    @Override
    public void onRecvRevokeMessageNotification(IMRevokeMessageNotification revokeNotice) {
        L.d("onRecvRevokeMessageNotification ");
        if (this.connectionStatusListener != null) {
            this.connectionStatusListener.onChanged(ConnectionStatus.CONNECTED);
        }
        Message message = MessageStore.getInstance().getMessage("", revokeNotice.message.getMessageId());
        String revokeReason = "";
        if(message == null){
            return;
        }
        String peerId = revokeNotice.fromUserId;
        // The revoker decides the status. The current user account, compared case-insensitively,
        // sets send status SELF_REVOKE; "system" sets read status SYSTEM_REVOKE; anyone else sets
        // OTHER_REVOKE.
        boolean isFromSelf = peerId.equalsIgnoreCase(ImUserSession.getInstance().getUserAccount());
        if(isFromSelf){
            message.setSendStatus(com.ctrip.implus.lib.sdkenum.MessageSendStatus.SELF_REVOKE);
            revokeReason = "self revoke";
        }else if(peerId.equalsIgnoreCase("system")){
            message.setReadStatus(MessageReadStatus.SYSTEM_REVOKE);
            revokeReason = "system revoke";
        }else{
            message.setReadStatus(MessageReadStatus.OTHER_REVOKE);
            revokeReason = "other revoke";
        }

        // The general status update is written before the check below, which can then overwrite
        // the send status with SYSTEM_REVOKE by message id.
        MessageStore.getInstance().updateMessageStatus(message);
        if(MessageUtils.isSelfSystemRevokeMessage(message)){
            message.setSendStatus(com.ctrip.implus.lib.sdkenum.MessageSendStatus.SYSTEM_REVOKE);
            MessageStore.getInstance().updateSendStatus(com.ctrip.implus.lib.sdkenum.MessageSendStatus.SYSTEM_REVOKE, null, message.getMessageId());
        }

        // The listener receives the updated message through the normal received-message path.
        if(this.messageListener != null){
            this.messageListener.onMessageReceived(message);
        }
        //更新最近消息
        Conversation conversation = ConversationRecord.getInstance().getConversation(message.getPartnerId());
        // The conversation listener is only called when a conversation record exists for the
        // partner.
        if(conversation != null) {
            if (this.conversationListener != null) {
                this.conversationListener.onChanged(conversation);
            }
        }
        ImTraceLogger.reportMessageRevoke(message, null, true, revokeReason);
    }

    @Override
    public void revokeMessage(final Message message, final ResultCallBack callback) {
        IMMessage imMessage = CtripIMConvertUtils.message2Message(message);
        if(imMessage == null || Objects.equals(imMessage.getMessageId(), "-1") ) {
            if(callback != null){
                callback.onResult(ResultCallBack.StatusCode.FAILED, message, "message param error");
            }
            return ;
        }
        String url = IMUrlConfig.getRevokeMessageURL();
        HashMap<String, Object> param = new HashMap<>();
        param.put("messageId", imMessage.getMessageId());
        param.put("partnerId", imMessage.getPartnerJId());
        // Group conversations send "groupchat"; every other conversation type sends "chat".
        param.put("chatType", imMessage.getConversationType() == ConversationType.GROUP_CHAT ? "groupchat" : "chat");
        IMHttpClientManager.instance().asyncPostRequest(url, param,
                new IMResultCallBack<JSONObject>() {
                    @Override
                    public void onResult(ErrorCode errorCode, JSONObject object, Exception exception) {
                        if(callback != null){
                            if(errorCode == ErrorCode.SUCCESS) {
                                message.setSendStatus(CtripIMConvertUtils.sendStatus2SendStatus(MessageSendStatus.SELF_REVOKE));
                                callback.onResult(ResultCallBack.StatusCode.SUCCESS, message, "");
                            } else {
                                callback.onResult(ResultCallBack.StatusCode.FAILED, message, exception != null ? exception.getMessage() : "");
                            }
                        }
                    }
                }, 15000);
    }

    /**
     * Uploads a video cover using an "img" token. The local file is deleted once the upload
     * completes, whether or not it succeeded. On token failure a toast is shown and the callback
     * gets false.
     */
    final void uploadCover(final String filePath, final UploadCallback callback) {
        requestUploadToken("img", new ResultCallBack<String>() {
            @Override
            public void onResult(StatusCode code, String data, String error) {
                if(code == StatusCode.SUCCESS && !TextUtils.isEmpty(data)){
                    // The cover is uploaded as a single non-concurrent image option, the same way
                    // message images are.
                    List<CtripFileUploader.ImageUploadOption> options = buildImageOptions(data, filePath);
                    CtripFileUploader.ExtraConfig extraConfig = new CtripFileUploader.ExtraConfig();
                    extraConfig.isConcurrent = false;
                    new CtripFileUploader().uploadImageFileList(options, extraConfig, new CtripFileUploader.UploadFileListCallBack() {
                        @Override
                        public void process(@NonNull CtripFileUploader.UploadResultInfo result) {
                        }

                        @Override
                        public void complete(ArrayList<CtripFileUploader.UploadResultInfo> results) {
                            try {
                                // Deletion errors are swallowed so that the callback still runs.
                                new File(filePath).delete();
                            }catch (Exception e){
                            }

                            CtripFileUploader.UploadResultInfo info = results.get(0);
                            // Success needs a non-null first result with uploadResult set;
                            // anything else gives the callback false and null.
                            if(info != null && info.uploadResult && callback != null){
                                callback.onResult(true, info.remoteFilePath);
                                return;
                            }
                            if(callback != null){
                                callback.onResult(false, null);
                            }

                        }
                    });

                }else{
                    Toast.makeText(ContextHolder.getContext(), "视频封面上传token获取失败", Toast.LENGTH_SHORT).show();
                    if(callback != null){
                        callback.onResult(false, null);
                    }
                }
            }
        });


    }

    /**
     * Requests an upload token for channel "im" and the given type ("img" or "video" as used
     * here); the token string reaches callBack as the data argument.
     */
    private void requestUploadToken(String type, ResultCallBack<String> callBack) {
        BaseRequest<String> request = new UploadTokenCreateRequest();
        request.addParam("channel", "im");
        request.addParam("type", type);
        request.setCallback(callBack);
        request.execute();
    }

    @NonNull
    private List<CtripFileUploader.ImageUploadOption> buildImageOptions(String token, String filePath) {
        List<CtripFileUploader.ImageUploadOption> options = new ArrayList<>();
        CtripFileUploader.ImageUploadOption option = new CtripFileUploader.ImageUploadOption();
        option.channel = "im_business";
        option.isPublic = true;
        option.needExif = false;
        option.filePath = filePath;
        option.isAuthorization = true;
        option.auth = buildAuthHeader("im_business", token);
        option.scene = "cqDA0M7F6aAGHF06jzBe";
        options.add(option);
        return options;
    }

    /**
     * Builds the authorization value as a fixed scheme word, a 32-character hex nonce from a
     * dashless UUID, the local time to the minute, and channel/base64("token:"+token), joined with
     * slashes. For example, channel im_business and token abc at 09:05 give the word, the nonce,
     * the date with 0905, then im_business/ followed by base64 of "token:abc".
     */
    private static String buildAuthHeader(String channel, String token){
        String rand = UUID.randomUUID().toString().replace("-", "");

        Calendar instance = Calendar.getInstance();
        // Uses the device's default time zone, since neither the Calendar nor the format sets one.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        String time = sdf.format(instance.getTime());

        String look = channel + "/" + base64Encode("token:" + token);
        return "Nephele "+rand+"/"+time+"/"+look;
    }

    private static String base64Encode(String str){
        // A null input gives an empty string. Otherwise the UTF-8 bytes are encoded with NO_WRAP,
        // which leaves out line breaks, so the header value stays on one line.
        if(str == null){
            return "";
        }
        String encode="";
        byte[] o = str.getBytes(StandardCharsets.UTF_8);
        // 使用Android平台内置的Base64编码工具类
        encode= Base64.encodeToString(o, Base64.NO_WRAP);
        return encode;
    }

    /**
     * Called by LoginCallback and LoginRetryTask when login completes. It sets CONNECTED, reports
     * success, then adds this channel as chat and connection listener. callback must be non-null;
     * both callers pass one that LoginCallback has already checked.
     */
    final void finishConnect(ResultCallBack callback) {
        this.connectionStatus = ConnectionStatus.CONNECTED;
        callback.onResult(ResultCallBack.StatusCode.SUCCESS, null, null);
        IMSDK.getService(IMChatService.class).addChatListener(this,null);
        IMSDK.getService(IMConnectionService.class).addConnectionListener(this);
    }

}
