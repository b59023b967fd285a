/*
 * Posts a hotel recommendation request to a caller-given URL and hands the raw JSON reply to the
 * callback.
 */
package ctrip.android.imlib.sdk.implus.ai;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;

import org.json.JSONObject;

public class AIRecHotelAPI {

    /**
     * 获取酒店推荐的原始响应
     */
    public static void sendGetRec(String url, String metaRequestData, IMResultCallBack<JSONObject> callBack) {
        // A null or empty url reports FAILED with a NullPointerException, and nothing is sent.
        if (TextUtils.isEmpty(url)) {
            if (callBack != null) {
                callBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, new NullPointerException("url is null"));
            }
            return;
        }

        try {
            // Wraps the metadata string under the single key requestJsonBody, then reparses it
            // into a fastjson object, the type passed to asyncPostRequest. The post uses a 15,000
            // ms timeout.
            JSONObject requestObj = new JSONObject();
            requestObj.put("requestJsonBody", metaRequestData);
            com.alibaba.fastjson.JSONObject responseObj = JSON.parseObject(requestObj.toString());
            IMHttpClientManager.instance().asyncPostRequest(url, responseObj, callBack, 15*1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
