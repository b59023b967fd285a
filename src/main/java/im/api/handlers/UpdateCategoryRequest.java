/*
 * Sends the updateCategory call and, whenever onSuccess is reached, posts SUCCESS with a null
 * result without reading the response.
 */
package im.api.handlers;

import com.ctrip.implus.lib.callback.ResultCallBack;

import app.request.BaseRequest;

public class UpdateCategoryRequest extends BaseRequest<Object> {

    @Override
    public String getMethodName() {
        return "updateCategory";
    }

    @Override
    public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
        postResult(ResultCallBack.StatusCode.SUCCESS, null);
    }
}
