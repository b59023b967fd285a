/*
 * Sends the updateCustomerScriptSort call and posts SUCCESS with a null result on success without
 * looking at the response body.
 */
package im.api.handlers;

import com.ctrip.implus.lib.callback.ResultCallBack;

import app.request.BaseRequest;

public class UpdateCustomerScriptSortRequest extends BaseRequest<Object> {

    @Override
    public String getMethodName() {
        return "updateCustomerScriptSort";
    }


    @Override
    public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
        postResult(ResultCallBack.StatusCode.SUCCESS, null);
    }
}
