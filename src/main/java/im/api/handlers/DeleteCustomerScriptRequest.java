/*
 * Sends the deleteCustomerScript call and discards the response body; onSuccess always posts
 * SUCCESS with a null result, and business failures are left entirely to the base request.
 */
package im.api.handlers;

import com.ctrip.implus.lib.callback.ResultCallBack;

import app.request.BaseRequest;

public class DeleteCustomerScriptRequest extends BaseRequest<Object> {

    @Override
    public String getMethodName() {
        return "deleteCustomerScript";
    }


    @Override
    public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
        postResult(ResultCallBack.StatusCode.SUCCESS, null);
    }
}
