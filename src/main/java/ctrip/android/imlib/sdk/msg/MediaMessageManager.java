/*
 * Sends chat messages that carry media (audio, speech, card image, file, image, video) and
 * media-free ones (location, YouYou). Each public entry point checks the message and its typed
 * content. It then either sends at once when the content already holds a remote URL, or uploads
 * the local file first. The upload callback writes the remote URL back into the content, sends
 * through sendMessage and then inserts the message into the local database. sendMessage picks HTTP
 * for robot chats and the TCP pipe otherwise. All callers share one lazily built instance whose
 * MediaModel is replaced by each non-null instance() call, and every failure branch reports ERROR
 * to the callback and then calls doMessageSendFail.
 */
package ctrip.android.imlib.sdk.msg;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.imbridge.CTIMHelperHolder;
import ctrip.android.imbridge.callback.CTIMFileUploadCallback;
import ctrip.android.imbridge.model.file.UploadResult;
import ctrip.android.imlib.sdk.callback.IMSendMessageCallBack;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.cos.CosManager;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.implus.ai.RobotMessageAPI;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMCardMessage;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMFileMessage;
import ctrip.android.imlib.sdk.model.IMImageMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMVideoMessage;
import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.android.imlib.sdk.ubt.CTChatLogWriteUtil;
import ctrip.android.imlib.sdk.utils.FileUtil;
import ctrip.android.imlib.sdk.utils.ImageUtil;
import ctrip.android.imlib.sdk.utils.MessageUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * IM多媒体消息管理
 */
public class MediaMessageManager {

    /**
     * Sole shared instance, built on the first instance(MediaModel) call and never replaced
     * afterwards, so all callers share the one mediaModel field below.
     */
    private static MediaMessageManager instance;

    private IMLogger     logger = IMLogger.getLogger(IMSendMessageManager.class);
    /**
     * Last non-null model handed to instance() or the constructor; stays null until one arrives.
     * sendMessage reads isRobotMode from it, and the image and card uploads read chatScene from
     * it. Upload callbacks read it when they finish, not when they start, so a later instance()
     * call changes the routing of uploads still in flight.
     */
    private MediaModel mediaModel;

    /**
     * Goes through updateStatus, so a null model leaves the field null instead of needing a
     * separate branch here.
     */
    private MediaMessageManager(MediaModel mediaModel) {
        updateStatus(mediaModel);
    }

    /**
     * Common failure hook; every failure branch in this class first sets or reports ERROR through
     * the callback and then calls this.
     */
    private void doMessageSendFail(IMMessage message) {
        IMSendMessageManager.instance().doSendMessageFailed(message);
    }

    /**
     * Lazy singleton with a lock-free fast path. Once the instance exists, each call only swaps in
     * the given model (null is ignored) and returns the same object. For example, a robot chat
     * calling instance(robotModel) after a normal chat makes later sends from both use robot
     * routing.
     */
    public static MediaMessageManager instance(MediaModel mediaModel) {
        if (instance != null) {
            instance.updateStatus(mediaModel);
            return instance;
        }
        // The class lock and the second null check stop two first-time callers from each building
        // an instance; only the first model passed in is kept by the constructor.
        synchronized (MediaMessageManager.class) {
            if (instance == null) {
                instance = new MediaMessageManager(mediaModel);
            }
        }
        return instance;
    }

    /**
     * 发送消息前统一判断
     *
     * @param message
     * @param robotMessageRequest
     * @param resultCallback
     */
    private void sendMessage(IMMessage message, RobotMessageAPI.RobotMessageRequest robotMessageRequest, IMSendMessageCallBack resultCallback) {
        // HTTP robot routing needs all three: a robot request, a known model and robot mode on; if
        // any is missing the message goes over the TCP pipe.
        if (robotMessageRequest != null && mediaModel != null && mediaModel.isRobotMode) {
            //机器人模块，HTTP发送
            try {
                // 增加用户具体消息体userbody
                JSONObject objectJson = JSON.parseObject(robotMessageRequest.robotItem.userMessage);
                JSONObject extObject = objectJson.getJSONObject("ext");
                extObject.put("userbody", MessageUtil.getXmppMessageBody(message, true));
                objectJson.put("ext", extObject);
                robotMessageRequest.robotItem.userMessage = objectJson.toString();
                //HTTP发送方式
                IMSendMessageManager.instance().sendMediaMsgWithHttp(message, robotMessageRequest, resultCallback);
            } catch (Exception exception) {
                // Any exception in the block above, such as unparsable userMessage or a missing
                // "ext" object (a null extObject makes put throw), is logged and the message is
                // still sent over the TCP pipe so the send is not dropped.
                CTChatLogWriteUtil.logExceptions("send Media Message", exception);
                IMSendMessageManager.instance().sendMessageWithTcpPipe(message, resultCallback);
            }
        } else {
            //TCP pipe发送
            IMSendMessageManager.instance().sendMessageWithTcpPipe(message, resultCallback);
        }
    }

    /**
     * A null argument keeps the current model, so callers that have no model can still use
     * instance() without clearing the shared state.
     */
    private void updateStatus(MediaModel mediaModel) {
        if (mediaModel == null) {
            return;
        }
        this.mediaModel = mediaModel;
    }

