/*
 * Reads the "results" object of the "searchInviteMemberListBySkillGroup" reply into an
 * InviteBySkillGroupRespInfo, posts it asynchronously with SUCCESS and reports the reply to
 * ImTraceLogger. Business failures log FAILED.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.network.model.InviteBySkillGroupRespInfo;

import app.request.BaseRequest;

public class SearchInviteMemberHandler extends BaseRequest<InviteBySkillGroupRespInfo> {

    @Override
    public String getExtraInfo() {
        return "103760";
    }

    @Override
    public String getMethodName() {
        return "searchInviteMemberListBySkillGroup";
    }

    @Override
    public void onBizFailure(JSONObject data) {
        super.onBizFailure(data);
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, data);
    }

    @Override
    public void onSuccess(JSONObject data) {
        // A missing "results" still posts SUCCESS, with a null info.
        InviteBySkillGroupRespInfo info = data.getObject("results", InviteBySkillGroupRespInfo.class);
        ResultCallBack.StatusCode code = ResultCallBack.StatusCode.SUCCESS;
        postResultAsync(code, info);
        ImTraceLogger.reportRequestSuccess(this, code, data);
    }


}
