/*
 * Requests "getInviteMemberListBySkillGroup", parses the "results" array into
 * InviteBySkillGroupRespInfo items and posts them asynchronously. Success and failure are reported
 * to the IM trace log.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.network.model.InviteBySkillGroupRespInfo;

import app.request.BaseRequest;

import java.util.List;

public class InviteMemberListRequest extends BaseRequest<List<InviteBySkillGroupRespInfo>> {
    @Override
    public String getExtraInfo() {
        return "103760";
    }

    @Override
    public String getMethodName() {
        return "getInviteMemberListBySkillGroup";
    }

    @Override
    public void onBizFailure(JSONObject response) {
        super.onBizFailure(response);
        // 上报IM埋点
        ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.FAILED, response);
    }

    @Override
    public void onSuccess(JSONObject response) {
        JSONArray soaInviteMemberArray = response.getJSONArray("results");
        // With no "results" array, nothing is posted and no success report is made, so the
        // callback gets no result from this method.
        if (soaInviteMemberArray != null) {
            List<InviteBySkillGroupRespInfo> inviteMemberInfos = JSON.parseArray(soaInviteMemberArray.toJSONString(),
                    InviteBySkillGroupRespInfo.class);
            postResultAsync(ResultCallBack.StatusCode.SUCCESS, inviteMemberInfos);

            // 上报IM埋点
            ImTraceLogger.reportRequestSuccess(this, ResultCallBack.StatusCode.SUCCESS, response);
        }
    }
}
