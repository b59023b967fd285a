/*
 * Implements the four steps of a chunked video upload: creating an upload id, sending single
 * parts, asking which parts have arrived, and completing the upload. The create, status and
 * complete calls go through the shared CTHTTPClient and report through UploadCallback. That
 * callback's data argument is a converted model on success, but the raw CTHTTPError or
 * CTHTTPResponse otherwise. uploadBlock instead runs a blocking OkHttp call on the caller's thread
 * and reports through the status manager's block callback. The status, block and complete calls
 * take the upload id that createUploadId delivers and look up its host through
 * VideoUploadStatusManager.
 */
package app.videoupload;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.httpv2.badnetwork.BadNetworkConfig;
import ctrip.business.videoupload.bean.VideoBlockUploadStatus;
import ctrip.business.videoupload.bean.VideoFileUploadErrorMessage;
import ctrip.business.videoupload.bean.VideoUploadRequestResult;
import ctrip.business.videoupload.http.request.BlockUploadStatusListRequestV3;
import ctrip.business.videoupload.http.request.CreateUploadIdRequestV3;
import ctrip.business.videoupload.http.request.UploadCompleteRequestV3;
import ctrip.business.videoupload.http.request.VideoProgressRequestBodyV3;
import ctrip.business.videoupload.http.response.CreateUploadIdResponseV3;
import ctrip.business.videoupload.http.response.GetBlockUploadStatusResponseV3;
import ctrip.business.videoupload.http.response.UploadBaseHttpResponseV3;
import ctrip.business.videoupload.http.response.VideoUploadCompleteResponse;
import ctrip.business.videoupload.http.response.VideoUploadCompleteResponseV3;
import ctrip.business.videoupload.manager.VideoUploadStatusManager;
import ctrip.business.videoupload.util.VideoUploadFileUtil;

import app.auth.util.NepheleAuth;
import app.auth.util.VideoUploadUrls;

import app.videoupload.model.VideoUploadBlockStatusResponse;
import app.videoupload.model.VideoUploadCreateResponse;

import app.videoupload.progress.UploadProgressListener;

