/*
 * Handles the IQ conversation request, whose method name and service code switch together on
 * ChatConfig's backup flag. It assembles a GetIQMsgResp from the category list, the first VoIP
 * info, the latest message time and haveRest. Each parsed IQConversation can expand to several
 * business conversations, which are appended in order. Business failures post FAILED with a null
 * result after the base class handling.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.IQConversation;
import com.ctrip.implus.lib.network.model.GetIQMsgResp;
import com.ctrip.implus.lib.network.model.VoIPInfo;

import app.account.ChatConfig;
import app.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class IQConversationsHandler extends BaseRequest<GetIQMsgResp> {

    @Override
    public String getExtraInfo() {
        return "b_implus_soa_getIQConversations";
    }

    @Override
    public String getMethodName() {
        // Must stay in step with getServiceCode: the backup method name pairs with 22416 and the
        // default one with 11679.
        return ChatConfig.getInstance().getUseBackupConfig() ? "getIQConversationsAndVoip" : "getIQConversations";
    }

    @Override
    public int getServiceCode() {
        return ChatConfig.getInstance().getUseBackupConfig() ? 22416 : 11679;
    }

    @Override
    public void onBizFailure(JSONObject data) {
        super.onBizFailure(data);
        postResult(ResultCallBack.StatusCode.FAILED, null);
    }

    @Override
    public void onSuccess(JSONObject data) {
        // The base onSuccess runs first, before the result is built and posted here.
        super.onSuccess(data);
        GetIQMsgResp iq = new GetIQMsgResp();
        iq.setResponseStatus(ResultCallBack.StatusCode.SUCCESS.getValue());
        JSONArray cons = data.getJSONArray("categoryList");
        if (cons != null) {
            List<IQConversation> list = JSON.parseArray(cons.toJSONString(), IQConversation.class);
            List<Conversation> conversations = new ArrayList<>();
            for (IQConversation conversation : list) {
                if (conversation != null) {
                    conversations.addAll(conversation.toBusinessModel());
                }
            }
            iq.setConversations(conversations);
        }
        JSONArray vinfos = data.getJSONArray("voIPInfos");
        if (vinfos != null && !vinfos.isEmpty()) {
            // Only the first VoIP entry is used; any further ones are ignored.
            VoIPInfo info = vinfos.getObject(0, VoIPInfo.class);
            iq.setVoIPInfo(info);
        }

        Long time = data.getLong("latestMsgTime");
        // The latest message time is set only when present, otherwise the model keeps its own
        // default.
        if (time != null) {
            iq.setLatestMsgTime(time);
        }
        Boolean haveRest = data.getBoolean("haveRest");
        // A missing or null "haveRest" becomes false.
        iq.setHaveRest(null != haveRest ? haveRest : false);
        postResult(ResultCallBack.StatusCode.SUCCESS, iq);
    }


}
