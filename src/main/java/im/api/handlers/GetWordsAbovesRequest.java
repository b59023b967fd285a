/*
 * Fetches the agent's welcome and leave texts through getWordsAboves and copies them into a new
 * AgentAboveWords object that is always posted with SUCCESS.
 */
package im.api.handlers;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.network.model.AgentAboveWords;

import app.request.BaseRequest;

public class GetWordsAbovesRequest extends BaseRequest<AgentAboveWords> {

    @Override
    public String getMethodName() {
        return "getWordsAboves";
    }

    @Override
    public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
        AgentAboveWords agentAboveWords = new AgentAboveWords();
        // Either text is null when its key is absent; the object is posted anyway, so callers must
        // handle null fields.
        String welContent = jsonObject.getString("welContent");
        String leaveContent = jsonObject.getString("leaveContent");
        agentAboveWords.setWelContent(welContent);
        agentAboveWords.setLeaveContent(leaveContent);
        postResult(ResultCallBack.StatusCode.SUCCESS, agentAboveWords);
    }

}
