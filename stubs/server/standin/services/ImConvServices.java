// Stand-in for the IM platform's group-conversation services (soa2 16037): the list of the
// vendor's agents a group's owner may invite (getInviteMemberListBySkillGroup: one page, every
// agent ungrouped; searchInviteMemberListBySkillGroup by nickname or uid) and inviteVenAgent, which
// adds the agents to the group as ordinary vendor agents. The caller is the agent ImServices finds
// for the request's ticket.
package standin.services;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.Request;
import standin.Routes;
import standin.Services;
import standin.Soa;
import standin.StandIn;

public final class ImConvServices implements Services {
    /** Role numbers as GroupMembersUtils reads them: own + kind * 16 + side * 256. */
    public static final int MASTER_VENDOR_AGENT = 3 + 3 * 16 + 4 * 256;
    public static final int VENDOR_AGENT = 1 + 3 * 16 + 4 * 256;

    @Override
    public void register(Routes routes) {
        routes.soa2(16037, "getInviteMemberListBySkillGroup", this::inviteList);
        routes.soa2(16037, "searchInviteMemberListBySkillGroup", this::searchInviteList);
        routes.soa2(16037, "inviteVenAgent", this::inviteVenAgent);
    }

    private static ImServices im() {
        return StandIn.service(ImServices.class);
    }

    private static JSONObject notLoggedIn() {
        return Soa.failure("201", "auth failed");
    }

    /** The agents other than the caller whose nickname or uid holds the keyword (all for null). */
    private static JSONObject agents(String caller, String keyword) {
        JSONArray list = new JSONArray();
        for (ImServices.Agent agent : im().agents()) {
            if (agent.uid.equals(caller)) {
                continue;
            }
            if (keyword == null || agent.uid.contains(keyword.toLowerCase())
                    || agent.nickName.toLowerCase().contains(keyword.toLowerCase())) {
                list.add(Soa.obj("agentUid", agent.uid, "nickname", agent.nickName, "avatar", agent.avatar,
                        "status", agent.status, "dutyStatus", 1));
            }
        }
        return Soa.obj("agentInfoList", list, "skillGroupList", new JSONArray());
    }

    private synchronized JSONObject inviteList(Request request) {
        String uid = im().caller(request);
        if (uid == null) {
            return notLoggedIn();
        }
        long page = request.json().getLongValue("pageIndex");
        JSONObject result = page > 1 ? Soa.obj("agentInfoList", new JSONArray(), "skillGroupList", new JSONArray())
                : agents(uid, null);
        return Soa.ok("results", Soa.array(result));
    }

    private synchronized JSONObject searchInviteList(Request request) {
        String uid = im().caller(request);
        if (uid == null) {
            return notLoggedIn();
        }
        return Soa.ok("results", agents(uid, request.json().getString("keywords")));
    }

    private synchronized JSONObject inviteVenAgent(Request request) {
        String uid = im().caller(request);
        if (uid == null) {
            return notLoggedIn();
        }
        JSONObject body = request.json();
        ImServices.Conversation group = im().conversation(body.getString("workSheetId"));
        if (group == null || !group.members.contains(uid)) {
            return Soa.failure("404", "no such group");
        }
        JSONArray uids = body.getJSONArray("venAgentUidList");
        for (int i = 0; uids != null && i < uids.size(); i++) {
            String invited = uids.getString(i).toLowerCase();
            if (im().agent(invited) != null && group.members.add(invited)) {
                group.roles.put(invited, VENDOR_AGENT);
            }
        }
        return Soa.ok("sessionId", "s-" + group.workSheetId, "workSheetId", String.valueOf(group.workSheetId));
    }
}
