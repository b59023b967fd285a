// Stand-in for the IM platform's services: the agents (who log in to IM with their sign-in tickets),
// their single and group conversations and the messages in them. soa2 11679 sendMessage stores a
// message and pushes it over the XMPP stand-in to the partner's connection (or every member of a
// group); 16037 getLatestSingleChat, getHistorySingleChat, getConversationList, getMessageList,
// getLatestConversationByGid, getSystemNotice, getVenAgentByUid, getAgentStatus,
// setVenAgentStatus, finishConversation and setWorkSheetStar and 11679 getLatestConversation and
// putAdviceOfReadByMsgId answer from that state, and 18088 getImServer names the XMPP stand-in.
// The caller is the agent whose ticket comes as the "bticket" cookie or the head's "auth". Every
// account of the sign-in (LoginServices) is an agent (uid: its buid in lower case, nickname: its
// account name), and the ticket of its sign-in session is its IM ticket while the session lasts.
package standin.services;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import standin.Request;
import standin.Routes;
import standin.Services;
import standin.Soa;
import standin.StandIn;
import standin.xmpp.XmppStandIn;

public final class ImServices implements Services {
    /** The XMPP domain and the port the IM SDK connects to by default. */
    public static final String DOMAIN = "im.prod.example";
    public static final String HOST = "im3.prod.example";
    public static final int XMPP_PORT = Integer.getInteger("standin.xmpp.port", 8080);

    /** An IM agent (vendor customer-service user). */
    public static final class Agent {
        public final String uid;
        public String nickName;
        public String avatar = "";
        public int status = 1;
        /** The agent's own options (option code to "Y"/"N") and work locale, set by ImSettingsServices. */
        public final Map<String, String> options = new LinkedHashMap<>();
        public String locale = "";
        public String localeName = "";
        /** The address the agent's reminder mails go to, confirmed through ImSettingsServices. */
        public String email = "";
        /** Options per service type (service type to option code to value), as ChatConfig reads them. */
        public final Map<String, Map<String, String>> serviceTypeOptions = new LinkedHashMap<>();
        /** The service types whose customer chats the agent, as their master, hands on before closing. */
        public final List<String> closeTransferMasterBizTypes = new ArrayList<>();

        Agent(String uid, String nickName) {
            this.uid = uid;
            this.nickName = nickName;
        }
    }

    /** A conversation: a single chat between two agents, or a group (work sheet). */
    public static final class Conversation {
        public final String gid;
        public final boolean group;
        public final long workSheetId;
        public final Set<String> members = new LinkedHashSet<>();
        /** Each member's role number (own + kind * 16 + side * 256, as GroupMembersUtils reads it). */
        public final Map<String, Integer> roles = new LinkedHashMap<>();
        public String title = "";
        /** The service type (biz type) and the order the conversation is about. */
        public String bizType;
        public String orderId;
        public String customerUid;
        public int status;
        public int star;
        public final List<JSONObject> messages = new ArrayList<>();
        /** Per member, the create time up to which the member has read. */
        public final Map<String, Long> readUpTo = new LinkedHashMap<>();
        /** Fields a service chat adds to the conversation (direction, session, service type). */
        public final JSONObject extra = new JSONObject();

        Conversation(String gid, boolean group, long workSheetId) {
            this.gid = gid;
            this.group = group;
            this.workSheetId = workSheetId;
        }
    }

    private final Map<String, Agent> agents = new LinkedHashMap<>();
    /** The agents in the order they were added: an agent's id is its place here, from 1. */
    private final List<String> agentIds = new ArrayList<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    public ImServices() {
        startXmpp();
    }

    private static void startXmpp() {
        // One XMPP stand-in per JVM, bound where the first loaded copy of these services lives.
        if (System.getProperties().putIfAbsent("standin.xmpp.running", Boolean.TRUE) != null) {
            return;
        }
        try {
            XmppStandIn.start(DOMAIN, XMPP_PORT, (uid, token) -> {
                ImServices services = StandIn.service(ImServices.class);
                return services != null && services.isTicketOf(token, uid);
            }, (uid, message) -> StandIn.service(ImServices.class).keep(uid, new JSONObject(message)).getString("msgId"));
        } catch (IOException e) {
            System.getProperties().remove("standin.xmpp.running");
            throw new IllegalStateException("XMPP stand-in failed to start", e);
        }
    }