    private void uploadAndSendAudioMessage(final IMMessage message,
                                             final RobotMessageAPI.RobotMessageRequest robotMessageRequest,
                                             final IMSendMessageCallBack resultCallback) {
        // Uploads the audio content's local path as a one-item list through the voice uploader and
        // does all result handling in complete(); process() only logs progress.
        logger.d("uploadAndSendAudioMessage in...");
        final IMAudioMessage audioContent = (IMAudioMessage) message.getContent();
        final List<String> fileList = new ArrayList<>();
        String localRfile = audioContent.getPath();
        fileList.add(localRfile);
        // Always 1 here; complete() treats a null list or any list whose size differs from this as
        // a failed upload.
        final int completeCount = fileList.size();
        CosManager.instance().uploadVoiceFileList(fileList, new CtripFileUploader.UploadFileListCallBack() {
            @Override
            public void process(CtripFileUploader.UploadResultInfo uploadResult) {
                if (uploadResult != null) {
                    logger.d("uploadAndSendAudioMessage & uploadVoice process--uploadResult-" + uploadResult.uploadResult);
                }
            }

            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> infoList) {
                if (infoList != null && completeCount == infoList.size()) {
                    logger.d("uploadAndSendAudioMessage & uploadVoice complete--infoList-" + infoList.size());
                    // parse result
                    try {
                        // Only one file was queued, so only the first result is read.
                        CtripFileUploader.UploadResultInfo uploadResultInfo = infoList.get(0);
                        if (uploadResultInfo.uploadResult) {
                            // 成功：发送音频消息
                            String servicePath = uploadResultInfo.remoteFilePath;
                            IMAudioMessage audioContent = (IMAudioMessage) message.getContent();
                            // Both the URL and the file name come from the remote path returned by
                            // the upload, not from the local file.
                            audioContent.setUrl(servicePath);
                            String filename = FileUtil.getFileName(servicePath);
                            audioContent.setFileName(filename);
                            logger.d("uploadVoice complete and servicePath---" + servicePath);
                            message.setContent(audioContent);
                            // Send first, then insert, so the stored row carries the remote URL
                            // that was just written into the content.
                            sendMessage(message, robotMessageRequest, resultCallback);
                            // 插入数据库
                            CTChatMessageDbStore.instance().insertMessage(message);
                        } else {
                            logger.d("uploadVoice onFailure:--uploadResultInfo.uploadResult: false");
                            message.setSendStatus(MessageSendStatus.ERROR);
                            String info = "uploadVoice onFailure:--uploadResultInfo.uploadResult: false";
                            resultCallback.onSent(message, MessageSendStatus.ERROR, info);
                            doMessageSendFail(message);
                        }
                    } catch (Exception e) {
                        logger.d("uploadVoice onFailure:--exception:" + e.getMessage());
                        message.setSendStatus(MessageSendStatus.ERROR);
                        resultCallback.onSent(message, MessageSendStatus.ERROR, "uploadVoice onFailure:--exception:" + e.getMessage());
                        doMessageSendFail(message);
                    }
                } else {
                    // Reached when the uploader returns no list or a list of the wrong size.
                    logger.d("uploadAudio onFailure: audio upload return null list");
                    message.setSendStatus(MessageSendStatus.ERROR);
                    String info = "uploadVoice onFailure";
                    resultCallback.onSent(message, MessageSendStatus.ERROR, info);
                    doMessageSendFail(message);
                }
            }
        });
    }

    /**
     * 上传图片并且发送卡片消息
     *
     * @param message
     * @param imageBase64
     * @param resultCallback
     */
    private void uploadAndSendCarMessage(final IMMessage message,
                                           String imageBase64,
                                           final RobotMessageAPI.RobotMessageRequest robotMessageRequest,
                                           final IMSendMessageCallBack resultCallback) {
        // Uploads the card's image (a file path once the caller strips any file prefix) through
        // the image pick helper and, on success, sends the card with the remote path as its image.
        logger.d("uploadAndSendCarMessage in...");

        final List<String> fileList = new ArrayList<>();
        String localRfile = imageBase64;
        fileList.add(localRfile);
        final int completeCount = fileList.size();

        // Reads mediaModel.chatScene, so the shared model must be set before a card upload starts;
        // the scene is passed along with the one-item file list.
        CTIMHelperHolder.getImagePickHelper().uploadImage(fileList, mediaModel.chatScene, new CTIMFileUploadCallback() {
            @Override
            public void process(UploadResult uploadResult) {
                logger.d("uploadAndSendCarMessage & uploadImage process--uploadResult-" + uploadResult.uploadResult);
            }

            @Override
            public void complete(List<UploadResult> infoList) {
                // Logs 0 for a null list so the log line itself cannot throw.
                logger.d("uploadAndSendCarMessage & uploadImage  complete--infoList-" + (infoList == null ? 0 : infoList.size()));
                if (infoList != null && completeCount == infoList.size()) {
                    try {
                        // Only the first result matters because a single file was queued.
                        boolean uploadResult = infoList.get(0).uploadResult;
                        if (uploadResult) {
                            ImageUtil.getImageOpts(imageBase64);
                            ImageUtil.getThumbnailSizeForServer(imageBase64);

                            String servicePath = infoList.get(0).remoteFilePath;
                            logger.d("uploadPicture complete and servicePath---" + servicePath);
                            IMCardMessage imageMessageContent = (IMCardMessage) message.getContent();
                            // The same remote path serves as both the displayed image and the
                            // click target of the card.
                            imageMessageContent.setImageUrl(servicePath);
                            imageMessageContent.setClickUrl(servicePath);
                            message.setContent(imageMessageContent);
                            // Send before insert, so the database row gets the remote image URL.
                            sendMessage(message, robotMessageRequest, resultCallback);
                            //插入message到数据库
                            CTChatMessageDbStore.instance().insertMessage(message);
                        } else {
                            logger.d("uploadPicture onFailure:--uploadResultInfo.uploadResult: false");
                            message.setSendStatus(MessageSendStatus.ERROR);
                            String info = "uploadPicture onFailure:--uploadResultInfo.uploadResult: false";
                            resultCallback.onSent(message, MessageSendStatus.ERROR, info);
                            doMessageSendFail(message);
                        }
                    } catch (Exception e) {
                        // Any exception in the success branch, including from the send or insert,
                        // is reported as a parse failure.
                        logger.d("uploadPicture onFailure:--parse image upload exception:");
                        message.setSendStatus(MessageSendStatus.ERROR);
                        resultCallback.onSent(message, MessageSendStatus.ERROR, "uploadPicture onFailure:--parse image upload exception:");
                        doMessageSendFail(message);
                    }
                } else {
                    // Null list or a list whose size is not 1.
                    logger.d("uploadPicture onFailure: image upload return null list");
                    message.setSendStatus(MessageSendStatus.ERROR);
                    resultCallback.onSent(message, MessageSendStatus.ERROR, "uploadPicture onFailure: image upload return null list");
                    doMessageSendFail(message);
                }
            }
        });
    }

    /**
     * 上传并且发送文件消息
     *
     * @param message
     * @param robotMessageRequest
     * @param resultCallback
     */
    private void uploadAndSendFileMessage(final IMMessage message,
                                            final RobotMessageAPI.RobotMessageRequest robotMessageRequest,
                                            final IMSendMessageCallBack resultCallback) {
        // Uploads a local file and sends it from the per-file process() callback; complete() is
        // left empty. Uploads are tracked per local id in IMSendMessageManager, so a second call
        // for the same message while its upload runs reuses the running task instead of starting
        // another.
        logger.d("uploadAndSendFileMessage in...");
        final IMFileMessage fileMessageContent = (IMFileMessage) message.getContent();
        String fileType = FileUtil.getFileType(fileMessageContent.getFilePath());
        // The file type decides the upload channel: types FileUtil.canSendVoice accepts go through
        // the voice uploader, all others through the office-file uploader.
        boolean useVoiceMode = FileUtil.canSendVoice(fileType);
        List<String> fileList = new ArrayList<>();
        String localRfile = fileMessageContent.getFilePath();
        fileList.add(localRfile);
        CtripFileUploader.UploadFileListCallBack uploadFileListCallBack = new CtripFileUploader.UploadFileListCallBack() {
            @Override
            public void process(CtripFileUploader.UploadResultInfo uploadResultInfo) {
                // Clears this message's uploading flag and task before looking at the result, so a
                // retry after either success or failure starts a fresh upload.
                IMSendMessageManager.updateUploadStatus(message.getLocalId(), false, null);
                // A null result or a false uploadResult counts as failure.
                if (uploadResultInfo != null && uploadResultInfo.uploadResult) {
                    logger.d("uploadAndSendFileMessage & uploadFile process--uploadResult-" + uploadResultInfo.uploadResult);
                    // 成功：发送文件消息
                    String servicePath = uploadResultInfo.remoteFilePath;
                    IMFileMessage fileMessageContent = (IMFileMessage) message.getContent();
                    // On success the remote path becomes the file URL; the send and the database
                    // insert follow in that order, as in the other upload paths.
                    fileMessageContent.setFileUrl(servicePath);
                    logger.d("uploadAndSendFileMessage complete and servicePath---" + servicePath);
                    message.setContent(fileMessageContent);
                    sendMessage(message, robotMessageRequest, resultCallback);
                    // 插入数据库
                    CTChatMessageDbStore.instance().insertMessage(message);
                } else {
                    logger.d("uploadAndSendFileMessage onFailure:--uploadResultInfo.uploadResult: false");
                    message.setSendStatus(MessageSendStatus.ERROR);
                    String info = "uploadAndSendFileMessage onFailure:--uploadResultInfo.uploadResult: false";
                    resultCallback.onSent(message, MessageSendStatus.ERROR, info);
                    doMessageSendFail(message);
                }
            }

            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> infoList) {

            }
        };

        CtripFileUploader uploadFileTask;
        // If the message is already uploading and its task is still recorded, only the callback is
        // swapped so the new caller receives the outcome, and no second upload starts. If the flag
        // is set but no task is found, a new upload starts below.
        if (IMSendMessageManager.isUploading(message.getLocalId())) {
            uploadFileTask = IMSendMessageManager.getCurrentInstance(message.getLocalId());
            if (uploadFileTask != null) {
                logger.d("uploadAndSendFileMessage & updateCallBack");
                uploadFileTask.updateCallBack(uploadFileListCallBack);
                return;
            }
        }
        // Starts the upload on the channel chosen above and records the returned task under the
        // local id, which is what the check above finds on a repeat call.
        uploadFileTask = useVoiceMode ?
                CosManager.instance().uploadVoiceFileList(fileList, uploadFileListCallBack) :
                CosManager.instance().uploadOfficeFileList(fileList, uploadFileListCallBack);
        IMSendMessageManager.updateUploadStatus(message.getLocalId(), true, uploadFileTask);

    }

    /**
     * 上传图片并且发送图片消息
     *
     * @param message
     * @param imagePath
     * @param imageUrl
     * @param robotMessageRequest
     * @param resultCallback
     */
    private void uploadAndSendImageMessage(final IMMessage message,
                                             String imagePath,
                                             final String imageUrl,
                                             final RobotMessageAPI.RobotMessageRequest robotMessageRequest,
                                             final IMSendMessageCallBack resultCallback) {
        // Uploads the image file at imagePath and, on success, sends an image message with the
        // remote URL and a derived thumbnail URL. The imageUrl argument names a local file whose
        // bounds and thumbnail suffix are read once the upload succeeds.
        logger.d("uploadAndSendImageMessage in...");

        final List<String> fileList = new ArrayList<>();
        String localRfile = imagePath;
        fileList.add(localRfile);
        final int completeCount = fileList.size();

        // Like the card path, this reads mediaModel.chatScene, so the shared model must be set.
        CTIMHelperHolder.getImagePickHelper().uploadImage(fileList, mediaModel.chatScene, new CTIMFileUploadCallback() {
            @Override
            public void process(UploadResult uploadResult) {
                if (uploadResult != null) {
                    logger.d("uploadAndSendImageMessage & uploadImage process--uploadResult-" + uploadResult.uploadResult);
                }
            }

            @Override
            public void complete(List<UploadResult> infoList) {
                if (infoList != null && completeCount == infoList.size()) {
                    logger.d("uploadAndSendImageMessage & uploadImage  complete--infoList-" + infoList.size());
                    try {
                        boolean uploadResult = infoList.get(0).uploadResult;
                        if (uploadResult) {
                            // Bounds and suffix come from the local file given as imageUrl, not
                            // from the uploaded one. The bounds later fill the thumbnail size.
                            BitmapFactory.Options imageOpts = ImageUtil.getImageOpts(imageUrl);
                            String IMAGE_SIZE_NORMAL_BIG_LOGO_SUFFIX = ImageUtil.getThumbnailSizeForServer(imageUrl);

                            String servicePath = infoList.get(0).remoteFilePath;
                            logger.d("uploadPicture complete and servicePath---" + servicePath);
                            //拼接截取的图片
                            String thumbnailUrlBody = null;
                            // The thumbnail URL is the remote path with the suffix inserted before
                            // its last dot. For example, remote path "p/a.jpg" with suffix "_S"
                            // gives "p/a_S.jpg". A path with no dot leaves the thumbnail URL null.
                            if (!TextUtils.isEmpty(servicePath) && !TextUtils.isEmpty(servicePath) && servicePath.contains(".")) {
                                int suffixIndex = servicePath.lastIndexOf(".");
                                thumbnailUrlBody = servicePath.substring(0, suffixIndex) + IMAGE_SIZE_NORMAL_BIG_LOGO_SUFFIX + servicePath.substring(suffixIndex, servicePath.length());
                                logger.d("uploadPicture  complete and thumbnailUrlBody---" + thumbnailUrlBody);
                            }
                            IMImageMessage imageMessageContent = (IMImageMessage) message.getContent();
                            imageMessageContent.setImageUrl(servicePath);
                            imageMessageContent.setThumbUrl(thumbnailUrlBody);
                            message.setContent(imageMessageContent);
                            // The thumbnail size is set after the send call but before the insert,
                            // so the stored row holds it.
                            sendMessage(message, robotMessageRequest, resultCallback);
                            //插入message到数据库
                            imageMessageContent.setThumbWidth(imageOpts.outWidth);
                            imageMessageContent.setThumbHeight(imageOpts.outHeight);
                            CTChatMessageDbStore.instance().insertMessage(message);
                        } else {
                            logger.d("uploadPicture onFailure:--uploadResultInfo.uploadResult: false");
                            message.setSendStatus(MessageSendStatus.ERROR);
                            String info = "uploadPicture onFailure:--uploadResultInfo.uploadResult: false";
                            resultCallback.onSent(message, MessageSendStatus.ERROR, info);
                            doMessageSendFail(message);
                        }
                    } catch (Exception e) {
                        // Any exception in the success branch, such as a failed cast or a throw
                        // from the send, ends here with ERROR.
                        logger.d("uploadPicture onFailure:--parse image upload exception:");
                        message.setSendStatus(MessageSendStatus.ERROR);
                        resultCallback.onSent(message,
                                MessageSendStatus.ERROR,
                                "uploadPicture onFailure:--parse image upload exception:");
                        doMessageSendFail(message);
                    }
                } else {
                    // Null list or a list whose size is not 1.
                    logger.d("uploadPicture onFailure: image upload return null list");
                    message.setSendStatus(MessageSendStatus.ERROR);
                    resultCallback.onSent(message, MessageSendStatus.ERROR, "uploadPicture onFailure: image upload return null list");
                    doMessageSendFail(message);
                }
            }
        });
    }

    /**
     * 上传语音文件并发送
     *
     * @param message
     * @param path
     * @param robotMessageRequest
     * @param resultCallback
     */
    private void uploadAndSendSpeechMessage(final IMMessage message,
                                              String path,
                                              final RobotMessageAPI.RobotMessageRequest robotMessageRequest,
                                              final IMSendMessageCallBack resultCallback) {
        // Speech messages are custom messages with JSON content. The local audio at path is
        // uploaded through the voice uploader, then the remote URL and file name are written into
        // the content's "ext" object before sending.
        logger.d("uploadAndSendSpeechMessage in...");
        final List<String> fileList = new ArrayList<>();
        String localRfile = path;
        fileList.add(localRfile);
        final int completeCount = fileList.size();
        CosManager.instance().uploadVoiceFileList(fileList,
                new CtripFileUploader.UploadFileListCallBack() {
                    @Override
                    public void process(CtripFileUploader.UploadResultInfo uploadResult) {
                        if (uploadResult != null) {
                            logger.d("uploadAndSendSpeechMessage & uploadVoice process--uploadResult-" + uploadResult.uploadResult);
                        }
                    }

                    @Override
                    public void complete(ArrayList<CtripFileUploader.UploadResultInfo> infoList) {
                        // As with audio, exactly one result must come back or the upload counts as
                        // failed.
                        if (infoList != null && completeCount == infoList.size()) {
                            logger.d("uploadAndSendSpeechMessage & uploadVoice complete--infoList-" + infoList.size());
                            // parse result
                            try {
                                CtripFileUploader.UploadResultInfo uploadResultInfo = infoList.get(0);
                                if (uploadResultInfo.uploadResult) {
                                    // 成功：发送音频消息
                                    String servicePath = uploadResultInfo.remoteFilePath;
                                    IMCustomMessage audioContent = (IMCustomMessage) message.getContent();
                                    // The JSON rewrite has its own catch. If the content is not
                                    // JSON or has no "ext", the error is only printed and the
                                    // message is still sent and stored without the remote URL.
                                    try {
                                        org.json.JSONObject contentObject = new org.json.JSONObject(audioContent.getContent());
                                        org.json.JSONObject extObject = contentObject.getJSONObject("ext");
                                        extObject.put("url", servicePath);
                                        extObject.put("filename", FileUtil.getFileName(servicePath));
                                        audioContent.setContent(contentObject.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    logger.d("uploadVoice complete and servicePath---" + servicePath);
                                    message.setContent(audioContent);
                                    // Send before insert, matching the other upload paths.
                                    sendMessage(message, robotMessageRequest, resultCallback);
                                    // 插入数据库
                                    CTChatMessageDbStore.instance().insertMessage(message);
                                } else {
                                    logger.d("uploadVoice onFailure:--uploadResultInfo.uploadResult: false");
                                    message.setSendStatus(MessageSendStatus.ERROR);
                                    String info = "uploadVoice onFailure:--uploadResultInfo.uploadResult: false";
                                    resultCallback.onSent(message, MessageSendStatus.ERROR, info);
                                    doMessageSendFail(message);
                                }
                            } catch (Exception e) {
                                // Covers the cast, the send and the insert; any throw is reported
                                // as an upload failure with its message.
                                logger.d("uploadVoice onFailure:--exception:" + e.getMessage());
                                message.setSendStatus(MessageSendStatus.ERROR);
                                resultCallback.onSent(message, MessageSendStatus.ERROR, "uploadVoice onFailure:--exception:" + e.getMessage());
                                doMessageSendFail(message);
                            }
                        } else {
                            // Null list or wrong size.
                            logger.d("uploadAudio onFailure: audio upload return null list");
                            message.setSendStatus(MessageSendStatus.ERROR);
                            String info = "uploadVoice onFailure";
                            resultCallback.onSent(message, MessageSendStatus.ERROR, info);
                            doMessageSendFail(message);
                        }
                    }
                });
    }

    /**
     * 发送定位
     *
     * @param message
     * @param robotMessageRequest
     * @param messageSentCallback
     */
    public void sendLocation(IMMessage message, RobotMessageAPI.RobotMessageRequest robotMessageRequest, IMSendMessageCallBack messageSentCallback) {
        // No checks and no upload; the message goes straight to the robot or TCP routing in
        // sendMessage.
        sendMessage(message, robotMessageRequest, messageSentCallback);
    }

    /**
     * 发送视频
     *
     * @param message
     * @param robotMessageRequest
     * @param messageSentCallback
     */
    public void sendVideo(IMMessage message, RobotMessageAPI.RobotMessageRequest robotMessageRequest, IMSendMessageCallBack messageSentCallback) {
        // Sends the video message as it is, with no size or URL checks; uploadAndSendVideo is the
        // checked path.
        sendMessage(message, robotMessageRequest, messageSentCallback);
    }

    /**
     * 发送YouYou消息
     *
     * @param message
     * @param robotMessageRequest
     * @param messageSendCallBack
     */
    public void sendYouYou(IMMessage message,
                           RobotMessageAPI.RobotMessageRequest robotMessageRequest,
                           IMSendMessageCallBack messageSendCallBack) {
        // Sends as is through the same robot or TCP routing.
        sendMessage(message, robotMessageRequest, messageSendCallBack);
    }

    /**
     * 上传并发送音频消息
     *
     * @param message
     * @param resultCallback
     */
    public void uploadAndSendAudio(IMMessage message,
                                       RobotMessageAPI.RobotMessageRequest robotMessageRequest,
                                       final IMSendMessageCallBack resultCallback) {

        // Checks run in order: null message, null content, a duration of at most 0, then the URL.
        // A non-empty URL that StringUtil.isUrl accepts is sent at once. Otherwise a non-empty
        // local path is required and gets uploaded.
        logger.d("sendAudioMessage in...");
        if (message == null) {
            logger.e("sendAudioMessage exception with null message");
            if (resultCallback != null) {
                resultCallback.onSent(message, MessageSendStatus.ERROR, "illegal message : message can't be null.");
            }
            return;
        }

        // A content of another type makes this cast throw; only null content is caught by the
        // check below.
        IMAudioMessage audioContent = (IMAudioMessage) message.getContent();
        if (audioContent == null) {
            logger.e("sendCardMessage exception with null message content");
            if (resultCallback != null) {
                resultCallback.onSent(message, MessageSendStatus.ERROR, "illegal message content  : message content can't be null.");
            }
            return;
        }

        //音频时间 <= 0
        if (audioContent.getDuration() <= 0) {
            logger.d("音频时间 <= 0");
            resultCallback.onSent(message, MessageSendStatus.ERROR, "音频时间<=0");
            doMessageSendFail(message);
            return;
        }

        String audioUrl = audioContent.getUrl();
        // A remote URL already present means an earlier upload succeeded, so the file is not
        // uploaded again.
        if (!TextUtils.isEmpty(audioUrl) && StringUtil.isUrl(audioUrl)) {
            logger.d("valid audio online url and duration, send message directly。");
            sendMessage(message, robotMessageRequest, resultCallback);
        } else {
            String localFilePath = audioContent.getPath();
            // No usable remote URL and no local file leaves nothing to send, so the message fails.
            if (TextUtils.isEmpty(localFilePath)) {
                logger.d("both audio online and local url invalid");
                resultCallback.onSent(message, MessageSendStatus.ERROR, "音频时间<=0");
                doMessageSendFail(message);
                return;
            }
            uploadAndSendAudioMessage(message, robotMessageRequest, resultCallback);
        }
    }

    /**
     * 上传并发送卡片消息
     *
     * @param message
     * @param resultCallback
     */
    public void uploadAndSendCard(IMMessage message,
                                  RobotMessageAPI.RobotMessageRequest robotMessageRequest,
                                  IMSendMessageCallBack resultCallback) {

        logger.d("sendCardMessage in...");
        if (message == null) {
            logger.e("sendCardMessage exception with null message");
            if (resultCallback != null) {
                resultCallback.onSent(message, MessageSendStatus.ERROR, "illegal message : message can't be null.");
            }
            return;
        }

        IMCardMessage cardContent = (IMCardMessage) message.getContent();
        if (cardContent == null) {
            logger.e("sendCardMessage exception with null message content");
            if (resultCallback != null) {
                resultCallback.onSent(message, MessageSendStatus.ERROR, "illegal message content  : message content can't be null.");
            }
            return;
        }
        String imageBase64 = cardContent.getImageBase64();
        String imagePath = imageBase64;
        // An empty value means the card has no image to upload.
        if (TextUtils.isEmpty(imageBase64)) {
            sendMessage(message, robotMessageRequest, resultCallback);
        } else {
            //上传图片并发送卡片消息
            if (imageBase64.startsWith("file://")) {
                imagePath = imageBase64.substring(7);
            }
            uploadAndSendCarMessage(message, imagePath, robotMessageRequest, resultCallback);
        }
    }

    /**
     * Validates a file message and decides between a direct send and an upload. Checks run in
     * order: null message, null content, a file size of at most 0, then a usable remote file URL;
     * otherwise a non-empty local path is required for upload.
     */
    public void uploadAndSendFile(IMMessage message,
                                    RobotMessageAPI.RobotMessageRequest robotMessageRequest,
                                    final IMSendMessageCallBack resultCallback) {
        logger.d("sendFileMessage in...");
        if (message == null) {
            logger.e("sendFileMessage exception with null message");
            if (resultCallback != null) {
                resultCallback.onSent(message, MessageSendStatus.ERROR, "illegal message : message can't be null.");
            }
            return;
        }

        IMFileMessage fileMessage = (IMFileMessage) message.getContent();
        if (fileMessage == null) {
            logger.e("sendFileMessage exception with null message content");
            if (resultCallback != null) {
                resultCallback.onSent(message, MessageSendStatus.ERROR, "illegal message content  : message content can't be null.");
            }
            return;
        }

        //文件size <= 0
        if (fileMessage.getFileSize() <= 0) {
            logger.d("文件size <= 0");
            resultCallback.onSent(message, MessageSendStatus.ERROR, "文件size <= 0");
            doMessageSendFail(message);
            return;
        }

        String audioUrl = fileMessage.getFileUrl();
        // A file URL that StringUtil.isUrl accepts is sent without uploading again.
        if (!TextUtils.isEmpty(audioUrl) && StringUtil.isUrl(audioUrl)) {
            logger.d("valid file online url and duration, send message directly。");
            sendMessage(message, robotMessageRequest, resultCallback);
        } else {
            String localFilePath = fileMessage.getFilePath();
            if (TextUtils.isEmpty(localFilePath)) {
                logger.d("both audio online and local url invalid");
                resultCallback.onSent(message, MessageSendStatus.ERROR, "音频时间<=0");
                doMessageSendFail(message);
                return;
            }
            //上传文件并发送
            uploadAndSendFileMessage(message, robotMessageRequest, resultCallback);
        }
    }

    /**
     * 上传并发送图片消息
     *
     * @param message
     * @param robotMessageRequest
     * @param resultCallback
     */
    public void uploadAndSendImage(IMMessage message,
                                   RobotMessageAPI.RobotMessageRequest robotMessageRequest,
                                   IMSendMessageCallBack resultCallback) {
        // Decides how to send an image from which fields are set. With both an image URL and a
        // thumbnail URL that pass StringUtil.isUrl, it sends directly. Otherwise it branches on
        // the image URL, then on the local image path. Only a null message is reported with a null
        // message argument.
        logger.d("sendImageMessage in...");
        if (message == null) {
            logger.e("sendImageMessage exception with null message");
            if (resultCallback != null) {
                resultCallback.onSent(null, MessageSendStatus.ERROR, "illegal message : message can't be null.");
            }
            return;
        }
        IMImageMessage imageMessageContent = (IMImageMessage) message.getContent();

        if (imageMessageContent == null) {
            logger.e("sendCardMessage exception with null message content");
            if (resultCallback != null) {
                resultCallback.onSent(message,
                        MessageSendStatus.ERROR,
                        "illegal message content  : message content can't be null.");
            }
            return;
        }

        String onlineUrl = imageMessageContent.getImageUrl();
        String onlineThumbnailUrl = imageMessageContent.getThumbUrl();
        // Both URLs must pass; an online image with no remote thumbnail still goes through the
        // checks below.
        if (!TextUtils.isEmpty(onlineUrl) && StringUtil.isUrl(onlineUrl)
                && !TextUtils.isEmpty(onlineThumbnailUrl) && StringUtil.isUrl(onlineThumbnailUrl)) {
            logger.d("valid online image , just send message directly");
            sendMessage(message, robotMessageRequest, resultCallback);
        } else {
            logger.d("invalid online image , check whether need upload image");
            String onlineImageUrl = imageMessageContent.getImageUrl();
            String thumbUrl = imageMessageContent.getThumbUrl();
            String imagePath = imageMessageContent.getImagePath();

            if (!TextUtils.isEmpty(onlineImageUrl)) {
                logger.d("imageMessageContent's online imageUrl is not null");
                if (onlineImageUrl.startsWith("file://")) {
                    logger.d("start upload image");
                    if (resultCallback != null) {
                        resultCallback.onSent(message,
                                MessageSendStatus.SENDING,
                                "sending...");
                    }
                    uploadAndSendImageMessage(message,
                            onlineImageUrl.substring(7),
                            TextUtils.isEmpty(thumbUrl) ? onlineImageUrl.substring(7) : thumbUrl.substring(7),
                            robotMessageRequest,
                            resultCallback);
                } else {
                    try {
                        logger.d("send message directly");
                        if (resultCallback != null) {
                            resultCallback.onSent(message,
                                    MessageSendStatus.SENDING,
                                    "sending...");
                        }
                        // send message directly, without uploading
                        if (!TextUtils.isEmpty(message.getLocalId()) && !"-1".equals(message.getLocalId())) {
                            sendMessage(message, robotMessageRequest, resultCallback);
                        }
                    } catch (Exception exception) {
                        // Exceptions from the direct send are reported as ERROR and passed to the
                        // common failure hook.
                        logger.e("throw exception; message = " + exception.getMessage());
                        message.setSendStatus(MessageSendStatus.ERROR);
                        if (resultCallback != null) {
                            resultCallback.onSent(message,
                                    MessageSendStatus.ERROR,
                                    "sendMessage onFailure:--exception:"
                                            + exception.getMessage());
                        }
                        doMessageSendFail(message);
                    }
                }
            } else if (!TextUtils.isEmpty(imagePath)) {
                logger.d("imageMessageContent's localImagePath is not null");
                String messageId = String.valueOf(System.currentTimeMillis());
                String savePath = ImageUtil.TEMP_FOLDER + File.separator + "imgTmp" + messageId + File.separator;
                String thumbnailUrl = ImageUtil.createThumbnail(imagePath, savePath + "thumbnail" + "_" + "img" + "_" + messageId + ".jpg");
                // The upload copy is built from the original by ImageUtil.createUploadImage, which
                // receives 1048576 as its third argument.
                String uploadImageUrl = ImageUtil.createUploadImage(imagePath, savePath + "upload" + "_" + "img" + "_" + messageId + ".jpg", 1048576);
                BitmapFactory.Options options = ImageUtil.getImageOpts(thumbnailUrl);
                imageMessageContent.setThumbUrl("file://" + thumbnailUrl);
                imageMessageContent.setImageUrl("file://" + uploadImageUrl);
                imageMessageContent.setImagePath(uploadImageUrl);
                imageMessageContent.setThumbPath(thumbnailUrl);
                imageMessageContent.setThumbWidth(options.outWidth);
                imageMessageContent.setThumbHeight(options.outHeight);
                message.setContent(imageMessageContent);
                // The message is stored with its local files before uploading; if the insert
                // fails, no upload starts and the message fails. The upload callback inserts it
                // again once the remote URLs are known.
                if (CTChatMessageDbStore.instance().insertMessage(message)) {
                    logger.d("sending message");
                    if (resultCallback != null) {
                        resultCallback.onSent(message,
                                MessageSendStatus.SENDING,
                                "sending...");
                    }
                    // The upload copy is sent to the server and the thumbnail file supplies the
                    // dimensions used after the upload.
                    uploadAndSendImageMessage(message,
                            uploadImageUrl,
                            thumbnailUrl,
                            robotMessageRequest,
                            resultCallback);
                } else {
                    logger.d("insert message to local db failed");
                    message.setSendStatus(MessageSendStatus.ERROR);
                    if (resultCallback != null) {
                        resultCallback.onSent(message, MessageSendStatus.ERROR, "insert local db failed");
                    }
                    doMessageSendFail(message);
                }
            } else {
                // Neither an image URL nor a local path: nothing to show, so the message fails.
                logger.d("both online imageUrl and localImagePath is invalid");
                message.setSendStatus(MessageSendStatus.ERROR);
                if (resultCallback != null) {
                    resultCallback.onSent(message, MessageSendStatus.ERROR, "图片地址为空");
                }
                doMessageSendFail(message);
            }
        }
    }

    /**
     * Speech content is JSON whose "ext" object holds "url" and "duration". The url is copied into
     * "ext" as "localFilePath" before anything else, so the content keeps the original value even
     * after an upload overwrites "url".
     */
    public void uploadAndSendSpeech(IMMessage message,
                                      RobotMessageAPI.RobotMessageRequest robotMessageRequest,
                                      IMSendMessageCallBack resultCallback) {
        logger.d("sendSpeechMessage in...");
        if (message == null) {
            logger.e("sendSpeechMessage exception with null message");
            if (resultCallback != null) {
                resultCallback.onSent(message, MessageSendStatus.ERROR, "illegal message : message can't be null.");
            }
            return;
        }

        IMCustomMessage speechMessageContent = (IMCustomMessage) message.getContent();
        if (speechMessageContent == null) {
            logger.e("sendSpeechMessage exception with null message content");
            if (resultCallback != null) {
                resultCallback.onSent(message, MessageSendStatus.ERROR, "illegal message content  : message content can't be null.");
            }
            return;
        }

        // 音频时间
        String localFileUrl = "";
        // Stays 0 when the JSON cannot be parsed or lacks "ext", so such content always fails at
        // the duration check below.
        int duration = 0;
        try {
            org.json.JSONObject contentObject = new org.json.JSONObject(speechMessageContent.getContent());
            org.json.JSONObject extObject = contentObject.getJSONObject("ext");
            localFileUrl = extObject.optString("url");
            duration = extObject.optInt("duration", 0);
            extObject.put("localFilePath", localFileUrl);
            speechMessageContent.setContent(contentObject.toString());
            message.setContent(speechMessageContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Like the other duration and size checks, this one calls the callback without a null
        // check.
        if (duration <= 0) {
            logger.d("音频时间 <= 0");
            resultCallback.onSent(message, MessageSendStatus.ERROR, "音频时间<=0");
            doMessageSendFail(message);
            return;
        }

        // The same "url" field serves both cases: if it passes StringUtil.isUrl it is already
        // remote and sent directly, and otherwise it is taken as a local path to upload.
        if (!TextUtils.isEmpty(localFileUrl) && StringUtil.isUrl(localFileUrl)) {
            logger.d("valid speech audio online url and duration, send message directly。");
            sendMessage(message, robotMessageRequest, resultCallback);
        } else {
            if (TextUtils.isEmpty(localFileUrl)) {
                logger.d("both audio online and local url invalid");
                resultCallback.onSent(message, MessageSendStatus.ERROR, "音频时间<=0");
                doMessageSendFail(message);
                return;
            }
            uploadAndSendSpeechMessage(message, localFileUrl, robotMessageRequest, resultCallback);
        }
    }

    /**
     * message: 视频文件消息
     */
    public void uploadAndSendVideo(final IMMessage message, final RobotMessageAPI.RobotMessageRequest robotMessageRequest, final IMSendMessageCallBack resultCallback) {
        // Validates a video message; the upload itself is delegated. Checks run in order: null
        // message, null content, a size of at most 0. If both the video URL and the cover pass
        // StringUtil.isUrl, it sends directly; otherwise a non-empty local path is required.
        logger.d("sendVideoMessage in...");
        if (message == null) {
            logger.e("sendVideoMessage exception with null message");
            if (resultCallback != null) {
                resultCallback.onSent(message, MessageSendStatus.ERROR, "illegal message : message can't be null.");
            }
            return;
        }

        // A content that is not an IMVideoMessage makes this cast throw.
        IMVideoMessage fileMessage = (IMVideoMessage) message.getContent();
        if (fileMessage == null) {
            logger.e("sendVideoMessage exception with null message content");
            if (resultCallback != null) {
                resultCallback.onSent(message, MessageSendStatus.ERROR, "illegal message content  : message content can't be null.");
            }
            return;
        }

        //文件 <= 0
        if (fileMessage.getSize() <= 0) {
            logger.d("文件size <= 0");
            resultCallback.onSent(message, MessageSendStatus.ERROR, "文件size <= 0");
            doMessageSendFail(message);
            return;
        }

        String videoUrl = fileMessage.getUrl();
        String videoCoverUrl = fileMessage.getCover();
        // Both the video and its cover must already be remote for a direct send; a remote video
        // with a local cover still goes to upload.
        if (StringUtil.isUrl(videoUrl) && StringUtil.isUrl(videoCoverUrl)) {
            logger.d("valid file online url and duration, send message directly。");
            sendMessage(message, robotMessageRequest, resultCallback);
        } else {
            String localFilePath = fileMessage.getPath();
            if (TextUtils.isEmpty(localFilePath)) {
                logger.d("both audio online and local url invalid");
                resultCallback.onSent(message, MessageSendStatus.ERROR, "视频时间<=0");
                doMessageSendFail(message);
                return;
            }
            //上传视频并发送
            CTIMHelperHolder.getImagePickHelper().uploadVideo(message, mediaModel, robotMessageRequest, resultCallback);
        }
    }

    /**
     * Per-chat settings passed to instance(): isRobotMode selects HTTP robot routing in
     * sendMessage, chatScene is passed to image and card uploads, and the whole model goes to the
     * video upload helper.
     */
    public static class MediaModel {
        public boolean isRobotMode;
        public String chatScene;
        public String sessionId;
    }
}
