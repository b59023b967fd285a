/*
 * Sends one file's bytes to the upload service over HTTP and reports the resulting URL and file
 * name, or a failure, through UploadResultCallback. upload builds the URL from the model's
 * channel, isPublic and scene. It builds headers with the content type, the length, an MD5
 * checksum and an authorization value, and records the URL and headers in a failReason map before
 * sending. Each response branch ends in reportResult, which adds the codes and message as
 * failReason JSON and calls back. On success it passes the URL and file name; on every failure it
 * passes nulls.
 */
package ctrip.business.file.fileupload;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.SOAIOExceptionV2;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.httpv2.badnetwork.BadNetworkConfig;
import ctrip.business.FeatureToggle;
import ctrip.business.file.fileupload.model.FileModel;
import ctrip.foundation.config.AppInfoConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Nephele HTTP 上传客户端。
 *
 * <p>负责拼装上传 URL、Header（Crc/Authorization 等），通过 {@link CTHTTPClient}
 * 发起请求，并将服务端返回的文件地址与失败原因回传给调用方。
 */
class NepheleClient {

    /** 上传结果回调 */
    interface UploadResultCallback {
        /**
         * @param url        上传成功的云路径
         * @param fileName   上传到云上的文件名
         * @param failReason 失败原因（成功时为空）
         */
        void onUploadResult(String url, String fileName, Map<String, Object> failReason);
    }

    /**
     * 回传文件上传结果（成功回传 url/fileName，失败时 url/fileName 为 null）
     */
    static void reportResult(String url, String fileName, int httpCode, int apolloCode,
                             String messageDetail, Map<String, Object> failReason,
                             UploadResultCallback callback) {
        // With a null callback no one is told, and the failReason map is left unchanged.
        if (callback == null) {
            return;
        }
        // This is added even on success, with the status code as both codes and a null message.
        failReason.putAll(FileUploadLog.failReasonMap(httpCode, apolloCode, messageDetail));
        callback.onUploadResult(url, fileName, failReason);
    }

    /**
     * 拼接字节数组为 16 进制字符串
     */
    private static String toHex(byte[] a) {
        char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        final int l = a.length;
        final StringBuilder out = new StringBuilder();
        // Each byte becomes two lowercase hex digits, high nibble first. For example, byte 0xA3
        // (-93) gives 'a' from (0xF0 & a) >>> 4 = 10 and '3' from 0x0F & a = 3.
        for (int i = 0; i < l; i++) {
            out.append(DIGITS[(0xF0 & a[i]) >>> 4]);
            out.append(DIGITS[0x0F & a[i]]);
        }
        return out.toString();
    }