    public synchronized Agent addAgent(String uid, String nickName) {
        Agent agent = new Agent(uid.toLowerCase(), nickName);
        if (!agentIds.contains(agent.uid)) {
            agentIds.add(agent.uid);
        }
        agents.put(agent.uid, agent);
        return agent;
    }

    public synchronized boolean isTicketOf(String ticket, String uid) {
        return uid != null && uid.equalsIgnoreCase(uidOf(ticket));
    }

    /** The agent a ticket logs in: the account of a sign-in session. */
    private synchronized String uidOf(String ticket) {
        LoginServices.BAccount account = StandIn.service(LoginServices.class).signedIn(ticket);
        return account != null ? agent(account.buid).uid : null;
    }

    public synchronized Conversation conversation(String gid) {
        return conversations.get(gid.toLowerCase());
    }

    /** Opens a group conversation (work sheet) of these agents. */
    public synchronized Conversation openGroup(String gid, String title, String... members) {
        Conversation conversation = new Conversation(gid.toLowerCase(), true, ids.incrementAndGet());
        conversation.title = title;
        for (String member : members) {
            conversation.members.add(member.toLowerCase());
        }
        conversations.put(conversation.gid, conversation);
        return conversation;
    }

    @Override
    public void register(Routes routes) {
        routes.soa2(18088, "getImServer", this::imServer);
        routes.soa2(11679, "sendMessage", this::sendMessage);
        routes.soa2(11679, "getLatestConversation", this::latestGroupConversations);
        routes.soa2(11679, "putAdviceOfReadByMsgId", this::readAdvice);
        routes.soa2(16037, "getLatestSingleChat", this::latestSingleChats);
        routes.soa2(16037, "getHistorySingleChat", this::historySingleChat);
        routes.soa2(16037, "getConversationList", this::conversationList);
        routes.soa2(16037, "getMessageList", this::messageList);
        routes.soa2(16037, "getLatestConversationByGid", this::conversationByGid);
        routes.soa2(16037, "getSystemNotice", this::systemNotice);
        routes.soa2(16037, "getVenAgentByUid", this::venAgent);
        routes.soa2(16037, "getAgentStatus", this::agentStatus);
        routes.soa2(16037, "setVenAgentStatus", this::setAgentStatus);
        routes.soa2(16037, "finishConversation", this::finishConversation);
        routes.soa2(16037, "setWorkSheetStar", this::setStar);
    }

    public synchronized List<Agent> agents() {
        return new ArrayList<>(agents.values());
    }

    public synchronized Agent agent(String uid) {
        Agent agent = uid == null ? null : agents.get(uid.toLowerCase());
        LoginServices.BAccount account = agent == null && uid != null ? StandIn.service(LoginServices.class).byBuid(uid) : null;
        return account != null ? addAgent(account.buid, account.accountName) : agent;
    }

    /** The agent of the request's ticket, or null. */
    public String caller(Request request) {
        String uid = uidOf(request.cookie("bticket"));
        if (uid == null) {
            JSONObject head = request.json().getJSONObject("head");
            uid = head == null ? null : uidOf(head.getString("auth"));
        }
        return uid;
    }

    private static JSONObject notLoggedIn() {
        return Soa.failure("201", "auth failed");
    }

    private synchronized JSONObject imServer(Request request) {
        XmppStandIn xmpp = XmppStandIn.get();
        int port = xmpp == null ? XMPP_PORT : xmpp.getPort();
        return Soa.ok("serverList", Soa.array(Soa.obj("host", HOST, "domain", DOMAIN, "port", port)));
    }

    private Conversation singleChat(String a, String b) {
        String gid = a.compareTo(b) < 0 ? a + "_" + b : b + "_" + a;
        Conversation conversation = conversations.get(gid);
        if (conversation == null) {
            conversation = new Conversation(gid, false, ids.incrementAndGet());
            conversation.members.add(a);
            conversation.members.add(b);
            conversations.put(gid, conversation);
        }
        return conversation;
    }

