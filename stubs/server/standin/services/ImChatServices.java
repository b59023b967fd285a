// Stand-in for the IM platform's chat services over ImServices' conversations: 11679
// recallMessage (the sender takes a message back; every member's connections get a revoke
// notice), getLatestMessageInBulk (a conversation's messages after or before a message id, newest
// first) and batchTranslateByMsgIds (no translation engine can be had: each message comes back as
// it is, marked the same as its origin); 16037 getGroupLatestMsgLocalId (the ids and local ids of
// the caller's latest messages in a group) and the service sessions of B2O chats: createChatB2O opens a group for the agent with a session
// that waits in the queue (no operator serves in the stand-in), checkSessionStatus tells its mode
// and place, dropOutManual takes it out of the queue for manual service (back to ROBOT); the
// score of a session: checkScoreStatus (whether it was scored, and whom the score is for: the
// group's robot unless an operator serves), getEvaluateInfo (the service type's score levels, each
// with its tags) and submitScore (the session keeps the score and the picked tags; a second one is
// refused with retCode 10);
// startChatB2C opens a customer's chat (a group of the agent, as its master, and the customer);
// 13500 sendRobotMessage: what a chat sends to the group's robot (robotItem) is kept in the group
// as the sender's message (no robot engine can be had: nothing answers it).
package standin.services;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.Request;
import standin.Routes;
import standin.Services;
import standin.Soa;
import standin.StandIn;
import standin.xmpp.XmppStandIn;

public final class ImChatServices implements Services {
    /** The role number of the platform's robot in a group (kind 2, as GroupMembersUtils reads it). */
    private static final int ROBOT = 1 + 2 * 16;
    /** The role number of the main customer of a group (own 3, kind 1). */
    private static final int MAIN_CUSTOMER = 3 + 16;
    /** The service sessions of B2O chats by gid: sessionId and mode (INQUEUE, ROBOT, INSERVICE). */
    public final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();

    @Override
    public void register(Routes routes) {
        routes.soa2(11679, "recallMessage", this::recall);
        routes.soa2(11679, "getLatestMessageInBulk", this::latestInBulk);
        routes.soa2(11679, "batchTranslateByMsgIds", this::translate);
        routes.soa2(16037, "getGroupLatestMsgLocalId", this::groupLocalIds);
        routes.soa2(16037, "createChatB2O", this::createChatB2O);
        routes.soa2(16037, "checkSessionStatus", this::sessionStatus);
        routes.soa2(16037, "dropOutManual", this::dropOutManual);
        routes.soa2(16037, "startChatB2C", this::startChatB2C);
        routes.soa2(16037, "checkScoreStatus", this::scoreStatus);
        routes.soa2(16037, "getEvaluateInfo", this::evaluateInfo);
        routes.soa2(16037, "submitScore", this::submitScore);
        routes.soa2(13500, "sendRobotMessage", this::sendRobotMessage);
    }

    private static ImServices im() {
        return StandIn.service(ImServices.class);
    }

    /** The conversation of a partner id as the caller names it: a group id or the other agent. */
    private static ImServices.Conversation conversationOf(String caller, String partner, boolean group) {
        if (partner == null) {
            return null;
        }
        partner = partner.toLowerCase();
        if (group) {
            return im().conversation(partner);
        }
        ImServices.Conversation single = im().conversation(caller.compareTo(partner) < 0 ? caller + "_" + partner : partner + "_" + caller);
        return single;
    }