    /**
     * 构造上传请求的 HTTP Header（Content-Type / Crc / Authorization）
     */
    private static HashMap<String, String> buildHeaders(byte[] data, String contentType,
                                                        String channel, String authorization) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", contentType);
        // With null data only Content-Type is set; Content-Length, Crc and Authorization are
        // skipped.
        if (data != null) {
            headers.put("Content-Length", String.valueOf(data.length));
            // Crc 为 16 进制的 MD5 摘要
            headers.put("Crc", md5Hex(data));
            headers.put("Authorization", buildAuthorization(authorization, channel));
        }
        return headers;
    }

    /**
     * 构造上传 URL（按环境选择 host，并拼接 channel/public/scene）
     */
    private static String buildUploadUrl(String channel, String internetHost, String scene) {
        // The feature toggle chooses between two production hosts; test environments ignore it and
        // use the FAT or UAT test host.
        String featureToggle = FeatureToggle.getInstance().isEnabled() ? "https://files-cdn.example" : "https://files.example";
        String host = Env.isTestEnv()
                ? (Env.isFAT() ? "http://upload.fat.test.example"
                : "http://upload.uat.test.example")
                : featureToggle;
        StringBuilder url = new StringBuilder();
        url.append(host).append("/file/v2/api/upload?");
        // channel is always present. For example, channel c with an empty isPublic and scene s
        // gives ...upload?channel=c&scene=s.
        url.append("channel=").append(channel);
        if (!TextUtils.isEmpty(internetHost)) {
            // The same isPublic value fills both public and internet_host.
            url.append("&public=").append(internetHost);
            url.append("&internet_host=").append(internetHost);
        }
        if (!TextUtils.isEmpty(scene)) {
            url.append("&scene=").append(scene);
        }
        return url.toString();
    }

    /**
     * 上传二进制数据，回调返回上传后的链接与文件名。
     *
     * @param data     文件字节数据
     * @param model    文件信息模型（含 channel/public/scene/authorization 等）
     * @param callback 上传结果回调（成功/失败均会回调）
     */
    static void upload(byte[] data, final FileModel model, final UploadResultCallback callback) {
        // One map collects the request details and, through reportResult, the failure reason. It
        // is handed to the callback on every outcome.
        final Map<String, Object> failReason = new HashMap<>();
        String url = buildUploadUrl(model.channel, model.isPublic, model.scene);
        HashMap<String, String> headers = buildHeaders(
                data,
                resolveContentType(model.contentType, model.filePath),
                model.channel,
                model.authorization);
        // The URL and headers are stored as strings, so the per-file log shows what was sent.
        failReason.put("requestUrL", url);
        failReason.put("requestHeader", headers.toString());
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequest(url, data, JSONObject.class);
        request.httpHeaders(headers);
        BadNetworkConfig badNetworkConfig = new BadNetworkConfig(true);
        badNetworkConfig.sendWhenAppIsBackground = true;
        request.setBadNetworkConfig(badNetworkConfig);
        request.timeout(1000 * 90);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<JSONObject>() {
            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                int statusCode = response.statusCode;
                // Only 200 counts as success. Any other code, such as 201 or 413, reports a
                // failure with the message response.statusCode=<code>.
                if (statusCode == 200) {
                    try {
                        // A null body fails inside the try and goes to the catch. A 200 response
                        // without a url key passes a null URL, which the task then counts as
                        // failed.
                        JSONObject responseBody = JSON.parseObject(response.responseBean.toJSONString());

                        String ossUrl = responseBody.getString("url");
                        String filename = responseBody.getString("file_name");
                        //回传文件链接
                        reportResult(ossUrl, filename, statusCode, statusCode, null, failReason, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        reportResult(null, null, statusCode, statusCode, e.toString(), failReason, callback);
                    }
                } else {
                    reportResult(null, null, statusCode, statusCode, "response.statusCode=" + statusCode, failReason, callback);
                }
            }

            @Override
            public void onError(CTHTTPError error) {
                // The defaults of -1 remain when the error carries no details.
                int statusCode = -1;
                int apolloError = -1;
                String errorMsg = null;
                try {
                    statusCode = error.statusCode;
                    if (error.exception != null) {
                        errorMsg = error.exception.toString();
                        // Only a cause of type SOAIOExceptionV2 supplies a separate response code
                        // and message. Otherwise httpCode is the error's status and apolloCode
                        // stays -1.
                        if (error.exception.getCause() instanceof SOAIOExceptionV2) {
                            SOAIOExceptionV2 soaException = (SOAIOExceptionV2) error.exception.getCause();
                            apolloError = soaException.response.code();
                            errorMsg = errorMsg + "," + soaException.response.message();
                        }
                    }
                } catch (Exception e) {
                    errorMsg += ", catch Exception" + e.toString();
                }
                // Every error path reports a null URL and file name.
                reportResult(null, null, statusCode, apolloError, errorMsg, failReason, callback);
            }
        });
    }

    /**
     * 拼接鉴权 Header：优先使用调用方的 Authorization，
     * 否则按 {@code Nephele uuid/时间戳/channel/密文} 规则自行生成
     */
    private static String buildAuthorization(String authorization, String channel) {
        // A value supplied by the caller is used unchanged; otherwise a new value is built for
        // each request.
        if (!TextUtils.isEmpty(authorization)) {
            return authorization;
        }
        // 32 hex characters: a random UUID without its four dashes.
        String xtoken = UUID.randomUUID().toString().replace("-", "");
        // 12 digits: year, month, day, hour and minute of the current local time.
        String time = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA).format(Calendar.getInstance().getTime());
        // The user auth value from AppInfoConfig, behind a fixed prefix, is Base64-encoded.
        String ciphertext = base64Encode("auth-example:" + AppInfoConfig.getUserAuth());
        // After the scheme word come four slash-separated parts: token, time, channel and encoded
        // credentials.
        return "Nephele " + xtoken + "/" + time + "/" + channel + "/" + ciphertext;
    }

    /**
     * 解析请求对应的 Content-Type（调用方未指定时按文件后缀推断）
     */
    private static String resolveContentType(String contentType, String filePath) {
        String type = null;
        try {
            // With no explicit type, the file suffix is looked up. For example, a.jpg gives the
            // suffix jpg, and a path without a dot uses an empty suffix.
            if (TextUtils.isEmpty(contentType)) {
                int index = filePath.lastIndexOf('.');
                String suffixName = index == -1 ? "" : filePath.substring(index + 1);
                type = ContentType.getContentTypeBySuffix(suffixName);
            } else {
                // An explicit value is first tried as a suffix. If the lookup finds nothing, the
                // value itself is returned, so a full type string passes through.
                type = ContentType.getContentTypeBySuffix(contentType);
                if (TextUtils.isEmpty(type)) {
                    return contentType;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * 计算数据 MD5 并返回 16 进制字符串
     */
    private static String md5Hex(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(data);
            return toHex(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the Crc header is an empty string rather than absent.
            return "";
        }
    }

    /**
     * Base64 编码（无换行）
     */
    @SuppressWarnings("SameParameterValue")
    private static String base64Encode(String string) {
        if (string == null) {
            return "";
        }
        // NO_WRAP keeps the encoded text on one line, so it fits inside a single header value.
        return Base64.encodeToString(string.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

}
