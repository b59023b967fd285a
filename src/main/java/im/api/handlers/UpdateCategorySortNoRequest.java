/*
 * Sends the updateCategorySortNo call; onSuccess ignores the response body and posts SUCCESS with
 * a null result.
 */
package im.api.handlers;

import com.ctrip.implus.lib.callback.ResultCallBack;

import app.request.BaseRequest;

public class UpdateCategorySortNoRequest extends BaseRequest<Object> {

    @Override
    public String getMethodName() {
        return "updateCategorySortNo";
    }


    @Override
    public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
        postResult(ResultCallBack.StatusCode.SUCCESS, null);
    }
}