    private synchronized JSONObject sendMessage(Request request) {
        String from = caller(request);
        if (from == null) {
            return notLoggedIn();
        }
        return keep(from, request.json());
    }

    /** Keeps a message an agent sent (to this service or over XMPP) in its conversation and pushes it on. */
    public synchronized JSONObject keep(String from, JSONObject body) {
        String partner = body.getString("partnerJid");
        if (partner == null || partner.isEmpty()) {
            return Soa.failure("400", "partnerJid is required");
        }
        partner = partner.toLowerCase();
        boolean group = "groupchat".equals(body.getString("type"));
        Conversation conversation = group ? conversations.get(partner) : singleChat(from, partner);
        if (conversation == null || !conversation.members.contains(from)) {
            return Soa.ok("status", Soa.obj("code", 1, "msg", "not a member"));
        }
        long now = System.currentTimeMillis();
        String msgId = String.valueOf(ids.incrementAndGet());
        JSONObject message = Soa.obj("msgId", msgId, "localId", body.getString("localId"),
                "chatType", group ? "groupchat" : "chat", "fromJid", from, "toJid", group ? conversation.gid : partner,
                "msgType", body.getIntValue("msgType"), "messageBody", body.getString("messageBody"),
                "bizType", body.getString("biztype"), "threadId", body.getString("threadId"),
                "citeMsgId", body.getString("citeMsgId"), "createTime", now);
        for (JSONObject cited : conversation.messages) {
            if (cited.getString("msgId").equals(body.getString("citeMsgId"))) {
                message.put("citeMessageInfo", cited);
            }
        }
        conversation.messages.add(message);
        conversation.readUpTo.put(from, now);
        String inner = "<body>" + escape(body.getString("messageBody")) + "</body><x xmlns='ctrip:im:message' msgtype='"
                + body.getIntValue("msgType") + "' localid='" + escape(body.getString("localId")) + "' createtime='" + now + "'"
                + (body.getString("threadId") == null ? "" : " threadid='" + escape(body.getString("threadId")) + "'")
                + (body.getString("biztype") == null ? "" : " biztype='" + escape(body.getString("biztype")) + "'") + "/>";
        XmppStandIn xmpp = XmppStandIn.get();
        for (String member : conversation.members) {
            if (!member.equals(from) && xmpp != null) {
                if (group) {
                    xmpp.deliverGroup(conversation.gid, from, member, msgId, inner);
                } else {
                    xmpp.deliver(from, member, "chat", msgId, inner);
                }
            }
        }
        StandIn.log("imSend", from + " " + conversation.gid + " " + msgId);
        return Soa.ok("status", Soa.obj("code", 0, "msg", ""), "msgId", msgId, "msgCreateTime", now);
    }

