/*
 * Forwards the whole response JSONObject unchanged as the SUCCESS result through postResult.
 * getServiceCode is overridden to return 12378, and both outcomes are reported to ImTraceLogger.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;

import app.request.BaseRequest;

public class SearchNearbyPoi extends BaseRequest<JSONObject> {

    @Override
    public String getMethodName() {
        return "searchNearbyPOI";
    }

    @Override
    public int getServiceCode() {
        return 12378;
    }

    @Override
    public String getExtraInfo() {
        return "103761";
    }

    @Override
    public void onBizFailure(JSONObject jsonObject) {
        super.onBizFailure(jsonObject);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, jsonObject);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // No field is read or checked here, so callers receive the raw response and must parse it
        // themselves.
        postResult(ResultCallBack.StatusCode.SUCCESS, jsonObject);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, jsonObject);
    }
}
