/*
 * Sends the "saveWordsAboves" request and, on success, posts SUCCESS with a null result without
 * inspecting the reply body.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;

import app.request.BaseRequest;

public class SaveWordsAboveHandler extends BaseRequest<Object> {
    @Override
    public String getMethodName() {
        return "saveWordsAboves";
    }

    @Override
    public void onSuccess(JSONObject data) {
        postResult(ResultCallBack.StatusCode.SUCCESS, null);
    }
}
