/*
 * Fetches agent statuses through getAgentStatus and turns the "agentStatusList" field into a list
 * of AgentStatusInfo for the callback. The result is posted first and the trace logger then gets
 * SUCCESS with the raw response. Business failures keep the base handling and add a trace with
 * FAILED status.
 */
package im.api.handlers;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.network.model.AgentStatusInfo;

import java.util.List;

import app.request.BaseRequest;

public class GetAgentStatusRequest extends BaseRequest<List<AgentStatusInfo>> {

    @Override
    public String getExtraInfo(){
        return "103753";
    }

    @Override
    public String getMethodName() {
        return "getAgentStatus";
    }

    @Override
    public void onBizFailure(com.alibaba.fastjson.JSONObject jsonObject) {
        super.onBizFailure(jsonObject);
        ImTraceLogger.reportRequestSuccess(this
                , ResultCallBack.StatusCode.FAILED
                , jsonObject);

    }

    @Override
    public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
        // The field is read as a string and re-parsed as a typed list; if "agentStatusList" is
        // missing, getString gives null and parseArray returns null, so callers can receive
        // SUCCESS with a null list.
        List<AgentStatusInfo> agentStatusInfos = com.alibaba.fastjson.JSON.parseArray(jsonObject.getString("agentStatusList"), AgentStatusInfo.class);
        postResult(ResultCallBack.StatusCode.SUCCESS, agentStatusInfos);
        ImTraceLogger.reportRequestSuccess(this
                , ResultCallBack.StatusCode.SUCCESS
                , jsonObject);
    }

}
