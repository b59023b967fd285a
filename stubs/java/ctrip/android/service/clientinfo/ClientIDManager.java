// Stand-in for the travel platform's client-info service: asks the server (soa2 10290
// createClientID) for a new client id for this device and app. A device that already has one
// gets it back without a request unless a new one is forced.
package ctrip.android.service.clientinfo;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.foundation.util.DeviceUtil;

public class ClientIDManager {

    public interface OnGetClientResult {
        void onSuccess(String newClientID);

        void onFailed();
    }

    public static void sendCreateClientID(Context context, String appId, final OnGetClientResult callback, boolean forceNew) {
        String existing = ClientID.getClientID();
        if (!forceNew && existing != null && !existing.isEmpty()) {
            if (callback != null) {
                callback.onSuccess(existing);
            }
            return;
        }
        JSONObject body = new JSONObject();
        body.put("appId", appId);
        body.put("deviceId", DeviceUtil.getAndroidID());
        body.put("deviceModel", Build.MODEL);
        body.put("osVersion", Build.VERSION.RELEASE);
        body.put("packageName", context == null ? "" : context.getPackageName());
        CTHTTPRequest<JSONObject> request = CTHTTPRequest.buildHTTPRequest("10290/createClientID", body, JSONObject.class);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<JSONObject>() {
            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                String clientId = response.responseBean == null ? null : response.responseBean.getString("clientId");
                if (callback == null) {
                    return;
                }
                if (clientId == null || clientId.isEmpty()) {
                    callback.onFailed();
                } else {
                    callback.onSuccess(clientId);
                }
            }

            @Override
            public void onError(CTHTTPError<JSONObject> error) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }
}
