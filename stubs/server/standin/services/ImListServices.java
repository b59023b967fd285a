// Stand-in for the IM platform's conversation search (soa2 16037 searchConversation): finds the
// caller's conversations whose messages contain the text (contentSearchList) and those whose title
// does (customerSearchList), over the conversations and messages ImServices keeps.
package standin.services;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.Request;
import standin.Routes;
import standin.Services;
import standin.Soa;
import standin.StandIn;

public final class ImListServices implements Services {

    @Override
    public void register(Routes routes) {
        routes.soa2(16037, "searchConversation", this::search);
    }

    private JSONObject search(Request request) {
        ImServices im = StandIn.service(ImServices.class);
        String uid = im.caller(request);
        if (uid == null) {
            return Soa.failure("201", "auth failed");
        }
        String value = request.json().getString("searchValue");
        String text = value == null ? "" : value.toLowerCase();
        JSONArray contents = new JSONArray();
        JSONArray customers = new JSONArray();
        synchronized (im) {
            for (boolean group : new boolean[]{true, false}) {
                for (ImServices.Conversation conversation : im.conversationsOf(uid, group)) {
                    JSONObject json = im.conversationJson(conversation, uid);
                    if (!text.isEmpty() && json.getString("title").toLowerCase().contains(text)) {
                        customers.add(Soa.obj("conversation", json, "message", json.getJSONObject("messageInfo")));
                    }
                    for (JSONObject message : conversation.messages) {
                        String body = message.getString("messageBody");
                        if (!text.isEmpty() && body != null && body.toLowerCase().contains(text)) {
                            contents.add(Soa.obj("conversation", json, "message", message));
                            break;
                        }
                    }
                }
            }
        }
        return Soa.ok("contentSearchList", contents, "customerSearchList", customers,
                "pageInfo", Soa.obj("currentPage", request.json().getIntValue("pageNo"), "pageSize",
                request.json().getIntValue("pageSize"), "totalCount", contents.size() + customers.size()));
    }
}
