/*
 * Sets the agent status with "setVenAgentStatus" and posts success with no payload.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;

import app.request.BaseRequest;

public class SetVenAgentStatusRequest extends BaseRequest<Object> {
    @Override
    public String getExtraInfo() {
        return "103766";
    }

    @Override
    public String getMethodName() {
        return "setVenAgentStatus";
    }
    @Override
    public void onSuccess(JSONObject response) {
        postResult(ResultCallBack.StatusCode.SUCCESS, null);

        // 上报IM埋点
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, null);
    }
}
