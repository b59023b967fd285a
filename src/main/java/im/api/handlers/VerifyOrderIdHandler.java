/*
 * Posts the boxed "success" flag of the "verifyOrderId" reply with SUCCESS status; it is null, not
 * false, when the key is missing.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;

import app.request.BaseRequest;

public class VerifyOrderIdHandler extends BaseRequest<Boolean> {
    @Override
    public String getMethodName() {
        return "verifyOrderId";
    }

    @Override
    public void onSuccess(JSONObject data) {
        postResult(ResultCallBack.StatusCode.SUCCESS, data.getBoolean("success"));
    }
}