import java.io.File;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class HttpVideoUploadApi implements VideoUploadApi {
   /**
    * Built once in the constructor and used only by uploadBlock; the other requests go through the
    * CTHTTPClient singleton instead.
    */
   private OkHttpClient httpClient;
    /**
     * Sent as the Authorization header, but only createUploadId attaches it.
     */
    private final String authToken;

    /**
     * The token is stored before the client is built; neither step makes a network call.
     */
    public HttpVideoUploadApi(String authTokenHeader) {
        this.authToken = authTokenHeader;
        initHttpClient();
    }

    /**
     * Does nothing for a null request or an empty token, so a missing token sends the request
     * without the header rather than failing.
     */
    private void addAuthHeader(CTHTTPRequest request, String authValue) {
        if (request == null || TextUtils.isEmpty(authValue)) {
            return;
        }
        Map<String, String> headers = request.getHttpHeaders();
        // The request may have no header map yet, so a new one is made and set back on the
        // request; without httpHeaders(...) a new map would be lost.
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("Authorization", authValue);
        request.httpHeaders(headers);
    }

    /**
     * Copies the service's snake_case status fields into the app model. The nested completion info
     * goes through convertCompleteContent, so a missing info block yields a null completeInfo, and
     * null content yields null.
     */
    private VideoUploadBlockStatusResponse convertBlockStatus(
        GetBlockUploadStatusResponseV3.GetBlockUploadStatusContent content) {
        if (content == null) {
            return null;
        }
        VideoUploadBlockStatusResponse response = new VideoUploadBlockStatusResponse();
        response.totalSize = content.total_size;
        response.partSize = content.part_size;
        response.parts = content.parts;
        response.complete = content.complete;
        response.completeInfo = convertCompleteContent(content.info);
        return response;
    }

    private VideoUploadCompleteResponse convertCompleteContent(
        VideoUploadCompleteResponseV3.VideoUploadCompleteContent content) {
        if (content == null) {
            return null;
        }
        VideoUploadCompleteResponse response = new VideoUploadCompleteResponse();
        response.file_name = content.file_name;
        // The service's preview_url becomes the model's url field.
        response.url = content.preview_url;
        response.size = content.size;
        response.video = content.video;
        response.audio = content.audio;
        return response;
    }

    /**
     * Codes 4004, 4005 and 4006 count as authentication failures; only createUploadId checks for
     * them.
     */
    private boolean isAuthError(UploadBaseHttpResponseV3 response) {
        return response != null
            && (response.Code == 4004 || response.Code == 4005 || response.Code == 4006);
    }

    /**
     * Success needs all three conditions: a body, non-null content and business Code 2000. An HTTP
     * 200 that carries another Code still falls into the failure branches.
     */
    private boolean isSuccessResponse(UploadBaseHttpResponseV3 response) {
        return response != null && response.getContent() != null && response.Code == 2000;
    }

    private void initHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // 设置超时时间（单位：毫秒）
        builder.connectTimeout(120000L, TimeUnit.MILLISECONDS);
        // All three timeouts are 120 seconds, giving a large block time to upload on a slow link
        // before OkHttp aborts the call.
        builder.readTimeout(120000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(120000L, TimeUnit.MILLISECONDS);

        // 设置连接池配置
        builder.connectionPool(new ConnectionPool(15, 60000L, TimeUnit.MILLISECONDS));

        // 强制使用HTTP/1.1协议
        builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));

        // 初始化客户端
        httpClient = builder.build();

    }

    /**
     * A fresh config is made for every request, with sending allowed while the app is in the
     * background.
     */
    private BadNetworkConfig createBadNetworkConfig() {
        BadNetworkConfig config = new BadNetworkConfig(true);
        config.sendWhenAppIsBackground = true;
        return config;
    }

    /**
     * Reports success only for HTTP 200 with a non-empty JSON body whose Code is 2000. Missing
     * Code, empty body, parse failures and any exception all return false.
     */
    private boolean isSuccessBody(Response response) {
        try {
            if (response == null || response.code() != 200 || response.body() == null) {
                return false;
            }
            BufferedSource source = response.body().source();
            // Buffers the whole body, then reads a clone of the buffer, so the bytes stay unread
            // and uploadBlock can still call body.string() afterwards.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Charset charset = Charset.forName("UTF-8");
            String body = buffer.clone().readString(charset);
            if (TextUtils.isEmpty(body)) {
                return false;
            }
            JSONObject json = JSON.parseObject(body);
            if (json.containsKey("Code")) {
                return 2000 == json.getInteger("Code");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The callback fires exactly once per call. It fires at once on the caller's thread for bad
     * input, and otherwise from the HTTP callback.
     */
    @Override
    public void createUploadId(final String fileToken, final long fileSize, final long partSize,
                               final UploadCallback callback) {
        // With no callback there is nowhere to report, so no request is sent.
        if (callback == null) {
            return;
        }
        // Only negative sizes are rejected, so a fileSize or partSize of 0 still goes to the
        // server.
        if (TextUtils.isEmpty(fileToken) || fileSize < 0L || partSize < 0L) {
            callback.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_FAILED, null);
            return;
        }
        BaseHTTPRequest request = new CreateUploadIdRequestV3(fileToken, fileSize, partSize);
        Class responseClass = CreateUploadIdResponseV3.class;
        CTHTTPRequest ctHttpRequest = CTHTTPRequest.buildHTTPRequest(request.getUrl(), request,
            responseClass);
        ctHttpRequest.setBadNetworkConfig(createBadNetworkConfig());
        addAuthHeader(ctHttpRequest, authToken);
        CTHTTPClient.getInstance().sendRequest(ctHttpRequest,
            new CTHTTPCallback<CreateUploadIdResponseV3>() {
                @Override
                public void onError(CTHTTPError error) {
                    // HTTP statuses 400 to 600 inclusive count as a plain failure. A null error or
                    // any other status, such as 0 for a connection that never got a reply, is
                    // reported as a network error so callers can treat it as retryable.
                    if (error != null && error.statusCode >= 400
                        && error.statusCode <= 600) {
                        callback.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_FAILED, error);
                    } else {
                        callback.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_NETWORK_ERROR, error);
                    }
                }

                @Override
                public void onResponse(CTHTTPResponse<CreateUploadIdResponseV3> response) {
                    CreateUploadIdResponseV3 resp = response.responseBean;
                    if (isSuccessResponse(resp)) {
                        // Only the upload id and upload host from the content are passed on; the
                        // rest of the response is dropped.
                        VideoUploadCreateResponse data = new VideoUploadCreateResponse(
                            resp.Content.upload_id, resp.Content.upload_host);
                        callback.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_SUCCESS, data);
                    } else if (isAuthError(resp)) {
                        // On failure the whole CTHTTPResponse is passed as data rather than the
                        // bean, so callers must check the status before casting.
                        callback.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_AUTH_CHECK_FAIL, response);
                    } else {
                        callback.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_FAILED, response);
                    }
                }

            });
    }


    @Override
    public void getBlockUploadStatus(final String uploadId, final UploadCallback callback) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(uploadId)) {
            callback.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_FAILED, null);
            return;
        }
        // The host comes from the status manager by upload id, so it must know this id.
        BaseHTTPRequest request = new BlockUploadStatusListRequestV3(
            VideoUploadStatusManager.getUploadHostByUploadId(uploadId), uploadId);
        Class responseClass = GetBlockUploadStatusResponseV3.class;
        CTHTTPRequest ctHttpRequest = CTHTTPRequest.buildHTTPRequest(request.getUrl(), request,
            responseClass);
        ctHttpRequest.setBadNetworkConfig(createBadNetworkConfig());
        // Forced to GET, unlike the create and complete requests, which keep the request object's
        // default method.
        ctHttpRequest.method(CTHTTPRequest.HTTPMethod.GET);
        CTHTTPClient.getInstance().sendRequest(ctHttpRequest,
            new CTHTTPCallback<GetBlockUploadStatusResponseV3>() {
                @Override
                public void onError(CTHTTPError error) {
                    if (error != null && error.statusCode >= 400
                            && error.statusCode <= 600) {
                        callback.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_FAILED, error);
                    } else {
                        callback.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_NETWORK_ERROR, error);
                    }
                }

                @Override
                public void onResponse(CTHTTPResponse<GetBlockUploadStatusResponseV3> response) {
                    GetBlockUploadStatusResponseV3 resp = response.responseBean;
                    if (isSuccessResponse(resp)) {
                        VideoUploadBlockStatusResponse data = convertBlockStatus(resp.content);
                        callback.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_SUCCESS, data);
                    } else {
                        callback.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_FAILED, response);
                    }
                }

            });
    }

    /**
     * Blocks the calling thread for the full upload, so it must not run on the main thread.
     * currentPartIndex is zero-based here and in every callback and progress report; only the URL
     * uses the one-based number.
     */
    @Override
    public void uploadBlock(final String uploadId, final File fileToUpload, final int currentPartIndex,
    final VideoUploadStatusManager.BlockUploadCallback callback) {
        if (callback == null) {
            return;
        }
        // A missing file, empty id or negative index is reported as a param-error failure without
        // any network call.
        if (fileToUpload == null || !(fileToUpload.exists()) || TextUtils.isEmpty(uploadId) || currentPartIndex < 0) {
            callback.onBlockUploadResult(uploadId, currentPartIndex,
                VideoBlockUploadStatus.VIDEO_BLOCK_UPLOAD_STATUS_FAILED,
                VideoFileUploadErrorMessage.VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR.errorDetail,
                "uploadVideoBlock param error");
            return;
        }
        // 服务端分片序号从1开始
        int nowCurrentPartIndex = currentPartIndex + 1;
        try {
            // Reads only the bytes of this part from the file; the file is expected to stay
            // unchanged between parts.
            byte[] chunkBytes = VideoUploadFileUtil.getBlockData(fileToUpload, currentPartIndex);
            VideoProgressRequestBodyV3 videoRequestBody = new VideoProgressRequestBodyV3(
                MediaType.parse("application/json"), chunkBytes,
                new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesWritten, long contentLength, long speed, boolean isDone) {
                        // Progress is forwarded with the zero-based index, so part 0 of the file
                        // reports as index 0 even though the URL says part 1.
                        VideoUploadStatusManager.updateUploadProgress(uploadId, bytesWritten, currentPartIndex, contentLength, speed, isDone);
                    }
                });
            Request request = new Request.Builder()
                .url(VideoUploadUrls.buildPartUploadUrl(VideoUploadStatusManager.getUploadHostByUploadId(uploadId), uploadId, nowCurrentPartIndex))
                .post(videoRequestBody)
                .addHeader("Content-MD5", VideoUploadFileUtil.getBlockMD5(chunkBytes))
                .build();
            // execute() runs synchronously; any IO failure here, or when reading the body later,
            // falls into the catch below.
            Response response = httpClient.newCall(request).execute();
            boolean isSuccess = isSuccessBody(response);
            if (isSuccess) {
                ResponseBody body = response.body();
                // The body can still be read here because isSuccessBody read only a clone of the
                // buffer.
                String successBodyJson = new String(body.string());
                callback.onBlockUploadResult(uploadId, currentPartIndex,
                    VideoBlockUploadStatus.VIDEO_BLOCK_UPLOAD_STATUS_SUCCESS,
                    successBodyJson, "");
            } else {
                String blockUploadFailedMsg = "isBlockItemUploadSuccess false";
                ResponseBody body = response.body();
                // The server's body, if any, becomes the failure message, with a fixed string as
                // the detail.
                String expMsg = body == null ? null : body.string();
                callback.onBlockUploadResult(uploadId, currentPartIndex,
                    VideoBlockUploadStatus.VIDEO_BLOCK_UPLOAD_STATUS_FAILED, expMsg,
                    blockUploadFailedMsg);

            }
        } catch (Exception exp) {
            // SSL and unknown-host errors are reported as network errors; every other exception,
            // including timeouts, is reported as a plain failure. Both carry the stack trace as
            // detail.
            if (exp instanceof SSLException || exp instanceof UnknownHostException) {
                callback.onBlockUploadResult(uploadId, currentPartIndex,
                    VideoBlockUploadStatus.VIDEO_BLOCK_UPLOAD_STATUS_NETWORK_ERROR, exp.getMessage(),
                    NepheleAuth.getStackTraceDetail(exp));
            } else {
                callback.onBlockUploadResult(uploadId, currentPartIndex,
                    VideoBlockUploadStatus.VIDEO_BLOCK_UPLOAD_STATUS_FAILED, exp.getMessage(),
                    NepheleAuth.getStackTraceDetail(exp));
            }
        }
    }

    /**
     * isMergeAudioVideo is not read; only the upload id, its host and the file MD5 go into the
     * request.
     */
    @Override
    public void completeUpload(String uploadId,boolean isMergeAudioVideo,String fileMD5, final UploadCallback callback) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(uploadId)) {
            callback.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_FAILED, null);
            return;
        }
        BaseHTTPRequest request = new UploadCompleteRequestV3(VideoUploadStatusManager.getUploadHostByUploadId(uploadId), uploadId,fileMD5);
        Class responseClass = VideoUploadCompleteResponseV3.class;
        CTHTTPRequest ctHttpRequest = CTHTTPRequest.buildHTTPRequest(request.getUrl(), request,
            responseClass);
        ctHttpRequest.setBadNetworkConfig(createBadNetworkConfig());
        CTHTTPClient.getInstance().sendRequest(ctHttpRequest,
            new CTHTTPCallback<VideoUploadCompleteResponseV3>() {
                @Override
                public void onError(CTHTTPError error) {
                    if (error != null && error.statusCode >= 400
                            && error.statusCode <= 600) {
                        callback.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_FAILED, error);
                    } else {
                        callback.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_NETWORK_ERROR, error);
                    }
                }

                @Override
                public void onResponse(CTHTTPResponse<VideoUploadCompleteResponseV3> response) {
                    VideoUploadCompleteResponseV3 resp = response.responseBean;
                    if (isSuccessResponse(resp)) {
                        // Hands back the converted completion info, such as file name, preview url
                        // and size.
                        VideoUploadCompleteResponse data = convertCompleteContent(resp.Content);
                        callback.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_SUCCESS, data);
                    } else {
                        callback.onResult(VideoUploadRequestResult.DATA_REQUEST_RESULT_FAILED, response);
                    }
                }
            });
    }

}
