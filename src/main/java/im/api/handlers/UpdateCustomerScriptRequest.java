/*
 * Sends the updateCustomerScript call, answering false to the base class's shouldUnescape check.
 * It posts SUCCESS with a null result without reading the response.
 */
package im.api.handlers;

import com.ctrip.implus.lib.callback.ResultCallBack;

import app.request.BaseRequest;

public class UpdateCustomerScriptRequest extends BaseRequest<Object> {

    @Override
    public String getMethodName() {
        return "updateCustomerScript";
    }

    @Override
    public boolean shouldUnescape() {
        return false;
    }


    @Override
    public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
        postResult(ResultCallBack.StatusCode.SUCCESS, null);
    }
}
