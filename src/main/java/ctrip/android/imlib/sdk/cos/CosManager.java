/*
 * Both public methods wrap each path in an upload option on the im channel, marked public, with
 * the given media type: audio/mpeg for voice and application/octet-stream for office files. Each
 * call builds a new CtripFileUploader and passes it the options, an empty ExtraConfig and the
 * callback. Both kinds go through uploadAudioFileList, and the uploader is returned as soon as the
 * upload is started.
 */
package ctrip.android.imlib.sdk.cos;

import java.util.ArrayList;
import java.util.List;

import ctrip.business.pic.picupload.CtripFileUploader;
import okhttp3.MediaType;

/**
 * Uploads the files of chat messages (voice recordings and office documents) to the IM file
 * channel; each call returns the uploader so the send can be cancelled.
 */
public class CosManager {
    private static final String CHANNEL = "im";
    private static final CosManager instance = new CosManager();

    public static CosManager instance() {
        return instance;
    }

    public CtripFileUploader uploadVoiceFileList(List<String> files, CtripFileUploader.UploadFileListCallBack callBack) {
        return upload(files, MediaType.parse("audio/mpeg"), callBack);
    }

    public CtripFileUploader uploadOfficeFileList(List<String> files, CtripFileUploader.UploadFileListCallBack callBack) {
        return upload(files, MediaType.parse("application/octet-stream"), callBack);
    }

    private CtripFileUploader upload(List<String> files, MediaType mediaType, CtripFileUploader.UploadFileListCallBack callBack) {
        ArrayList<CtripFileUploader.FileUploadOption> options = new ArrayList<>();
        // An empty list still creates and starts an uploader with no options; a null list throws
        // NullPointerException here.
        for (String file : files) {
            CtripFileUploader.FileUploadOption option = new CtripFileUploader.FileUploadOption();
            option.filePath = file;
            option.channel = CHANNEL;
            option.isPublic = true;
            option.mediaType = mediaType;
            options.add(option);
        }
        CtripFileUploader uploader = new CtripFileUploader();
        uploader.uploadAudioFileList(options, new CtripFileUploader.ExtraConfig(), callBack);
        return uploader;
    }
}
