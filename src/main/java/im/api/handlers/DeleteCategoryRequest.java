/*
 * Sends the deleteCategory call and ignores the response body; whenever onSuccess runs it posts
 * SUCCESS with a null result, so callers learn only that the call went through.
 */
package im.api.handlers;

import com.ctrip.implus.lib.callback.ResultCallBack;

import app.request.BaseRequest;

public class DeleteCategoryRequest extends BaseRequest<Object> {

    @Override
    public String getMethodName() {
        return "deleteCategory";
    }


    @Override
    public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
        postResult(ResultCallBack.StatusCode.SUCCESS, null);
    }
}
