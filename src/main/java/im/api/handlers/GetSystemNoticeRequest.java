/*
 * Fetches system notices through getSystemNotice and converts each notice into a Conversation,
 * wrapped in a GetConListResp. The response object is always created and posted with SUCCESS
 * through postResultAsync. The conversation list is attached only when at least one notice was
 * parsed. The response is then traced with SUCCESS. Business failures run the base handling and
 * add a FAILED trace.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSON;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.network.model.GetConListResp;
import com.ctrip.implus.lib.network.model.SystemNoticeInfo;
import com.ctrip.implus.lib.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import app.request.BaseRequest;

public class GetSystemNoticeRequest extends BaseRequest<GetConListResp> {

    @Override
    public String getExtraInfo(){
        return "103764";
    }

    @Override
    public String getMethodName() {
        return "getSystemNotice";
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
        // The list is filled in the loop below and attached to resp only if there was something to
        // convert.
        GetConListResp resp = new GetConListResp();
        List<Conversation> convList = new ArrayList<>();

        com.alibaba.fastjson.JSONArray msgsJson = jsonObject.getJSONArray("messages");
        List<SystemNoticeInfo> systemNoticeInfos = null;
        if(msgsJson != null) {
            systemNoticeInfos = JSON.parseArray(msgsJson.toJSONString(), SystemNoticeInfo.class);
        }

        // When "messages" is missing or parses to nothing, setConversations is never called, so
        // the posted response keeps whatever conversations value a new GetConListResp starts with.
        if(CollectionUtils.isNotEmpty(systemNoticeInfos)){
            for(SystemNoticeInfo conInfo : systemNoticeInfos){
                if(conInfo == null) continue;                      // skip null entries

                // Each non-null notice becomes one conversation in array order; for example three
                // entries with one null give a two-item list.
                com.ctrip.implus.lib.model.Conversation conversation = conInfo.toBusinessModel();
                convList.add(conversation);
            }
            // The list can still be empty here if every entry was null, and in that case an empty
            // list is attached rather than none.
            resp.setConversations(convList);
        }

        postResultAsync(ResultCallBack.StatusCode.SUCCESS, resp);
        ImTraceLogger.reportRequestSuccess(this
                    , ResultCallBack.StatusCode.SUCCESS
                    , jsonObject);
    }

}