    private static String escape(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    /** The conversation as the services return it, seen by one agent. */
    public JSONObject conversationJson(Conversation conversation, String viewer) {
        String gid = conversation.gid;
        String title = conversation.title;
        if (!conversation.group) {
            for (String member : conversation.members) {
                if (!member.equals(viewer)) {
                    gid = member;
                    Agent agent = agent(member);
                    title = agent == null ? member : agent.nickName;
                }
            }
        }
        JSONObject last = conversation.messages.isEmpty() ? null : conversation.messages.get(conversation.messages.size() - 1);
        long read = conversation.readUpTo.getOrDefault(viewer, 0L);
        int unread = 0;
        for (JSONObject message : conversation.messages) {
            if (!viewer.equals(message.getString("fromJid")) && message.getLongValue("createTime") > read) {
                unread++;
            }
        }
        JSONObject json = Soa.obj("workSheetId", conversation.workSheetId, "gid", gid, "conversationKey", conversation.gid,
                "chatType", conversation.group ? "groupchat" : "chat", "status", conversation.status,
                "title", title, "star", conversation.star, "bizType", conversation.bizType,
                "customerUid", conversation.customerUid, "unreadCount", unread,
                "lastMsgTime", last == null ? 0L : last.getLongValue("createTime"),
                "lastActiveTime", last == null ? 0L : last.getLongValue("createTime"),
                "messageInfo", last == null ? null : withRead(last, read, viewer));
        json.putAll(conversation.extra);
        return json;
    }

    private static JSONObject withRead(JSONObject message, long readUpTo, String viewer) {
        JSONObject copy = new JSONObject(message);
        copy.put("isRead", viewer.equals(message.getString("fromJid")) || message.getLongValue("createTime") <= readUpTo);
        return copy;
    }

    public List<Conversation> conversationsOf(String uid, boolean group) {
        List<Conversation> result = new ArrayList<>();
        for (Conversation conversation : conversations.values()) {
            if (conversation.group == group && conversation.members.contains(uid)) {
                result.add(conversation);
            }
        }
        return result;
    }

    private synchronized JSONObject latestSingleChats(Request request) {
        String uid = caller(request);
        if (uid == null) {
            return notLoggedIn();
        }
        JSONArray list = new JSONArray();
        for (Conversation conversation : conversationsOf(uid, false)) {
            if (!conversation.messages.isEmpty()) {
                list.add(conversationJson(conversation, uid));
            }
        }
        return Soa.ok("messages", list, "haveRest", false, "lastMessageTime", 0L);
    }

    private synchronized JSONObject conversationList(Request request) {
        String uid = caller(request);
        if (uid == null) {
            return notLoggedIn();
        }
        JSONArray list = new JSONArray();
        for (Conversation conversation : conversationsOf(uid, true)) {
            list.add(conversationJson(conversation, uid));
        }
        Agent agent = agent(uid);
        return Soa.ok("conversationList", list, "haveRest", false, "lastUpdateTime", System.currentTimeMillis(),
                "currentStatus", agent == null ? 1 : agent.status);
    }

    private synchronized JSONObject latestGroupConversations(Request request) {
        String uid = caller(request);
        if (uid == null) {
            return notLoggedIn();
        }
        JSONArray list = new JSONArray();
        for (Conversation conversation : conversationsOf(uid, true)) {
            list.add(conversationJson(conversation, uid));
        }
        return Soa.ok("conversations", list, "haveRest", false, "lastMessageTime", 0L);
    }

    private synchronized JSONObject conversationByGid(Request request) {
        String uid = caller(request);
        if (uid == null) {
            return notLoggedIn();
        }
        String gid = request.json().getString("gid");
        Conversation conversation = gid == null ? null : conversations.get(gid.toLowerCase());
        if (conversation == null || !conversation.members.contains(uid)) {
            return Soa.ok();
        }
        return Soa.ok("conversation", conversationJson(conversation, uid));
    }

    private JSONArray messagesBetween(Conversation conversation, String viewer, long before) {
        JSONArray list = new JSONArray();
        long read = conversation.readUpTo.getOrDefault(viewer, 0L);
        for (int i = conversation.messages.size() - 1; i >= 0 && list.size() < 100; i--) {
            JSONObject message = conversation.messages.get(i);
            if (before <= 0 || message.getLongValue("createTime") < before) {
                list.add(withRead(message, read, viewer));
            }
        }
        return list;
    }

    private synchronized JSONObject historySingleChat(Request request) {
        String uid = caller(request);
        if (uid == null) {
            return notLoggedIn();
        }
        JSONObject body = request.json();
        String target = body.getString("targetUid");
        if (target == null) {
            return Soa.failure("400", "targetUid is required");
        }
        JSONArray list = messagesBetween(singleChat(uid, target.toLowerCase()), uid, body.getLongValue("beginTime"));
        return Soa.ok("messages", list, "lastMessageTime", list.isEmpty() ? 0L : list.getJSONObject(list.size() - 1).getLongValue("createTime"));
    }

    private synchronized JSONObject messageList(Request request) {
        String uid = caller(request);
        if (uid == null) {
            return notLoggedIn();
        }
        String gid = request.json().getString("groupId");
        Conversation conversation = gid == null ? null : conversations.get(gid.toLowerCase());
        if (conversation == null || !conversation.members.contains(uid)) {
            return Soa.ok("rangeMessage", Soa.obj("messages", new JSONArray()));
        }
        JSONArray list = messagesBetween(conversation, uid, request.json().getLongValue("endTime"));
        JSONArray ascending = new JSONArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            ascending.add(list.get(i));
        }
        return Soa.ok("rangeMessage", Soa.obj("messages", ascending));
    }

