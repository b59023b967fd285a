/*
 * Ignores the response body and posts SUCCESS with null through postResultAsync, so callers only
 * learn that the call succeeded.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;

import app.request.BaseRequest;

public class StartChatC2O extends BaseRequest<Object> {

    @Override
    public String getMethodName() {
        return "startChatC2O";
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        postResultAsync(ResultCallBack.StatusCode.SUCCESS, null);
    }
}
