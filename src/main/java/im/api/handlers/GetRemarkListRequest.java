/*
 * Loads member remarks through getRemarkList and turns the "remarkList" array into MemberInfo
 * objects. Both outcomes of onSuccess post through postResultAsync and then trace with the
 * matching status. A missing array is treated as a failure even though the server reported
 * success. Business failures run the base handling and then trace with FAILED.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSON;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.network.model.MemberInfo;

import java.util.List;

import app.request.BaseRequest;

public class GetRemarkListRequest extends BaseRequest<List<MemberInfo>> {

    @Override
    public String getExtraInfo(){
        return "103757";
    }

    @Override
    public String getMethodName() {
        return "getRemarkList";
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
        com.alibaba.fastjson.JSONArray remarkListJson = jsonObject.getJSONArray("remarkList");
        // A present but empty array still takes this branch: [] parses to an empty list and is
        // posted as SUCCESS.
        if(remarkListJson != null){
            List<MemberInfo> memberList = JSON.parseArray(remarkListJson.toJSONString(), MemberInfo.class);
            postResultAsync(ResultCallBack.StatusCode.SUCCESS, memberList);
            ImTraceLogger.reportRequestSuccess(this
                    , ResultCallBack.StatusCode.SUCCESS
                    , jsonObject);
        }else{
            // Only a missing "remarkList" key reaches here; the caller gets FAILED with a null
            // result, and the trace records FAILED with the full response.
            postResultAsync(ResultCallBack.StatusCode.FAILED, null);
            ImTraceLogger.reportRequestSuccess(this
                    , ResultCallBack.StatusCode.FAILED
                    , jsonObject);
        }
    }

}
