/*
 * Posts the groupId string of the response as SUCCESS through postResult, with no trace reporting;
 * a missing groupId posts null.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;

import app.request.BaseRequest;

public class StartChatB2MC extends BaseRequest<String> {

    @Override
    public String getMethodName() {
        return "startChatB2MC";
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        String groupId = jsonObject.getString("groupId");
        postResult(ResultCallBack.StatusCode.SUCCESS, groupId);
    }
}
