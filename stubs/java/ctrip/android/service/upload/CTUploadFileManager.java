// Stand-in for the travel platform's upload service client: sends bytes to the platform's file
// service (the same /file/v2/api/upload host as the app's file uploader) under the model's channel
// and file name; the answer ({"url", "file_name"}) goes to the callback.
package ctrip.android.service.upload;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;

public class CTUploadFileManager {
    private static final CTUploadFileManager instance = new CTUploadFileManager();

    public static CTUploadFileManager getInstance() {
        return instance;
    }

    public void uploadFile(byte[] data, String contentType, CTUploadFileImageModel model, final CTUploadFileImageCallback callback) {
        if (data == null || model == null) {
            if (callback != null) {
                callback.onResult(CTUploadFileImageCallback.ResultStatus.FAIL, null);
            }
            return;
        }
        String host = Env.isTestEnv() ? (Env.isFAT() ? "http://upload.fat.test.example" : "http://upload.uat.test.example")
                : "https://files.example";
        String url = host + "/file/v2/api/upload?channel=" + model.channel + "&filename=" + model.filename;
        CTHTTPRequest<String> request = CTHTTPRequest.buildHTTPRequest(url, data, String.class);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", contentType);
        request.httpHeaders(headers).timeout(60000).setCallbackToMainThread(false);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<String>() {
            @Override
            public void onResponse(CTHTTPResponse<String> response) {
                if (callback == null) {
                    return;
                }
                try {
                    callback.onResult(CTUploadFileImageCallback.ResultStatus.SUCCESS, new org.json.JSONObject(response.responseBean));
                } catch (org.json.JSONException e) {
                    callback.onResult(CTUploadFileImageCallback.ResultStatus.FAIL, null);
                }
            }

            @Override
            public void onError(CTHTTPError<String> error) {
                if (callback != null) {
                    callback.onResult(CTUploadFileImageCallback.ResultStatus.FAIL, null);
                }
            }
        });
    }
}
