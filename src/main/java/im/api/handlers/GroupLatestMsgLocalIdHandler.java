/*
 * Parses the "messageLocalInfos" array from the "getGroupLatestMsgLocalId" reply into MsgLocalId
 * entries, wraps them in a MsgLocalIdList and posts it with SUCCESS.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.network.model.MsgLocalId;
import com.ctrip.implus.lib.network.model.MsgLocalIdList;

import app.request.BaseRequest;

import java.util.List;

public class GroupLatestMsgLocalIdHandler extends BaseRequest<MsgLocalIdList> {

    @Override
    public String getMethodName() {
        return "getGroupLatestMsgLocalId";
    }

    @Override
    public void onSuccess(JSONObject data) {
        MsgLocalIdList list = new MsgLocalIdList();
        JSONArray results = data.getJSONArray("messageLocalInfos");
        if (results != null) {
            List<MsgLocalId> msgLocalIds = JSON.parseArray(results.toJSONString(), MsgLocalId.class);
            list.setMessageLocalInfos(msgLocalIds);
            postResult(ResultCallBack.StatusCode.SUCCESS, list);
        } else {
            // When the array is missing the result is null rather than an empty wrapper, so
            // callers must read a SUCCESS with null as having no local ids.
            postResult(ResultCallBack.StatusCode.SUCCESS, null);
        }
    }
}
