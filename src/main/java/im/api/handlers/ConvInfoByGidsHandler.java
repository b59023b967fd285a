/*
 * Turns the "getConversationInfoByGidList" reply into a GetConsInfoByGidsResp with one detail per
 * conversation entry. Each detail holds the gid, the unread count and, when the entry has one, its
 * message converted to the business model. The response is posted with SUCCESS even when the list
 * is absent or empty, in which case no details are set.
 */
package im.api.handlers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.GetConsInfoByGidsResp;
import com.ctrip.implus.lib.model.GetConsInfoByGidsRespDetail;
import com.ctrip.implus.lib.network.model.Message;
import com.ctrip.implus.lib.sdkenum.MessageReceiptStatus;

import app.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class ConvInfoByGidsHandler extends BaseRequest<GetConsInfoByGidsResp> {


    @Override
    public String getMethodName() {
        return "getConversationInfoByGidList";
    }


    @Override
    public void onSuccess(JSONObject data) {
        JSONArray pinfos = data.getJSONArray("conversationInfoList");
        GetConsInfoByGidsResp conv = new GetConsInfoByGidsResp();
        // A missing or empty "conversationInfoList" skips building details, so the caller gets a
        // response whose details were never set rather than an empty list.
        if (pinfos != null && pinfos.size() > 0) {
            List<GetConsInfoByGidsRespDetail> details = new ArrayList<>();
            for (int i = 0; i < pinfos.size(); i++) {
                JSONObject object = pinfos.getJSONObject(i);
                // Null array entries are dropped, so the details list can be shorter than the
                // server array.
                if (object != null) {
                    GetConsInfoByGidsRespDetail detail = new GetConsInfoByGidsRespDetail();
                    detail.setGid(object.getString("gid"));
                    // getIntValue yields 0 when "unreadCount" is absent.
                    detail.setUnreadCount(object.getIntValue("unreadCount"));
                    Message msg = object.getObject("message", Message.class);
                    if (msg != null) {
                        com.ctrip.implus.lib.model.message.Message m = msg.toBusinessModel();
                        // The converted message's receipt status is overwritten with UNREAD,
                        // whatever the server reply held.
                        m.setReceiptStatus(MessageReceiptStatus.UNREAD);
                        detail.setMessage(m);
                    }
                    details.add(detail);
                }

            }
            conv.setDetails(details);
        }
        postResultAsync(ResultCallBack.StatusCode.SUCCESS, conv);
    }

}