    private static JSONObject find(ImServices.Conversation conversation, String msgId) {
        for (JSONObject message : conversation.messages) {
            if (message.getString("msgId").equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    private JSONObject recall(Request request) {
        String uid = im().caller(request);
        if (uid == null) {
            return Soa.failure("201", "auth failed");
        }
        JSONObject body = request.json();
        synchronized (im()) {
            ImServices.Conversation conversation = conversationOf(uid, body.getString("partnerId"),
                    "groupchat".equals(body.getString("chatType")));
            JSONObject message = conversation == null ? null : find(conversation, String.valueOf(body.getString("messageId")));
            if (message == null || !uid.equals(message.getString("fromJid"))) {
                return Soa.failure("403", "not the sender's message");
            }
            message.put("revoked", true);
            // Every member's connections (the sender's own too) learn that the message is gone.
            String notice = "<x xmlns='ctrip:im:revoke' msgid='" + message.getString("msgId") + "' revoker='" + uid + "'/>";
            XmppStandIn xmpp = XmppStandIn.get();
            for (String member : conversation.members) {
                if (conversation.group) {
                    xmpp.deliverGroup(conversation.gid, uid, member, "revoke-" + message.getString("msgId"), notice);
                } else {
                    String from = member.equals(uid) ? message.getString("toJid") : uid;
                    xmpp.deliver(from, member, "chat", "revoke-" + message.getString("msgId"), notice);
                }
            }
        }
        StandIn.log("imRecall", uid + " " + body.getString("messageId"));
        return Soa.ok();
    }

    private JSONObject latestInBulk(Request request) {
        String uid = im().caller(request);
        if (uid == null) {
            return Soa.failure("201", "auth failed");
        }
        JSONArray result = new JSONArray();
        JSONArray criteria = request.json().getJSONArray("latestMsgCriteria");
        synchronized (im()) {
            for (int i = 0; criteria != null && i < criteria.size(); i++) {
                JSONObject criterion = criteria.getJSONObject(i);
                ImServices.Conversation conversation = conversationOf(uid, criterion.getString("partnerJid"),
                        "groupchat".equals(criterion.getString("chatType")));
                JSONArray messages = new JSONArray();
                long after = criterion.getLongValue("startMsgId");
                long before = criterion.getLongValue("endMsgId");
                int pageSize = criterion.getIntValue("pageSize") > 0 ? criterion.getIntValue("pageSize") : 100;
                for (int m = conversation == null ? -1 : conversation.messages.size() - 1; m >= 0 && messages.size() < pageSize; m--) {
                    JSONObject message = conversation.messages.get(m);
                    long id = message.getLongValue("msgId");
                    if (id > after && (before <= 0 || id < before) && !message.getBooleanValue("revoked")) {
                        messages.add(message);
                    }
                }
                result.add(Soa.obj("partnerJid", criterion.getString("partnerJid"), "messages", messages));
            }
        }
        return Soa.ok("convMsgs", result);
    }

    private JSONObject translate(Request request) {
        String uid = im().caller(request);
        if (uid == null) {
            return Soa.failure("201", "auth failed");
        }
        JSONObject body = request.json();
        JSONArray translated = new JSONArray();
        JSONObject same = new JSONObject();
        JSONArray ids = body.getJSONArray("messageIdList");
        synchronized (im()) {
            boolean group = "groupchat".equals(body.getString("chatType"));
            for (ImServices.Conversation conversation : im().conversationsOf(uid, group)) {
                for (int i = 0; ids != null && i < ids.size(); i++) {
                    JSONObject message = find(conversation, ids.getString(i));
                    if (message != null) {
                        translated.add(Soa.obj("msgId", message.getString("msgId"), "messageBody", message.getString("messageBody")));
                        same.put(message.getString("msgId"), true);
                    }
                }
            }
        }
        StandIn.log("imTranslate", uid + " " + body.getString("target") + " " + ids);
        return Soa.ok("supplier", "standin", "translateMessageList", translated, "idWithTranslatedMap", same);
    }

    private JSONObject createChatB2O(Request request) {
        String uid = im().caller(request);
        if (uid == null) {
            return Soa.failure("201", "auth failed");
        }
        JSONObject body = request.json();
        ImServices.Conversation conversation;
        synchronized (im()) {
            String gid = "b2o-" + System.nanoTime();
            String title = body.getString("groupTitle") != null ? body.getString("groupTitle") : body.getString("serviceType");
            // The platform's robot of the service type answers in the group while no operator serves.
            String robot = "robot_" + body.getString("serviceType");
            conversation = im().openGroup(gid, title == null ? "" : title, uid, robot);
            conversation.roles.put(robot.toLowerCase(), ROBOT);
        }
        JSONObject session = Soa.obj("sessionId", "s-" + conversation.workSheetId, "mode", "INQUEUE", "queueNum", sessions.size() + 1,
                "serviceType", body.getString("serviceType"), "vendorRefId", body.getString("vendorRefId"));
        sessions.put(conversation.gid, session);
        synchronized (im()) {
            // A B2O chat (direction 3) of the service type, with its session.
            conversation.bizType = body.getString("serviceType");
            conversation.extra.put("conversationType", 3);
            conversation.extra.put("sessionId", session.getString("sessionId"));
            conversation.extra.put("refId", body.getString("vendorRefId"));
        }
        return Soa.ok("groupId", conversation.gid, "sessionId", session.getString("sessionId"), "workSheetId", conversation.workSheetId,
                "conversationKey", conversation.gid, "mode", session.getString("mode"));
    }

    private JSONObject startChatB2C(Request request) {
        String uid = im().caller(request);
        if (uid == null) {
            return Soa.failure("201", "auth failed");
        }
        JSONObject body = request.json();
        String customer = body.getString("customerUid");
        if (customer == null || customer.isEmpty()) {
            return Soa.failure("400", "no customer");
        }
        ImServices.Conversation conversation;
        synchronized (im()) {
            conversation = im().openGroup("b2c-" + System.nanoTime(), "", uid, customer);
            conversation.roles.put(uid, ImConvServices.MASTER_VENDOR_AGENT);
            conversation.roles.put(customer.toLowerCase(), MAIN_CUSTOMER);
            conversation.bizType = body.getString("serviceType");
            conversation.orderId = body.getString("orderNo");
            conversation.customerUid = customer.toLowerCase();
            conversation.extra.put("sessionId", "s-" + conversation.workSheetId);
            conversation.extra.put("refId", body.getString("vendorRefId"));
        }
        return Soa.ok("groupId", conversation.gid, "sessionId", "s-" + conversation.workSheetId, "workSheetId", conversation.workSheetId,
                "conversationKey", conversation.gid);
    }

    private JSONObject sessionStatus(Request request) {
        if (im().caller(request) == null) {
            return Soa.failure("201", "auth failed");
        }
        String gid = request.json().getString("gid");
        JSONObject session = gid == null ? null : sessions.get(gid.toLowerCase());
        if (session == null) {
            return Soa.failure("404", "no session");
        }
        return Soa.ok("mode", session.getString("mode"), "queueNum", "INQUEUE".equals(session.getString("mode")) ? session.getIntValue("queueNum") : 0,
                "sessionId", session.getString("sessionId"));
    }

    private JSONObject dropOutManual(Request request) {
        if (im().caller(request) == null) {
            return Soa.failure("201", "auth failed");
        }
        String gid = request.json().getString("groupId");
        JSONObject session = gid == null ? null : sessions.get(gid.toLowerCase());
        boolean inQueue = session != null && "INQUEUE".equals(session.getString("mode"))
                && session.getString("sessionId").equals(request.json().getString("sessionId"));
        if (inQueue) {
            session.put("mode", "ROBOT");
        }
        return Soa.ok("success", inQueue);
    }

    private JSONObject sessionById(String sessionId) {
        for (JSONObject session : sessions.values()) {
            if (session.getString("sessionId").equals(sessionId)) {
                return session;
            }
        }
        return null;
    }

    private JSONObject scoreStatus(Request request) {
        if (im().caller(request) == null) {
            return Soa.failure("201", "auth failed");
        }
        JSONObject session = sessionById(request.json().getString("sessionId"));
        if (session == null) {
            return Soa.failure("404", "no session");
        }
        return Soa.ok("isAssessed", session.containsKey("score"), "workSheetId", Long.parseLong(session.getString("sessionId").substring(2)),
                "scoreType", "INSERVICE".equals(session.getString("mode")) ? "OP" : "ROBOT");
    }

    private JSONObject evaluateInfo(Request request) {
        if (im().caller(request) == null) {
            return Soa.failure("201", "auth failed");
        }
        JSONArray levels = new JSONArray();
        String[] words = {"Unsatisfied", "Mediocre", "Satisfied"};
        String[] tags = {"Slow reply", "Unclear answer", "Fast reply"};
        for (int i = 0; i < words.length; i++) {
            levels.add(Soa.obj("score", i * 2 + 1, "desc", words[i], "scoreTitle", words[i], "scoreTagList",
                    new JSONArray().fluentAdd(Soa.obj("tagContent", tags[i]))));
        }
        return Soa.ok("dtoList", new JSONArray(), "evaluateEntityList", new JSONArray(), "scoreData",
                Soa.obj("isSolvedDesc", "Was your problem solved?", "solvedTitle", "Solved", "unsolvedTitle", "Unsolved", "scoreList", levels));
    }

    private JSONObject submitScore(Request request) {
        String uid = im().caller(request);
        if (uid == null) {
            return Soa.failure("201", "auth failed");
        }
        JSONObject body = request.json();
        JSONObject session = sessionById(body.getString("sessionId"));
        if (session == null) {
            return Soa.failure("404", "no session");
        }
        synchronized (session) {
            if (session.containsKey("score")) {
                return Soa.ok("isAssessed", true, "retCode", "10");
            }
            session.put("score", Soa.obj("by", uid, "score", body.getIntValue("score"), "isSolved", body.getBooleanValue("isSolved"),
                    "scoreType", body.getString("scoreType"), "agentUid", body.getString("agentUid"), "suggestion", body.getString("suggestion"), "tags", body.getString("tags")));
        }
        return Soa.ok("isAssessed", true, "retCode", "0");
    }

    private JSONObject sendRobotMessage(Request request) {
        String uid = im().caller(request);
        if (uid == null) {
            return Soa.failure("201", "auth failed");
        }
        JSONObject body = request.json();
        JSONObject item = body.getJSONObject("robotItem");
        JSONObject param = item == null ? null : item.getJSONObject("robotParam");
        JSONObject message;
        synchronized (im()) {
            ImServices.Conversation conversation = conversationOf(uid, param == null ? null : param.getString("groupId"), true);
            if (conversation == null || !conversation.members.contains(uid)) {
                return Soa.ok("status", Soa.obj("code", 1, "msg", "not a member"));
            }
            message = Soa.obj("msgId", String.valueOf(im().ids.incrementAndGet()), "localId", body.getString("localId"), "chatType", "groupchat",
                    "fromJid", uid, "toJid", conversation.gid, "msgType", 7, "messageBody", item.getString("userMessage"),
                    "bizType", param.getString("bizType"), "robotCommand", item.getString("robotCommand"),
                    "createTime", System.currentTimeMillis());
            conversation.messages.add(message);
        }
        JSONObject session = sessions.get(param.getString("groupId").toLowerCase());
        StandIn.log("imRobot", uid + " " + param.getString("groupId") + " " + item.getString("robotCommand"));
        return Soa.ok("status", Soa.obj("code", 0), "msgId", message.getString("msgId"), "msgCreateTime", message.getLongValue("createTime"),
                "hasAgent", session != null && "INSERVICE".equals(session.getString("mode")),
                "sessionId", session == null ? null : session.getString("sessionId"));
    }

    private JSONObject groupLocalIds(Request request) {
        String uid = im().caller(request);
        if (uid == null) {
            return Soa.failure("201", "auth failed");
        }
        JSONArray infos = new JSONArray();
        synchronized (im()) {
            ImServices.Conversation conversation = conversationOf(uid, request.json().getString("gid"), true);
            for (int m = conversation == null ? -1 : conversation.messages.size() - 1; m >= 0 && infos.size() < 100; m--) {
                JSONObject message = conversation.messages.get(m);
                if (uid.equals(message.getString("fromJid"))) {
                    infos.add(Soa.obj("msgId", message.getString("msgId"), "localId", message.getString("localId")));
                }
            }
        }
        return Soa.ok("messageLocalInfos", infos);
    }
}
