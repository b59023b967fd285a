/*
 * Asks "checkScoreStatus" whether a score has been given. It copies the response fields into a
 * ScoreStatusInfo, posts that asynchronously and reports success or failure to the IM trace log.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.ScoreStatusInfo;

import app.request.BaseRequest;

public class CheckScoreStatusRequest extends BaseRequest<ScoreStatusInfo> {
    @Override
    public String getExtraInfo() {
        return "104161";
    }

    @Override
    public String getMethodName() {
        return "checkScoreStatus";
    }

    @Override
    public void onBizFailure(JSONObject response) {
        super.onBizFailure(response);

        // 上报IM埋点
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, response);
    }

    @Override
    public void onSuccess(JSONObject response) {


        ScoreStatusInfo scoreStatusInfo = new ScoreStatusInfo();
        // getBooleanValue and getLongValue give false and 0 for missing fields. The string fields
        // are null when absent.
        scoreStatusInfo.setAssessed(response.getBooleanValue("isAssessed"));
        scoreStatusInfo.setWorkSheetId(response.getLongValue("workSheetId"));
        scoreStatusInfo.setAgentUid(response.getString("agentUid"));
        scoreStatusInfo.setScoreType(response.getString("scoreType"));
        scoreStatusInfo.setAgentAvatar(response.getString("agentAvatar"));
        scoreStatusInfo.setAgentNickname(response.getString("agentNickname"));
        // The result is posted asynchronously, and the trace report follows whether or not the
        // callback has run yet.
        postResultAsync(ResultCallBack.StatusCode.SUCCESS, scoreStatusInfo);

        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, response);
    }
}
