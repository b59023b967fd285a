/*
 * Reads the category object of the response as a FastReplyGroup and posts it as SUCCESS through
 * postResult. Success and business failure are both reported to ImTraceLogger.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.network.model.FastReplyGroup;

import app.request.BaseRequest;

public class CreateRootCategory extends BaseRequest<FastReplyGroup> {

    @Override
    public String getMethodName() {
        return "createRootCategory";
    }

    @Override
    public String getExtraInfo() {
        return "106148";
    }

    @Override
    public void onBizFailure(JSONObject jsonObject) {
        super.onBizFailure(jsonObject);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, jsonObject);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // getObject gives null when category is absent, and that null is still posted as SUCCESS.
        FastReplyGroup group = jsonObject.getObject("category", FastReplyGroup.class);
        postResult(ResultCallBack.StatusCode.SUCCESS, group);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, jsonObject);
    }
}
