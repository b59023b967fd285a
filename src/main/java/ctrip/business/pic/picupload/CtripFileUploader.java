/*
 * Uploads lists of local images, videos and audio files to a remote file service and reports each
 * result, and the end of the batch, to a listener. A public upload method turns the caller's
 * options into per-file records. Each file then goes through a token request, local compression,
 * reading into memory and a POST of its bytes; on a partial-content reply it also goes through an
 * offset query and a resend of the rest. Per-file outcomes are posted to the UI thread and
 * collected into a shared result list; once every file has a status the listener's complete runs,
 * and in sequential mode each file starts only after the previous one ends. The cancelled flag,
 * the current listener, the result list and the request tags are instance fields shared by every
 * file of the batch in progress, and starting a batch clears the results and the cancelled flag.
 */
package ctrip.business.pic.picupload;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.http.SOAIOExceptionV2;
import ctrip.android.httpv2.CTHTTPException;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.ui.mediatools.externalapi.CTMediaToolsLogApiProvider;
import ctrip.base.ui.mediatools.util.CTMediaToolsFileStorageManagerUtil;
import ctrip.business.FeatureToggle;
import ctrip.business.plugin.InvokFromPlatform;
import ctrip.business.plugin.util.UploadImagesPluginUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class CtripFileUploader {
    /**
     * 20971520 bytes is 20 * 1024 * 1024; a file above this length is passed to image compression
     * with this value as the limit, in doCompressImageIfOverSize.
     */
    private static final int MAX_IMAGE_SIZE_LIMIT = 20971520;
    private final String TAG = "CtripFileUploader";
    /**
     * Timeout in milliseconds for image and audio upload POSTs; video uploads choose their own
     * timeout from their byte count.
     */
    private int UPLOAD_FILE_DEFAULT_TIMEOUT = 120000;
    /**
     * Timeout in milliseconds for the token and offset GET requests.
     */
    private final int GETTOKEN_TIMEOUT = 30000;
    private final int DEFAULT_RETRY_TIMES = 3;
    /**
     * Token retries per file: a file whose token request fails is asked again once before its
     * failure is reported.
     */
    private final int DEFAULT_TOKEN_RETRY_TIMES = 1;
    /**
     * Folder for the compressed copies written before upload; cleanUp deletes it.
     */
    private static String TEMP_FOLDER = CTMediaToolsFileStorageManagerUtil.getTempMediaPath() + "pickertemp_upload";
    /**
     * Set by cancelAll and cleared when a batch starts; the HTTP and result callbacks check it and
     * drop their work while it is set.
     */
    private boolean mCancelled = false;
    /**
     * Read once when the class loads and sent as a query parameter of every token request.
     */
    private static String clientId = ClientID.getClientID();
    /**
     * Listener of the current batch; each public upload method replaces it, and updateCallBack can
     * swap it during a batch.
     */
    private UploadFileListCallBack mCallBack;
    private static CtripHTTPClientV2 mUploadClient = CtripHTTPClientV2.getInstance();
    private static CtripHTTPClientV2 mTokenClient = CtripHTTPClientV2.getInstance();
    /**
     * Tags returned by each upload POST, used by cancelAll to cancel those requests.
     */
    private ArrayList<String> mUploadTags = new ArrayList<>();
    /**
     * Group value read from preferences while still empty, with "A" as the default, and written
     * into the log maps as hostAB.
     */
    private static String mUploadHostABTest = "";
    /**
     * Remote settings parsed in the constructor; when absent or unparsable it stays null, which
     * selects getMD5A and disables the backup upload in uploadMd5ErrorFile.
     */
    private ImageUploadMCDConfig mImageUploadMCDConfig;
    /**
     * Lowercase hex digits indexed by a 4-bit value in byte2str.
     */
    static char[] hex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    enum FileType {
        IMAGE,
        AUDIO,
        VIDEO
    }

    /**
     * Authorized upload modes; a file with no mode (null) uses the token flow with v1 URLs.
     */
    enum UploadDestType {
        UPLOAD_IMAGE_WITH_AUTH,
        UPLOAD_VIDEO_WITH_AUTH
    }

    enum UploadResultStatus {
        UPLOAD_SUCCESS,
        UPLOAD_FAIL
    }

    /**
     * Listener for a whole batch: process runs once per finished file and complete once all files
     * have a result, both inside UI-thread posts, except that complete(null) is called directly
     * when the input list is null or empty.
     */
    public interface UploadFileListCallBack {
        void complete(ArrayList<UploadResultInfo> resultList);

        void process(UploadResultInfo result);
    }

    public interface UploadFileListProgressCallBack extends UploadFileListCallBack {
        void uploadFileProgress(UploadResultInfo uploadResultInfo, long uploadedBytes, long filesize);
    }

    /**
     * Result of one file as handed to the listener; the video fields and resultJSONObject come
     * from the server's JSON reply, and erroReason holds the failure text built in onUploadFailed.
     */
    public static class UploadResultInfo {
        public String localFilePath;
        public boolean uploadResult;
        public String erroReason;
        public boolean isCompressed;
        public String remoteFilePath;
        public String remoteFileName;
        public int bitrate;
        public String codec;
        public int width;
        public int height;
        public double duration;
        public double fps;
	    /**
	     * transient keeps this JSON object out of Java serialization of the result.
	     */
	    public transient JSONObject resultJSONObject;
    }

    /**
     * Per-batch options: ubtMap entries are copied into every metric of the batch, and
     * isConcurrent starts all files at once instead of one after another.
     */
    public static class ExtraConfig {
        public HashMap<String, String> ubtMap;
        public boolean isConcurrent;
    }

    /**
     * One POST of file bytes: the bytes sent are content[offset, offset + byteCount), so a resend
     * after a partial upload sends only the rest. resultList collects the offsets received for
     * this file and bounds the number of resends.
     */
    static class UploadRequestInfo {
        int offset;
        String token;
        byte[] content;
        long byteCount;
        MediaType mediaType;
        String channel;
        String isPublic;
        String auth;
        String scene;
        Map logMap;
	    String urlSuffix;
	    UploadDestType destType;
	    String originalFileName;
	    ArrayList<String> resultList;
    }

    /**
     * Per-file state for the whole upload, built from the caller's options. resultStatus stays
     * null until the file finishes, retryCount counts token retries, and compressedFilePath is the
     * path actually read and sent.
     */
    static class UploadFileInfo {
        String filePath;
        String channel;
        boolean isPublic;
        /**
         * 204800 bytes is 200 * 1024; this is the image compression target used when the option
         * gives no positive value or the network is 2G.
         */
        int maxSize = 204800;
        boolean needRotate;
        boolean needExif;
        boolean isNeedOriginalImage;
        FileType fileType;
        MediaType mediaType;
        double sizeKb;
        UploadResultStatus resultStatus;
        long startTime;
        boolean isAuthorization;
        int retryCount = 0;
        String compressedFilePath;
        String source;
        String ext;
        String biztype;
        String urlSuffix;
        String auth;
        String scene;
        String originalFileName;
        Map logMap;
    }

    private static String getUrl(FileType fileType, UploadDestType destType) {
        Env.eNetworkEnvType networkType = Env.getNetworkEnvType();
        String url;
        if (FeatureToggle.getInstance().isEnabled()) {
            url = "https://upload-cdn.example";
        } else {
            url = "https://upload.example";
        }
        // Images use v2 only in the authorized mode; a null mode keeps v1.
        if (fileType == FileType.IMAGE) {
            String version = "v1";
            if (destType == UploadDestType.UPLOAD_IMAGE_WITH_AUTH) {
                version = "v2";
            }
            switch (networkType) {
                case FAT:
                    return "http://uploadimg.fws.qa.example/image/" + version + "/api/";
                case UAT:
                    return "http://uploadimg.uat.qa.example/image/" + version + "/api/";
                default:
                    return url + "/image/" + version + "/api/";
            }
        } else if (fileType == FileType.AUDIO) {
            switch (networkType) {
                case FAT:
                    return "http://voice.upload.fws.qa.example/voice/v1/api/";
                case UAT:
                    return "http://voice.upload.uat.qa.example/voice/v1/api/";
                default:
                    return url + "/voice/v1/api/";
            }
        } else if (fileType == FileType.VIDEO) {
            // Videos use v3 in the authorized mode and v1 otherwise, while audio is always v1.
            String version = "v1";
            if (destType == UploadDestType.UPLOAD_VIDEO_WITH_AUTH) {
                version = "v3";
            }
            switch (networkType) {
                case FAT:
                    return "http://video.upload.fws.qa.example/video/" + version + "/api/";
                case UAT:
                    return "http://video.upload.uat.qa.example/video/" + version + "/api/";
                default:
                    return url + "/video/" + version + "/api/";
            }
        }
        // Reached only for a null file type, giving an empty base.
        return "";
    }

    /**
     * Caller options for one image; the constructor sets maxSize from the network type at the
     * moment the option is created.
     */
    public static class ImageUploadOption {
        public String filePath;
        public String auth;
        public String channel;
        public boolean isPublic;
        public int maxSize = 204800;
        public String scene;
        public boolean needRotate = true;
        public boolean needExif;
        public boolean isAuthorization;
        public boolean isNeedOriginalImage;
        public String source;
        public String ext;
        public String biztype;
        public String urlSuffix;
	    public String originalFileName;

        public ImageUploadOption() {
            String type = NetworkStateUtil.getNetworkTypeInfo();
            if ("WIFI".equals(type)) {
                // 716800 bytes is 700 * 1024, the larger target used on Wi-Fi; any other network
                // type gets 204800 (200 * 1024).
                maxSize = 716800;
            } else {
                maxSize = 204800;
            }
        }
    }

    public static class FileUploadOption {
        public String filePath;
        public String channel;
        public boolean isPublic;
        public MediaType mediaType;
    }

    public static class VideoUploadOption {
        public String filePath;
        public String channel;
        public boolean isPublic;
        public MediaType mediaType;
        public boolean isAuthorization;
        public String source;
        public String ext;
        public String biztype;
    }


    /**
     * Reads the host group and the remote settings before any upload, so getLogBaseMap and getMd5
     * can use them.
     */
    public CtripFileUploader() {
        getUploadHostABResult(FoundationContextHolder.getContext());
        initMCDConfig();
    }

    private void resetCancelledFlag() {
        mCancelled = false;
    }

    /**
     * The static value is read only while it is empty, so once set, later instances skip the
     * preference read.
     */
    private void getUploadHostABResult(Context context) {
        if (!StringUtil.emptyOrNull(mUploadHostABTest)) {
            return;
        }
        SharedPreferences preference = context.getApplicationContext().getSharedPreferences("HomeABResult", Context.MODE_PRIVATE);
        mUploadHostABTest = preference.getString("uploadHostABTest", "A");
    }

    private void initMCDConfig() {
        try {
            // Any exception, including a missing config model or bad JSON, is swallowed and leaves
            // the field null.
            mImageUploadMCDConfig = JSON.parseObject(CtripMobileConfigManager.getMobileConfigModelByCategory("ImageUploadConfig").configContent, ImageUploadMCDConfig.class);
        } catch (Exception ignore) {
        }
    }

    /**
     * Always true, so every authorized image goes through the authorized v2 flow.
     */
    private static boolean isOpenV2ImageUpload() {
	    return true;
    }

    /**
     * Fields mirror keys of the remote image-upload config: MD5Method picks the digest helper, and
     * isUploadMd5ErrorFile enables the backup upload after a 4003 reply.
     */
    @ProguardKeep
    public static class ImageUploadMCDConfig {
        public String MD5Method;
        public boolean isUploadMd5ErrorFile;
    }

    /**
     * Authorized images skip the token request; every other mode, including null, fetches a token
     * from the server.
     */
    private void getToken(final UploadDestType destType, final FileType fileType, final UploadFileInfo fileInfo, final CtripFileUploader.TokenCallBack callBack) {
        if (destType == UploadDestType.UPLOAD_IMAGE_WITH_AUTH) {
            getTokenImageV2(fileType, fileInfo, callBack);
        } else {
            getTokenCommon(destType, fileType, fileInfo, callBack);
        }
    }

    // the authorized image upload needs no token, so it succeeds right away with an empty one
    private void getTokenImageV2(FileType fileType, UploadFileInfo fileInfo, CtripFileUploader.TokenCallBack callBack) {
        if (callBack != null) {
            callBack.succeed("", 200);
        }
    }

    /**
     * GETs "gettoken" (with "/v1-compatible" for authorized video) and passes the response body on
     * as the token; ts holds the current time in milliseconds. Success needs HTTP 200 and a
     * non-empty body, and any other code or an empty body is reported as a failure with the code
     * in the message.
     */
    private void getTokenCommon(final UploadDestType destType, final FileType fileType, final UploadFileInfo fileInfo, final CtripFileUploader.TokenCallBack callBack) {
        String gettokenUrl = "gettoken";
        if (destType == UploadDestType.UPLOAD_VIDEO_WITH_AUTH) {
            gettokenUrl += "/v1-compatible";
        }
        String getTokenUrl = getUrl(fileType, destType) + gettokenUrl + "?clientid=" + clientId + "&ts=" + System.currentTimeMillis();

        mTokenClient.asyncGetWithTimeout(getTokenUrl, null, new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure failure) {
                // After cancelAll the failure is not forwarded, so no retry and no result follow.
                if (callBack != null && !mCancelled) {
                    callBack.failed(null, failure.getException());
                }
                LogUtil.d(TAG, "getToken failed !");
            }

            @Override
            public void onResponse(CtripHttpResponse response) throws IOException {
                // A response that arrives after cancellation is dropped without calling the
                // callback.
                if (mCancelled) {
                    return;
                }
                try {
                    int httpCode = response.getResponse().code();
                    String tokenResp = null;
                    if (httpCode == 200) {
                        tokenResp = response.getResponseString();
                    }
                    if (!TextUtils.isEmpty(tokenResp)) {
                        if (callBack != null) {
                            callBack.succeed(tokenResp, httpCode);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.failed(response.getResponse(), new Exception("gettoken fail  code = " + httpCode));
                        }
                    }
                } catch (Exception e) {
                    // Exceptions while reading the response go to failed together with the raw
                    // response.
                    if (callBack != null) {
                        callBack.failed(response.getResponse(), e);
                    }
                    e.printStackTrace();
                    LogUtil.d(TAG, "getToken Success ===> Exception !");
                }
            }
        }, GETTOKEN_TIMEOUT);
    }

    /**
     * Asks the server how many bytes of the token's upload it already holds. On HTTP 200 with a
     * non-empty body, that body goes to the callback, which OffsetCallBack parses as an int
     * offset; anything else is a failure.
     */
    private void getUploadOffset(final UploadDestType destType, FileType fileType, String token, UploadFileInfo fileInfo, final CtripFileUploader.TokenCallBack callBack) {
        String gettokenUrl = "getoffset";
        if (destType == UploadDestType.UPLOAD_VIDEO_WITH_AUTH) {
            gettokenUrl += "/v1-compatible";
        }
        String getTokenUrl = getUrl(fileType, destType) + gettokenUrl + "?token=" + token + "&ts=" + System.currentTimeMillis();

        mUploadClient.asyncGetWithTimeout(getTokenUrl, null, new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure failure) {
                if (callBack != null && !mCancelled) {
                    callBack.failed(null, failure.getException());
                }
                LogUtil.d(TAG, "getOffset failed !");
            }

            @Override
            public void onResponse(CtripHttpResponse response) throws IOException {
                if (mCancelled) {
                    return;
                }
                try {
                    int httpCode = response.getResponse().code();
                    String offset = null;
                    if (httpCode == 200) {
                        offset = response.getResponseString();
                    }
                    if (!TextUtils.isEmpty(offset)) {
                        if (callBack != null) {
                            callBack.succeed(offset, httpCode);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.failed(response.getResponse(), new Exception("getOffset fail  code = " + httpCode));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.failed(response.getResponse(), e);
                    }
                    LogUtil.d(TAG, "getOffset Success ===> Exception !");
                }
            }
        }, GETTOKEN_TIMEOUT);
    }

    /**
     * Results of the batch in progress, in completion order rather than input order; filled on the
     * UI thread by InternalUploadCallBack and passed to complete.
     */
    private ArrayList<UploadResultInfo> mInternalResultList = new ArrayList<>();
    private boolean isUploading = false;

    /**
     * Both starting and ending a batch clear the result list, so entries from one batch are not
     * carried into the next.
     */
    private void setUploadingStatus(boolean status) {
        isUploading = status;
        if (mInternalResultList != null) {
            mInternalResultList.clear();
        } else {
            mInternalResultList = new ArrayList<>();
        }
    }

    /**
     * Sends one POST for list[index] with the byte window of requestInfo, and is called again by
     * OffsetCallBack for resends with the same requestInfo. The authorized image mode builds its
     * URL and headers through the v2 helpers. Every other mode uses the token URL with channel,
     * public flag, token and optional suffix, and adds a Crc digest for non-images; video also
     * gets Content-Type, plus Authorization in the authorized mode. Plain images send no extra
     * headers.
     */
    private void uploadImage(final ArrayList<UploadFileInfo> list, final ExtraConfig config, final UploadRequestInfo requestInfo, final UploadResultCallBack callBack, final int index) {
	    final UploadFileInfo fileInfo = list.get(index);
	    String uploadUrl = "";
	    String fileUploadPath;
	    HashMap<String, String> header = new HashMap<>();
	    final UploadDestType destType = requestInfo.destType;
	    if (destType == UploadDestType.UPLOAD_IMAGE_WITH_AUTH) {
		    uploadUrl = getV2ImageUploadUrl(requestInfo);
		    header = getV2ImageUploadExtraHeader(requestInfo);
	    } else {
		    fileUploadPath = "upload";
		    if (destType == UploadDestType.UPLOAD_VIDEO_WITH_AUTH) {
			    fileUploadPath += "/v1-compatible";
		    }
		    LogUtil.d(TAG, "start upload");
		    uploadUrl = getUrl(fileInfo.fileType, destType) + fileUploadPath + "?channel=" + requestInfo.channel + "&public=" + requestInfo.isPublic + "&token=" + requestInfo.token + getUrlSuffix(requestInfo);
		    if (fileInfo.fileType != FileType.IMAGE) {
			    header = new HashMap<>();
			    // The digest covers the whole content, even when a resend after an offset sends
			    // only part of it.
			    header.put("Crc", getMd5(requestInfo.content,requestInfo.logMap));
		    }
		    if (fileInfo.fileType == FileType.VIDEO) {
				if (requestInfo.mediaType != null) {
				    header.put("Content-Type", requestInfo.mediaType.toString());
                }
			    if (destType == UploadDestType.UPLOAD_VIDEO_WITH_AUTH) {
				    header.put("Authorization", getAuthorization(requestInfo.channel, requestInfo.logMap));
			    }
		    }
	    }
	    // Example: a 15 MB video has byteCount 15728640, above 10 * 1024 * 1024 = 10485760, so it
	    // gets 300000 ms; a 4 MB video gets 120000 ms; images and audio keep the default.
	    int timeout = UPLOAD_FILE_DEFAULT_TIMEOUT;
	    if (fileInfo.fileType == FileType.VIDEO) {
		    timeout = requestInfo.byteCount > 10 * 1024 * 1024 ? 300000 : 120000;
	    }

	    Map businessLog = new HashMap<>();
	    businessLog.put("requestUrl", uploadUrl);
	    // the Authorization credential is kept out of the logged header
	    HashMap<String, String> loggedHeader = new HashMap<>();
	    if (header != null) {
		    loggedHeader.putAll(header);
		    loggedHeader.remove("Authorization");
	    }
	    businessLog.put("requestHeader", (header != null ? loggedHeader.toString() : ""));
	    businessLog.put("token", requestInfo.token);
	    businessLog.put("byteCount", requestInfo.byteCount);
	    businessLog.put("uploadDestType", String.valueOf(destType));
	    // Request details are merged into the file's own log map, which getLogBaseMap copies into
	    // every later metric for this file, so each resend overwrites them with the latest URL and
	    // byte count.
	    if (fileInfo.logMap != null) {
		    fileInfo.logMap.putAll(businessLog);
	    }
	    businessLog.putAll(getLogBaseMap(fileInfo));
	    UBTLogUtil.logDevTrace("o_bbz_img_upload_url", businessLog);
	    // Created on the first send and kept in requestInfo, so it survives resends and counts
	    // them.
	    if (requestInfo.resultList == null) {
		    requestInfo.resultList = new ArrayList<>();
	    }
	    ArrayList<String> resultList = requestInfo.resultList;
	    // The returned tag is stored so cancelAll can cancel this request; the callback object
	    // carries everything needed to resend or to report the outcome.
	    String resultPost = mUploadClient.asyncPostWithMediaContent(uploadUrl, requestInfo.mediaType, requestInfo.content, requestInfo.offset, (int) requestInfo.byteCount, header, new UploadHttpCallBack(this, callBack, list, config, index, destType, fileInfo, requestInfo, resultList), null, timeout);
	    mUploadTags.add(resultPost);
    }

	/**
	 * Authorization is the caller's auth string when one is given, otherwise a fresh value from
	 * getAuthorization; Content-MD5 is the hex digest from getMd5 over the whole content.
	 */
	private HashMap<String, String> getV2ImageUploadExtraHeader(UploadRequestInfo requestInfo) {
		HashMap<String, String> header = new HashMap<>();
		if (requestInfo.mediaType != null) {
			header.put("Content-Type", requestInfo.mediaType.toString());
		}
		String auth = requestInfo.auth;
		if (TextUtils.isEmpty(auth)) {
			auth = getAuthorization(requestInfo.channel, requestInfo.logMap);
		}
		header.put("Authorization", auth);
		header.put("Content-MD5", getMd5(requestInfo.content, requestInfo.logMap));
		return header;
	}

	/**
	 * Example: channel "c", scene "s" and public "1" give base +
	 * "upload?channel=c&scene=s&public=1&rand=<uuid>&extend_meta=...". The random UUID makes every
	 * URL differ, and extend_meta is empty when there is no original file name.
	 */
	private String getV2ImageUploadUrl(UploadRequestInfo requestInfo) {
		String uploadUrl = getUrl(FileType.IMAGE, requestInfo.destType) + "upload";
		uploadUrl += "?channel=" + requestInfo.channel + "&scene=" + requestInfo.scene + "&public=" + requestInfo.isPublic + "&rand=" + UUID.randomUUID() + "&extend_meta="+getUrlExtendMeta(requestInfo);
		return uploadUrl;
	}

	/**
	 * Handles the reply of getUploadOffset after a 206. Every offset is appended to the shared
	 * resultList; while the list holds fewer than 3 entries, the rest of the content is resent
	 * from that offset, and the third offset fails the file. Example: 1000-byte content and offset
	 * "400" give offset 400 and byteCount 600.
	 */
	private class OffsetCallBack implements TokenCallBack {
		final UploadHttpCallBack parent;

		OffsetCallBack(UploadHttpCallBack parent) {
			this.parent = parent;
		}

		@Override
		public void succeed(String result, int code) {
			parent.resultList.add(result);
			if (parent.resultList.size() < 3) {
				int offset = Integer.parseInt(result);
				// byteCount is counted from the full content length, so the window always ends at
				// the last byte.
				parent.requestInfo.byteCount = parent.requestInfo.content.length - offset;
				parent.requestInfo.offset = offset;
				parent.parent.uploadImage(parent.list, parent.config, parent.requestInfo, parent.callBack, parent.index);
				LogUtil.d(TAG, "Retry : " + parent.index);
			} else {
				if (parent.callBack != null) {
					Exception exception = new Exception("Retry times over!");
					parent.callBack.onUploadFailed(null, exception, parent.list, parent.config, parent.index);
				}
				LogUtil.d(TAG, "Retry times over : " + parent.index);
			}
		}

		/**
		 * A failed offset query fails the file at once, without a retry.
		 */
		@Override
		public void failed(Response response, Exception e) {
			if (parent.callBack != null) {
				parent.callBack.onUploadFailed(response, e, parent.list, parent.config, parent.index);
			}
			LogUtil.d(TAG, "getOffset failed : " + parent.index);
			if (e != null) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Receives the reply of one upload POST: a 206 leads to an offset query and a resend, and a
	 * 200 is parsed into a result. It holds the whole upload context so OffsetCallBack can call
	 * uploadImage again with the same list, index and requestInfo.
	 */
	private class UploadHttpCallBack implements CtripHTTPCallbackV2 {
		final CtripFileUploader parent;
		final UploadResultCallBack callBack;
		final ArrayList list;
		final ExtraConfig config;
		final int index;
		final UploadDestType destType;
		final UploadFileInfo fileInfo;
		final UploadRequestInfo requestInfo;
		final ArrayList resultList;

		UploadHttpCallBack(CtripFileUploader parent,
		                   UploadResultCallBack callBack,
		                   ArrayList list,
		                   ExtraConfig config,
		                   int index,
		                   UploadDestType destType,
		                   UploadFileInfo fileInfo,
		                   UploadRequestInfo requestInfo,
		                   ArrayList resultList) {
			this.parent = parent;
			this.callBack = callBack;
			this.list = list;
			this.config = config;
			this.index = index;
			this.destType = destType;
			this.fileInfo = fileInfo;
			this.requestInfo = requestInfo;
			this.resultList = resultList;
		}

		@Override
		public void onFailure(CtripHttpFailure failure) {
			// A transport failure is reported only while not cancelled; the POST itself is not
			// retried.
			if (callBack != null && !mCancelled) {
				callBack.onUploadFailed(null, failure.getException(), list, config, index);
			}
			LogUtil.d(TAG, "upload Failed : " + index);
		}

		@Override
		public void onResponse(CtripHttpResponse response) throws IOException {
			if (mCancelled) {
				return;
			}
			try {

				ResponseBody body = response.getResponse().body();
				if (body != null) {
					// The body is read as a string before the status check because both the 200
					// parse and the error message use it.
					String result = body.string();
					if (response.getResponse().code() == 206) {
						parent.getUploadOffset(destType, fileInfo.fileType, requestInfo.token, fileInfo, new OffsetCallBack(this));
						LogUtil.d(TAG, "upload Success with 206 : " + index);
					} else if (response.getResponse().code() == 200) {
						if (callBack != null) {
							UploadResultInfo result_info = new UploadResultInfo();
							try {
								JSONObject responseObj = new JSONObject(result);
								// The authorized image reply nests its fields under "Content"; the
								// other modes carry them at the top level.
								if (destType == UploadDestType.UPLOAD_IMAGE_WITH_AUTH) {
									responseObj = responseObj.optJSONObject("Content");
								}
								if (responseObj != null) {
									// Authorized video results use preview_url as the remote path;
									// all other modes use url.
									result_info.remoteFilePath = destType == UploadDestType.UPLOAD_VIDEO_WITH_AUTH ? responseObj.optString("preview_url") :
											responseObj.optString("url");
									result_info.remoteFileName = responseObj.optString("file_name");

									JSONObject videoObj = responseObj.optJSONObject("video");
									result_info.resultJSONObject = responseObj;
									if (videoObj != null) {
										result_info.fps = videoObj.optDouble("fps");
										result_info.duration = videoObj.optDouble("duration");
										result_info.height = videoObj.optInt("height");
										result_info.width = videoObj.optInt("width");
										result_info.bitrate = videoObj.optInt("bitrate");
										result_info.codec = videoObj.optString("codec");
									}
									LogUtil.d(TAG, "remoteFilePath: " + result_info.remoteFilePath);
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							// An empty remote path, from a missing field or bad JSON, counts as a
							// failed upload with the raw reply in the message. The reply is also
							// passed to uploadMd5ErrorFile, which acts only on code 4003 when that
							// option is enabled.
							if (TextUtils.isEmpty(result_info.remoteFilePath)) {
								parent.uploadMd5ErrorFile(requestInfo,result);
								callBack.onUploadFailed(response.getResponse(), new Exception(" error response content: " + result), list, config, index);
							} else {
								callBack.onUploadSucceed(list, config, result_info, index);
							}
						}
						LogUtil.d(TAG, "upload Success with 200 : " + index);
					}
				}
			} catch (Exception e) {
				if (callBack != null) {
					callBack.onUploadFailed(response.getResponse(), e, list, config, index);
				}
				LogUtil.d(TAG, "upload Success ===> Exception : " + index);
				e.printStackTrace();
			}
		}
	}

    /**
     * Starts one file: it logs the start metric, picks the upload mode and requests a token, whose
     * success leads to internalUploadImageFile. reLoadToken is true only for the token retry,
     * which skips the start metric.
     */
    private void uploadImageFile(final boolean reLoadToken, final ArrayList<UploadFileInfo> list, final ExtraConfig config, final UploadResultCallBack callBack, final int index) {
		Map businessLog = new HashMap<>();
		UploadFileInfo uploadFileInfo = list.get(index);
		if (uploadFileInfo != null && !reLoadToken) {
			HashMap<String, String> ubtMap = config.ubtMap;
			if (ubtMap != null) {
				for (Map.Entry<String, String> entry : ubtMap.entrySet()) {
					businessLog.put(entry.getKey(), entry.getValue());
				}
			}
			businessLog.putAll(getLogBaseMap(uploadFileInfo));
			UBTLogUtil.logMetric("o_single_img_upload", 0.0, businessLog);
		}

	    final UploadFileInfo currentFile = list.get(index);
	    // Mode choice: an authorized video gets UPLOAD_VIDEO_WITH_AUTH, an authorized image gets
	    // UPLOAD_IMAGE_WITH_AUTH, and everything else, such as audio or unauthorized files, gets
	    // null.
	    boolean isVideoUploadWithAuth = currentFile.fileType == FileType.VIDEO && uploadFileInfo.isAuthorization;
	    boolean isOpenV2UploadImage = isOpenV2ImageUpload() && currentFile.fileType == FileType.IMAGE && uploadFileInfo.isAuthorization;
	    UploadDestType destType = isOpenV2UploadImage? UploadDestType.UPLOAD_IMAGE_WITH_AUTH : null;
	    destType = isVideoUploadWithAuth? UploadDestType.UPLOAD_VIDEO_WITH_AUTH : destType;
	    final UploadDestType finalDestType = destType;
        getToken(finalDestType, currentFile.fileType, uploadFileInfo, new CtripFileUploader.TokenCallBack() {
            @Override
            public void succeed(String result, int code) {
                // A token that arrives after cancelAll starts nothing.
                if (!mCancelled) {
	                internalUploadImageFile(finalDestType, list, config, new String(result), callBack, index);
                    LogUtil.d(TAG, "getToken success");
                }
            }

            @Override
            public void failed(Response response, Exception e) {
                // retryCount starts at 0, so with DEFAULT_TOKEN_RETRY_TIMES of 1 the first failure
                // retries and the second reports the failure.
                if (currentFile.retryCount < DEFAULT_TOKEN_RETRY_TIMES) {
                    currentFile.retryCount++;
                    uploadImageFile(true, list, config, callBack, index);
                    LogUtil.d(TAG, "getToken retry:" + currentFile.retryCount);
                } else {
                    if (e != null)
                        e.printStackTrace();
                    LogUtil.d(TAG, "getToken failed");
                    if (callBack != null && !mCancelled) {
                        callBack.onUploadFailed(response, e, list, config, index);
                    }
                }
            }
        });
    }

	/**
	 * Prepares the bytes of one file and starts its POST; result is the token, which is empty for
	 * authorized images. For images the media type is read from the file, and JPEG or PNG is
	 * compressed to maxSize into the temp folder unless the original is wanted.
	 * doCompressImageIfOverSize then runs for every file type. The final file is read fully into
	 * memory, and its path, size and start time are recorded on fileInfo.
	 */
	private void internalUploadImageFile(UploadDestType destType, final ArrayList<UploadFileInfo> list, final ExtraConfig config, String result, final UploadResultCallBack callBack, final int index) {
		UploadFileInfo fileInfo = list.get(index);
		boolean isPublic = fileInfo.isPublic;
		String isPublicValue = isPublic ? "1" : "0";
		String uploadImagePath = fileInfo.filePath;
		MediaType mediaType = fileInfo.mediaType;
		if (fileInfo.fileType == FileType.IMAGE) {
			// Images take their media type from decoding the file rather than from the caller, and
			// the record is updated so the logs show it.
			mediaType = getMediaType(uploadImagePath);
			fileInfo.mediaType = mediaType;
		}
		if (!fileInfo.isNeedOriginalImage&&mediaType != null && "image".equals(mediaType.type()) && ("jpeg".equals(mediaType.subtype()) || "png".equals(mediaType.subtype()))) {
			String fileName = getFileName(uploadImagePath);
			String destFile = TEMP_FOLDER + "/thumbnail_" + System.currentTimeMillis() + "_" + fileName;
			String outPath = null;
			try {
				outPath = ImagePickerUtil.compressImageByScaleSize(fileInfo.filePath, destFile, fileInfo.maxSize, fileInfo.needExif, fileInfo.needRotate);
			} catch (Exception e) {
				e.printStackTrace();
				ImagePickerUtil.logImageHandleErro(e, uploadImagePath, destFile, "internalUploadImageFile");
			}
			// When compression throws or returns nothing, the original path is sent unchanged.
			if (!TextUtils.isEmpty(outPath)) {
				uploadImagePath = outPath;
			}
		}
		uploadImagePath = doCompressImageIfOverSize(uploadImagePath, fileInfo.needExif, fileInfo.needRotate);
		// Equals filePath when neither compression step produced a file, which isCompressedFun
		// reports as not compressed.
		fileInfo.compressedFilePath = uploadImagePath;

		UploadRequestInfo requestInfo = new UploadRequestInfo();
		FileInputStream input = null;
		try {
			input = new FileInputStream(uploadImagePath);
			int length = input.available();
			byte[] data = new byte[length];
			input.read(data);
			requestInfo.content = data;
			// Example: a 51200-byte file gives sizeKb 50.0.
			fileInfo.sizeKb = length / 1024.0;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "internalUploadImageFile Exception");
			// A read failure is reported right away, and no request is sent.
			callBack.onUploadFailed(null, e, list, config, index);
			return;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		requestInfo.channel = fileInfo.channel;
		requestInfo.isPublic = isPublicValue;
		requestInfo.mediaType = mediaType;
		requestInfo.token = result;
		// The first send covers the whole file, starting at offset 0.
		requestInfo.byteCount = requestInfo.content != null ? requestInfo.content.length : 0;
		requestInfo.offset = 0;
		requestInfo.auth = fileInfo.auth;
		requestInfo.scene = fileInfo.scene;
		requestInfo.logMap = fileInfo.logMap;
		requestInfo.urlSuffix = fileInfo.urlSuffix;
		requestInfo.destType = destType;
		requestInfo.originalFileName = fileInfo.originalFileName;
		// Start time of this file; the batch duration in the complete metric is measured from the
		// first file's start time.
		fileInfo.startTime = System.currentTimeMillis();
		uploadImage(list, config, requestInfo, callBack, index);
	}

    /**
     * Uploads audio files with the token flow and the caller's media types, skipping null options.
     * The JPEG/PNG step does not apply because their type is not decoded. A null or empty list
     * calls complete(null) at once.
     */
    public void uploadAudioFileList(ArrayList<FileUploadOption> list, ExtraConfig config, UploadFileListCallBack callback) {
        this.mCallBack = callback;
        if (list == null || list.size() == 0) {
            if (this.mCallBack != null)
                this.mCallBack.complete(null);
            return;
        }
	    ArrayList<UploadFileInfo> uploadList = new ArrayList<>();

        for (FileUploadOption option : list) {
            if (option != null) {
	            UploadFileInfo info = new UploadFileInfo();
	            info.filePath = option.filePath;
	            info.channel = option.channel;
	            info.isPublic = option.isPublic;
	            info.mediaType = option.mediaType;
	            info.fileType = FileType.AUDIO;
	            uploadList.add(info);
            }
        }
        if (config == null) {
            config = new ExtraConfig();
        }
	    internalUploadFileList(uploadList, config);
    }

    /**
     * True once every file has a success or failure status; an empty list also gives true.
     */
    private boolean isAllFileUploadResult(ArrayList<UploadFileInfo> fileInfos) {
        for (UploadFileInfo info : fileInfos) {
            if (info.resultStatus == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uploads videos; authorized ones use the v3 authorized mode. Each file gets its own log map
     * so request details can be merged into its metrics. Null options are skipped, and a null or
     * empty list calls complete(null) at once.
     */
    public void uploadVideoFileList(ArrayList<VideoUploadOption> list, ExtraConfig config, UploadFileListCallBack callback) {
        this.mCallBack = callback;
        if (list == null || list.size() == 0) {
            if (this.mCallBack != null)
                this.mCallBack.complete(null);
            return;
        }
        ArrayList<UploadFileInfo> uploadList = new ArrayList<>();
        for (VideoUploadOption option : list) {
            if (option != null) {
                UploadFileInfo info = new UploadFileInfo();
                info.filePath = option.filePath;
                info.channel = option.channel;
                info.isPublic = option.isPublic;
                info.mediaType = option.mediaType;
                info.fileType = FileType.VIDEO;
                info.isAuthorization = option.isAuthorization;
                info.logMap = new HashMap();
	            info.source = option.source;
	            info.ext = option.ext;
	            info.biztype = option.biztype;
                uploadList.add(info);
            }
        }
        if (config == null) {
            config = new ExtraConfig();
        }
	    internalUploadFileList(uploadList, config);
    }

    /**
     * Uploads images after copying each option into a per-file record. While
     * isCallFromNativeFroLog is set, an init trace with the native platform is logged first. The
     * flag is then set back to true, so a caller that clears it beforehand suppresses that trace
     * for one call only.
     */
    public void uploadImageFileList(List<ImageUploadOption> list, ExtraConfig config, UploadFileListCallBack callback) {
	    if(isCallFromNativeFroLog){
		    logUploadImagesInit("",InvokFromPlatform.NATIVE);
	    }
	    isCallFromNativeFroLog = true;
        this.mCallBack = callback;
        if (list == null || list.size() == 0) {
            if (this.mCallBack != null)
                this.mCallBack.complete(null);
            return;
        }
        ArrayList<UploadFileInfo> uploadList = new ArrayList<>();
        for (ImageUploadOption option : list) {
            if (option != null) {
                UploadFileInfo info = new UploadFileInfo();
                info.filePath = option.filePath;
                info.needRotate = option.needRotate;
                info.channel = option.channel;
                info.isPublic = option.isPublic;
                String type = NetworkStateUtil.getNetworkTypeInfo();
	            int maxSizeDefaultValue = 204800;
                // On a 2G network the caller's maxSize is ignored and the record keeps its default
                // of 204800; otherwise a non-positive maxSize falls back to the same value.
                if (!"2G".equals(type)) {
                    info.maxSize = option.maxSize > 0 ? option.maxSize : maxSizeDefaultValue;
                }
                info.needExif = option.needExif;
                info.isNeedOriginalImage = option.isNeedOriginalImage;
                info.fileType = FileType.IMAGE;
                info.source = option.source;
                info.ext = option.ext;
                info.biztype = option.biztype;
	            info.urlSuffix = option.urlSuffix;
                info.isAuthorization = option.isAuthorization;
                info.auth = option.auth;
                info.scene = option.scene;
                info.originalFileName = option.originalFileName;
                info.logMap = new HashMap();
                uploadList.add(info);
            }
        }
        if (config == null) {
            config = new ExtraConfig();
        }
	    internalUploadFileList(uploadList, config);
    }

    /**
     * Starts a batch: clears results and the cancelled flag, then starts every file at once in
     * concurrent mode, or only file 0 in sequential mode, where each finished file starts the
     * next. The batch metric counts the files and takes its base fields from the first one. Each
     * file gets a new InternalUploadCallBack, but all of them write to the same instance fields.
     */
    private void internalUploadFileList(final ArrayList<UploadFileInfo> uploadList, ExtraConfig config) {
        setUploadingStatus(true);
        resetCancelledFlag();
        if (config.isConcurrent) {
            for (int index = 0; index < uploadList.size(); index++) {
                uploadImageFile(false, uploadList, config, getInternalUploadCallBack(), index);
            }
        } else {
            uploadImageFile(false, uploadList, config, getInternalUploadCallBack(), 0);
        }
        HashMap<String, String> businessLog = new HashMap<>();
        HashMap<String, String> ubtMap = config.ubtMap;
        if (ubtMap != null) {
            for (Map.Entry<String, String> entry : ubtMap.entrySet()) {
                businessLog.put(entry.getKey(), entry.getValue());
            }
        }
        businessLog.put("img_count", String.valueOf(uploadList.size()));
        businessLog.putAll(getLogBaseMap(uploadList.get(0)));
        UBTLogUtil.logMetric("o_img_upload", 0.0, businessLog);
    }

    /**
     * Turns each file's outcome into an UploadResultInfo on the UI thread, logs it and marks the
     * file's status. It then either completes the batch or, in sequential mode, starts the next
     * file. Nothing happens once cancelled or without a listener, so in sequential mode the
     * remaining files are not started.
     */
    class InternalUploadCallBack implements UploadResultCallBack {
        @Override
        public void onUploadFailed(final Response response, final Exception e, final ArrayList<UploadFileInfo> list, final ExtraConfig config, final int index) {
            if (mCallBack != null && !mCancelled) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        UploadResultInfo info = new UploadResultInfo();
                        UploadFileInfo uploadFileInfo = list.get(index);
                        info.localFilePath = uploadFileInfo.filePath;
                        info.remoteFilePath = "";
                        info.remoteFileName = "";
                        info.uploadResult = false;
                        mCallBack.process(info);
                        HashMap<String, String> businessLog = new HashMap<>();
                        info.isCompressed = isCompressedFun(uploadFileInfo);
                        businessLog.put("size", String.valueOf(uploadFileInfo.sizeKb));
                        businessLog.put("img", uploadFileInfo.filePath);
                        businessLog.put("r_path", uploadFileInfo.compressedFilePath);
                        businessLog.put("isAuthorization", "" + uploadFileInfo.isAuthorization);
                        businessLog.put("isNeedOriginalImage", "" + uploadFileInfo.isNeedOriginalImage);
                        String error_code = "";
                        String status_code = "";
                        StringBuilder failReason = new StringBuilder("FailReason : ");
                        // fail_reason example: a 500 response with an IOException gives
                        // "FailReason : 500 & e_Class: class java.io.IOException & e_Message: ...
                        // & e_Cause: null".
                        if (response != null) {
                            failReason.append(response.code());
                        }
                        if (e != null) {
                            failReason.append(" & " + "e_Class: " + e.getClass());
                            failReason.append(" & " + "e_Message: " + e.getMessage());
                            failReason.append(" & " + "e_Cause: " + e.getCause());
                            if (e.getCause() != null&&e.getCause() instanceof CTHTTPException) {
                                status_code = ""+((CTHTTPException) e.getCause()).errorCode;
                            }
                            if (e instanceof SOAIOExceptionV2) {
                                SOAIOExceptionV2 ee = (SOAIOExceptionV2) e;
                                if (ee.response != null) {
                                    businessLog.put("e_response", ee.response.toString());
                                    error_code = "" + ((SOAIOExceptionV2) e).response.code();
                                }
                            }
                            businessLog.put("e_StackTrace", ThreadUtils.getStackTraceString(e.getStackTrace()));
                        }
                        HashMap<String, String> ubtMap = config.ubtMap;
                        if (ubtMap != null) {
                            for (Map.Entry<String, String> entry : ubtMap.entrySet()) {
                                businessLog.put(entry.getKey(), entry.getValue());
                            }
                        }
                        // error_code prefers the HTTP code carried by an SOAIOExceptionV2
                        // response, falls back to the errorCode of a CTHTTPException cause, and is
                        // otherwise empty.
                        businessLog.put("error_code", TextUtils.isEmpty(error_code) ? status_code : error_code);
                        businessLog.put("status_code", status_code);
                        businessLog.put("fail_reason", failReason.toString());
                        businessLog.putAll(getLogBaseMap(uploadFileInfo));
                        UBTLogUtil.logMetric("o_single_img_upload_fail", 0F, businessLog);
                        info.erroReason = failReason.toString();
                        uploadFileInfo.resultStatus = UploadResultStatus.UPLOAD_FAIL;
                        mInternalResultList.add(info);
                        // complete receives mInternalResultList itself, and
                        // setUploadingStatus(false) clears that same list right after complete
                        // returns.
                        if (isAllFileUploadResult(list)) {
                            mCallBack.complete(mInternalResultList);
                            addCompleteLog(mInternalResultList, uploadFileInfo, (System.currentTimeMillis() - list.get(0).startTime) / 1000.0, config);
                            setUploadingStatus(false);
                        } else {
                            // In sequential mode files finish in input order, so when not all are
                            // done, index + 1 is the next file not yet started.
                            if (!config.isConcurrent && !mCancelled)
                                uploadImageFile(false, list, config, getInternalUploadCallBack(), index + 1);
                        }
                    }
                });
            }
        }

        @Override
        public void onUploadSucceed(final ArrayList<UploadFileInfo> list, final ExtraConfig config, final UploadResultInfo result, final int index) {
            if (mCallBack != null && !mCancelled) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A new result is built so the listener gets the local path together with
                        // the server's fields and the compression flag.
                        UploadResultInfo info = new UploadResultInfo();
                        UploadFileInfo uploadFileInfo = list.get(index);
                        info.localFilePath = uploadFileInfo.filePath;
                        info.remoteFilePath = result.remoteFilePath;
                        info.remoteFileName = result.remoteFileName;
                        info.bitrate = result.bitrate;
                        info.codec = result.codec;
                        info.width = result.width;
                        info.height = result.height;
                        info.duration = result.duration;
                        info.fps = result.fps;
	                    info.resultJSONObject = result.resultJSONObject;
                        info.uploadResult = true;
                        info.isCompressed = isCompressedFun(uploadFileInfo);
                        mCallBack.process(info);
                        HashMap<String, String> businessLog = new HashMap<>();
                        double duringTime = (System.currentTimeMillis() - list.get(index).startTime) / 1000.0;
                        HashMap<String, String> ubtMap = config.ubtMap;
                        if (ubtMap != null) {
                            for (Map.Entry<String, String> entry : ubtMap.entrySet()) {
                                businessLog.put(entry.getKey(), entry.getValue());
                            }
                        }
                        // The success metric is logged only when a positive duration was measured.
                        if (duringTime > 0) {
                            businessLog.put("duration", String.valueOf(duringTime));
                            businessLog.put("r_fileContent", info.resultJSONObject != null ? info.resultJSONObject.toString() : "");
                            businessLog.putAll(getLogBaseMap(uploadFileInfo));
                            UBTLogUtil.logMetric("o_single_img_upload_ok", 0.0, businessLog);
                        }
                        uploadFileInfo.resultStatus = UploadResultStatus.UPLOAD_SUCCESS;
                        mInternalResultList.add(info);
                        if (isAllFileUploadResult(list)) {
                            mCallBack.complete(mInternalResultList);
                            addCompleteLog(mInternalResultList, uploadFileInfo, (System.currentTimeMillis() - list.get(0).startTime) / 1000.0, config);
                            setUploadingStatus(false);
                        } else {
                            if (!config.isConcurrent && !mCancelled)
                                uploadImageFile(false, list, config, getInternalUploadCallBack(), index + 1);
                        }
                    }
                });
            }
        }
    }

    /**
     * Logs one batch metric: o_img_upload_ok when every collected result succeeded, otherwise
     * o_img_upload_fail. It includes the result count, the batch duration in seconds and the
     * fields of the last file to finish.
     */
    private void addCompleteLog(ArrayList<UploadResultInfo> mInternalResultList, UploadFileInfo info, double duration, ExtraConfig config) {
        if (mInternalResultList == null || mInternalResultList.size() == 0 || info == null)
            return;
        HashMap<String, String> businessLog = new HashMap<>();
        HashMap<String, String> ubtMap = config.ubtMap;
        if (ubtMap != null) {
            for (Map.Entry<String, String> entry : ubtMap.entrySet()) {
                businessLog.put(entry.getKey(), entry.getValue());
            }
        }
        businessLog.put("BU", info.channel);
        businessLog.put("img_count", String.valueOf(mInternalResultList.size()));
        businessLog.put("duration", String.valueOf(duration));
	    businessLog.put("mediaType", String.valueOf(info.fileType));
        boolean isAllSuccess = true;
        String tag;
        // The loop stops at the first failed result, and isAllSuccess never turns back to true.
        for (int i = 0; i < mInternalResultList.size(); i++) {
            if (!isAllSuccess) {
                break;
            }
            if (!isAllSuccess || !mInternalResultList.get(i).uploadResult) {
                isAllSuccess = false;
            }
        }
        if (isAllSuccess) {
            tag = "o_img_upload_ok";
        } else {
            tag = "o_img_upload_fail";
        }
        businessLog.put("hostAB", mUploadHostABTest);
        businessLog.putAll(getLogBaseMap(info));
        UBTLogUtil.logMetric(tag, 0.0, businessLog);
    }

    /**
     * Per-file outcome interface between the HTTP callbacks and InternalUploadCallBack; index
     * points into list.
     */
    interface UploadResultCallBack {
        void onUploadSucceed(ArrayList<UploadFileInfo> list, ExtraConfig config, UploadResultInfo result, int index);

        void onUploadFailed(Response response, Exception e, ArrayList<UploadFileInfo> list, ExtraConfig config, int index);
    }

    /**
     * Shared by the token and offset requests: result is the token in one case and the offset text
     * in the other.
     */
    interface TokenCallBack {
        void succeed(String result, int code);

        void failed(Response response, Exception e);
    }


    /**
     * Hex-encodes bytes as two lowercase digits per byte, high nibble first. Example: byte 0xAB
     * (-85) gives (b >>> 4) & 0xf = 0xa and b & 0xf = 0xb, so "ab"; masking with 0xf drops the
     * sign bits added when the byte widens to int.
     */
    public static String byte2str(byte[] file) {
        int len = file.length;
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < len; i++) {
            byte b = file[i];
            stringBuffer.append(hex[(b >>> 4) & 0xf]);
            stringBuffer.append(hex[b & 0xf]);
        }
        return stringBuffer.toString();
    }

	/**
	 * MD5 as lowercase hex through byte2str; if the digest cannot be created, the result is an
	 * empty string.
	 */
	private String getMD5A(byte[] data) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] array = messageDigest.digest(data);
			return byte2str(array);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Gives the same lowercase MD5 hex as getMD5A, built with Integer.toHexString and a left pad
	 * for single digits, e.g. 0x05 gives "5" and then "05". Null or empty data gives an empty
	 * string.
	 */
	private static String getMD5B(byte[] data) {
		if (data == null || data.length < 1) {
			return "";
		}
		String md5B = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] digest = messageDigest.digest(data);
			for (int i : digest) {
				String t = Integer.toHexString(i & 0xFF);
				if (t.length() == 1) {
					t = "0" + t;
				}
				md5B += t;
			}
			return md5B;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Picks the digest helper from the remote config: "B" in any letter case selects getMD5B, and
	 * anything else, including a missing config, selects getMD5A. The chosen method name is
	 * written into the log map.
	 */
	private String getMd5(byte[] data, Map businessLog) {
		String MD5Method = mImageUploadMCDConfig != null ? mImageUploadMCDConfig.MD5Method : "";
		if (businessLog != null) {
			businessLog.put("MD5Method", MD5Method);
		}
		if ("B".equalsIgnoreCase(MD5Method)) {
			return getMD5B(data);
		}
		return getMD5A(data);
	}

    /**
     * Returns the text after the last "/", e.g. "/a/b/c.jpg" gives "c.jpg"; a path without "/" is
     * returned whole because lastIndexOf gives -1. A null or empty path yields null.
     */
    public static String getFileName(String filePath) {
        if (StringUtil.emptyOrNull(filePath)) {
            return null;
        }
        int slashPos = filePath.lastIndexOf("/");
        return filePath.substring(slashPos + 1);
    }

    /**
     * Decodes only the image bounds, so no pixels are loaded, and parses the reported MIME type; a
     * file that does not decode as an image gives null.
     */
    private MediaType getMediaType(String fileName) {
        if (StringUtil.emptyOrNull(fileName)) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            if (options.outMimeType == null) {
                return null;
            }
            return MediaType.parse(options.outMimeType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a fresh callback for each file; all of them share the outer instance's fields.
     */
    private UploadResultCallBack getInternalUploadCallBack() {
        return new InternalUploadCallBack();
    }

	/**
	 * Base fields for every metric of one file. r_path is the sent path once known. size uses
	 * sizeKb when it is at least 1 and otherwise the length of that path's file, while originSize
	 * is the length of the original. The file's log map is copied in near the end, so its entries
	 * replace same-named base keys.
	 */
	public Map getLogBaseMap(UploadFileInfo uploadFileInfo) {
		Map resultMap = new HashMap<>();
		if (uploadFileInfo == null) {
			return resultMap;
		}
		String path = TextUtils.isEmpty(uploadFileInfo.compressedFilePath) ? uploadFileInfo.filePath : uploadFileInfo.compressedFilePath;
		resultMap.put("biztype", uploadFileInfo.biztype);
		resultMap.put("source", uploadFileInfo.source);
		resultMap.put("ext", uploadFileInfo.ext);
		resultMap.put("bu", uploadFileInfo.channel);
		resultMap.put("img", uploadFileInfo.filePath);
		resultMap.put("r_path", path);
		resultMap.put("hostAB", mUploadHostABTest);
		resultMap.put("mediaType", uploadFileInfo.mediaType != null ? uploadFileInfo.mediaType.toString() : "");
		resultMap.put("isNeedOriginalImage",uploadFileInfo.isNeedOriginalImage);
		// mode is "picture", "video" or "audio" by file type, and null when no type is set.
		String metric = uploadFileInfo.fileType == FileType.IMAGE ? "picture" : uploadFileInfo.fileType == FileType.VIDEO ? "video" : uploadFileInfo.fileType == FileType.AUDIO ? "audio" : null;
		resultMap.put("mode",metric);
        if(uploadFileInfo.isAuthorization) {
            resultMap.put("isNewApi", true);
            resultMap.put("verificationType", "credential");
        }else{
            resultMap.put("isNewApi", false);
            resultMap.put("verificationType", "token");
        }
		if(uploadFileInfo.sizeKb<1){
			try {
				File file = new File(path);
				long fileLength = file.length();
				resultMap.put("size", String.valueOf(fileLength / 1024.0));
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
        }else {
			resultMap.put("size",String.valueOf(uploadFileInfo.sizeKb));
		}
		try {
			File originalFile = new File(uploadFileInfo.filePath);
			long originalFileLength = originalFile.length();
			resultMap.put("originSize",String.valueOf(originalFileLength / 1024.0));
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

		if (uploadFileInfo.logMap != null) {
			resultMap.putAll(uploadFileInfo.logMap);
		}
		if (uploadFileInfo.compressedFilePath != null)
			resultMap.put("isCompressed", isCompressedFun(uploadFileInfo));
        return resultMap ;
	}

	/**
	 * Example: original file name "a b.jpg" gives "originalFilename,a b.jpg", URL-encoded to
	 * "originalFilename%2Ca+b.jpg"; no name gives an empty value.
	 */
	private String getUrlExtendMeta(UploadRequestInfo requestInfo) {
		String extend = null;
		if (requestInfo != null && !TextUtils.isEmpty(requestInfo.originalFileName)) {
			extend = "originalFilename,"+requestInfo.originalFileName;
		}
		String result = "";
		if (!TextUtils.isEmpty(extend)) {
			try {
				result = URLEncoder.encode(extend, "UTF-8");
			} catch (Exception e) {

			}
		}
		return result;
	}

	/**
	 * A non-empty suffix such as "k=v" is appended as "&k=v" to the token upload URL.
	 */
	private String getUrlSuffix(UploadRequestInfo requestInfo) {
		String result = "";
		if (requestInfo != null && !TextUtils.isEmpty(requestInfo.urlSuffix)) {
			result = "&"+requestInfo.urlSuffix;
		}
		return result;
	}

    /**
     * True only when a sent path was recorded and it differs from the original path.
     */
    private static boolean isCompressedFun(UploadFileInfo fileInfo) {
        boolean isCompressed = false;
        if (fileInfo.compressedFilePath == null || fileInfo.compressedFilePath.equals(fileInfo.filePath)) {
            isCompressed = false;
        } else {
            isCompressed = true;
        }
        return isCompressed;
    }

    /**
     * Deletes the temp folder holding the copies written by both compression steps.
     */
    public void cleanUp() {
        File file = new File(TEMP_FOLDER);
        if (file.exists()) {
            FileUtil.deleteFolderAndFile(file);
        }
    }

    /**
     * Replaces the callback of the upload under way, e.g. when a retried send takes it over.
     */
    public void updateCallBack(UploadFileListCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Cancels every tagged upload request, then sets the cancelled flag and clears the results.
     * Token and offset requests carry no tag and keep running, but their callbacks see the flag
     * and stop.
     */
    public void cancelAll() {
        LogUtil.d(TAG, "Cancel All");
        UBTLogUtil.logMetric("o_upload_cancel", 0.0, null);
        for (String key : mUploadTags) {
            mUploadClient.cancelRequest(key);
        }
        mUploadTags.clear();
        mCancelled = true;
        setUploadingStatus(false);
    }

    /**
     * A file above 20 MB is compressed into the temp folder with 20 MB as the limit. Smaller
     * files, empty paths and compressions that return nothing keep the given path, and a missing
     * file has length 0, so it passes through unchanged.
     */
    private String doCompressImageIfOverSize(String filePath, boolean needExif, boolean needRotate) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.length() > MAX_IMAGE_SIZE_LIMIT) {
                String destinationPath = null;
                String fileName = getFileName(filePath);
                String destFile = TEMP_FOLDER + "/thumbnail2" + "_" + System.currentTimeMillis() + "_" + fileName;
                destinationPath = ImageHandleUtil.compressImage(filePath, destFile, MAX_IMAGE_SIZE_LIMIT, needExif, needRotate);
                if (!TextUtils.isEmpty(destinationPath)) {
                    filePath = destinationPath;
                }
            }
        }
        return filePath;
    }

    /**
     * UTF-8 bytes as Base64 without line breaks (NO_WRAP), so the value fits in a single header
     * line; null gives "".
     */
    private static String stringToBase64(String str) {
        if (str == null) {
            return "";
        }else{
	        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8),android.util.Base64.NO_WRAP);
        }
    }

    /**
     * Builds an Authorization value from a scheme word followed by four parts joined by "/": a
     * 32-digit hex string from a UUID without dashes, the current time to the minute as 12 digits,
     * the channel, and Base64 of a basic credential that includes the user auth. Because of the
     * random part and the time, each call yields a new value.
     */
    private static String getAuthorization(String channel, Map authMap) {
	    String validateStr16 = UUID.randomUUID().toString().replace("-", "");
	    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
	    Calendar calendar = Calendar.getInstance();
	    String timeStr12 = format.format(calendar.getTime());

	    String basicAuth = "auth-example:" + AppInfoConfig.getUserAuth();
	    String authorization = "Nephele " + validateStr16
			    + "/" + timeStr12 +
			    "/" + channel +
			    "/" + stringToBase64(basicAuth);

	    // the credential is not written into the log map
	    return authorization;
    }

	public static String getPreviewImageUrlItem(String channel, String auth, String url) {
		if (url == null) {
			return "";
		}
		if (TextUtils.isEmpty(auth)) {
			auth = getAuthorization(channel, null);
		}
		String resultUrl = url;
		try {
			String auth64 = URLEncoder.encode(auth, "UTF-8");
			Uri uri = Uri.parse(url);
			String separator = uri.getQuery() != null ? "&" : "?";
			resultUrl = url + (separator + "auth=" + auth64);
		} catch (Exception ex) {
			ex.printStackTrace();
			resultUrl = null;
		}
		if (TextUtils.isEmpty(resultUrl)) {
			return url;
		}
		return resultUrl;
	}

	/**
	 * Maps each URL of the param to its preview form in the same order, then logs the input and
	 * output as JSON; a null param or URL list yields an empty list.
	 */
	public static ArrayList<String> combinePreviewImageUrl(PreviewImageParam param) {
		if (param == null || param.getUrls() == null) {
			return new ArrayList<>();
		}
		ArrayList<String> resultList = new ArrayList<>();
		for (String url : param.getUrls()) {
			String resultUrl = getPreviewImageUrlItem(param.getChannel(), param.getAuth(), url);
			resultList.add(resultUrl);
		}
        Map logMap = new HashMap<>();
		logMap.put("requestParam", JSON.toJSONString(param));
		logMap.put("resultData", JSON.toJSONString(resultList));
		UBTLogUtil.logDevTrace("o_bbz_img_upload_combine_preview_url", logMap);
		return resultList;
	}

	/**
	 * Dev trace of how an image upload was started: the raw params, the calling platform's name
	 * (or "") and the unified-upload switch.
	 */
	public static void logUploadImagesInit(String procParamsJson, InvokFromPlatform platform) {

		Map<String, Object> logMap = new HashMap<>();
		logMap.put("params",procParamsJson);
		logMap.put("callFromPlatform",platform!=null?platform.getName():"");
		logMap.put("CTUnified", UploadImagesPluginUtil.isCTUnifiedUploadImages());
		CTMediaToolsLogApiProvider.logDevTrace("o_bbz_image_upload_init", logMap);
	}

	/**
	 * Read and set back to true by uploadImageFileList.
	 */
	public static boolean isCallFromNativeFroLog = true;

	/**
	 * Backup upload of content the server refused. It runs only when enabled in the remote config
	 * and the reply JSON has Code "4003"; it then posts the same bytes to a separate file endpoint
	 * and logs the reply. Failures of that post are ignored.
	 */
	private void uploadMd5ErrorFile(UploadRequestInfo requestInfo, String responseContent) {
		if (mImageUploadMCDConfig == null || !mImageUploadMCDConfig.isUploadMd5ErrorFile) {
			return;
		}
		if (requestInfo == null || responseContent == null) {
			return;
		}
		try {
			JSONObject responseJson = new JSONObject(responseContent);
			String errorCode = responseJson.optString("Code");
			if (!"4003".equals(errorCode)) {
				return;
			}
		} catch (Exception ex) {
			return;
		}
		HashMap<String, String> header = new HashMap<>();
		header.put("content-type", "application/nep");
		String requestUrl = "https://upload.example/file/v1/api/upload?channel=bbz_baseframework";

		// The window starts at 0 and uses the request's current byteCount, with a 30000 ms
		// timeout.
		CtripHTTPClientV2.getInstance().asyncPostWithMediaContent(requestUrl, null, requestInfo.content, 0, (int) requestInfo.byteCount, header, new CtripHTTPCallbackV2() {
			@Override
			public void onFailure(CtripHttpFailure failure) {

			}

			@Override
			public void onResponse(CtripHttpResponse response) throws IOException {
				Map logMap = new HashMap<>();
				if (requestInfo.logMap != null) {
					logMap.putAll(requestInfo.logMap);
				}
				logMap.put("re_requestUrl",requestUrl);
				logMap.put("re_ByteCount",requestInfo.byteCount);
				logMap.put("re_responseString",response.getResponseString());
				UBTLogUtil.logDevTrace("o_img_upload_refuse_backups", logMap);
			}
		}, 30000);
	}
}