    private synchronized JSONObject readAdvice(Request request) {
        String uid = caller(request);
        if (uid == null) {
            return notLoggedIn();
        }
        JSONObject body = request.json();
        String gid = body.getString("gid") != null ? body.getString("gid") : body.getString("partnerJid");
        Conversation conversation = gid == null ? null : conversations.get(gid.toLowerCase());
        if (conversation == null && gid != null) {
            conversation = singleChat(uid, gid.toLowerCase());
        }
        if (conversation != null) {
            conversation.readUpTo.put(uid, System.currentTimeMillis());
        }
        return Soa.ok();
    }

    private synchronized JSONObject systemNotice(Request request) {
        return caller(request) == null ? notLoggedIn() : Soa.ok("messages", new JSONArray());
    }

    private synchronized JSONObject venAgent(Request request) {
        String uid = caller(request);
        Agent agent = agent(uid);
        if (agent == null) {
            return notLoggedIn();
        }
        return Soa.ok("venAgent", Soa.obj("id", agentIds.indexOf(agent.uid) + 1, "agentRefId", agent.uid, "ctripUid", agent.uid, "email", agent.email, "loginName", agent.uid, "nickName", agent.nickName,
                "avatar", agent.avatar, "locale", agent.locale, "localeName", agent.localeName,
                "showSingleChat", true, "showSystemNotify", true,
                "c2BCloseTransferMasterAgentBizTypes", agent.closeTransferMasterBizTypes, "o2BNotAllowCloseBizTypes", new JSONArray()),
                "venAgentOption", Soa.obj("agentOption", Soa.obj("ownerCode", agent.uid, "venOptionList", optionList(agent.options)),
                        "serviceTypeOptions", serviceTypeOptions(agent)));
    }

    private static JSONArray serviceTypeOptions(Agent agent) {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Map<String, String>> type : agent.serviceTypeOptions.entrySet()) {
            list.add(Soa.obj("ownerCode", type.getKey(), "venOptionList", optionList(type.getValue())));
        }
        return list;
    }

    private static JSONArray optionList(Map<String, String> options) {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> option : options.entrySet()) {
            list.add(Soa.obj("optionCode", option.getKey(), "optionValue", option.getValue()));
        }
        return list;
    }

    private synchronized JSONObject agentStatus(Request request) {
        if (caller(request) == null) {
            return notLoggedIn();
        }
        JSONArray list = new JSONArray();
        for (Agent agent : agents.values()) {
            list.add(Soa.obj("uid", agent.uid, "nickName", agent.nickName, "avatar", agent.avatar, "status", agent.status));
        }
        return Soa.ok("agentStatusList", list.toJSONString());
    }

    private synchronized JSONObject setAgentStatus(Request request) {
        String uid = caller(request);
        Agent agent = agent(uid);
        if (agent == null) {
            return notLoggedIn();
        }
        agent.status = request.json().getIntValue("agentStatus");
        return Soa.ok();
    }

    private synchronized JSONObject finishConversation(Request request) {
        String uid = caller(request);
        if (uid == null) {
            return notLoggedIn();
        }
        Conversation conversation = byWorkSheet(request.json().getString("workSheetId"), request.json().getString("conversationKey"));
        if (conversation == null || !conversation.members.contains(uid)) {
            return Soa.failure("404", "no such conversation");
        }
        conversation.status = 1;
        return Soa.ok();
    }

    private synchronized JSONObject setStar(Request request) {
        String uid = caller(request);
        if (uid == null) {
            return notLoggedIn();
        }
        Conversation conversation = byWorkSheet(request.json().getString("worksheetId"), null);
        if (conversation == null) {
            return Soa.failure("404", "no such conversation");
        }
        conversation.star = request.json().getIntValue("action");
        return Soa.ok();
    }

    private Conversation byWorkSheet(String workSheetIdOrGid, String key) {
        for (Conversation conversation : conversations.values()) {
            if (String.valueOf(conversation.workSheetId).equals(workSheetIdOrGid)
                    || conversation.gid.equalsIgnoreCase(String.valueOf(workSheetIdOrGid))
                    || conversation.gid.equalsIgnoreCase(String.valueOf(key))) {
                return conversation;
            }
        }
        return null;
    }
}
