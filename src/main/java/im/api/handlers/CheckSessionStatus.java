/*
 * Turns a session-status response into a SessionStatusInfo holding mode, queue number and session
 * id. It posts that object as SUCCESS and reports success or business failure to ImTraceLogger.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.SessionStatusInfo;

import app.request.BaseRequest;

public class CheckSessionStatus extends BaseRequest<SessionStatusInfo> {

    @Override
    public String getMethodName() {
        return "checkSessionStatus";
    }

    @Override
    public String getExtraInfo() {
        return "104162";
    }

    @Override
    public void onBizFailure(JSONObject jsonObject) {
        super.onBizFailure(jsonObject);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, jsonObject);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        String mode = jsonObject.getString("mode");
        // getIntValue gives 0 when queueNum is missing or null, so an absent count reads as queue
        // number 0 instead of failing.
        int queueNum = jsonObject.getIntValue("queueNum");
        String sessionId = jsonObject.getString("sessionId");
        SessionStatusInfo sessionStatusInfo = new SessionStatusInfo();
        sessionStatusInfo.setMode(mode);
        sessionStatusInfo.setQueueNum(queueNum);
        sessionStatusInfo.setSessionId(sessionId);
        postResultAsync(ResultCallBack.StatusCode.SUCCESS, sessionStatusInfo);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, jsonObject);
    }
}
