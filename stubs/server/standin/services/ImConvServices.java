// Stand-in for the IM platform's group-conversation services (soa2 16037): the list of the
// vendor's agents a group's owner may invite (getInviteMemberListBySkillGroup: one page, every
// agent ungrouped; searchInviteMemberListBySkillGroup by nickname or uid) and inviteVenAgent, which
// adds the agents to the group as ordinary vendor agents; transferVenMaster makes the named agent
// the group's master and the caller, its master before, an ordinary agent; startChatB2MC opens a new group of the
// caller (its master agent) and the vendor agents named, for the service type and order given;
// 11419 getSessionUrls gives a chat's pages (the product recommendation page for its customer) and
// encryptUserToken a customer's token for the insurance page; and the chat's place search (soa2 12378
// searchNearbyPOI: the places added here within the radius of the point, nearest first, the
// nearest also as the current address); and the upload service's voice channel, which carries the
// chat's voice recordings and documents (/voice/v1/api/gettoken, getoffset, upload: the bytes are
// kept and served back under the URL answered; a recording's URL ends in ".amr", and the same bytes
// are served under any extension, as the platform serves a recording transcoded under ".aac"). The caller is the agent ImServices finds for the
// request's ticket.
package standin.services;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Reply;
import standin.Request;
import standin.Routes;
import standin.Services;
import standin.Soa;
import standin.StandIn;

public final class ImConvServices implements Services {
    /** Role numbers as GroupMembersUtils reads them: own + kind * 16 + side * 256. */
    public static final int MASTER_VENDOR_AGENT = 3 + 3 * 16 + 4 * 256;
    public static final int VENDOR_AGENT = 1 + 3 * 16 + 4 * 256;

    /** The places the place search knows: name, formattedAddress, lat, lon. */
    private final List<JSONObject> places = new ArrayList<>();
    private final AtomicInteger voiceTokens = new AtomicInteger();
    /** The uploaded voice-channel files by number. */
    private final List<byte[]> voiceFiles = new ArrayList<>();

    public synchronized void addPlace(String name, String address, double lat, double lon) {
        places.add(Soa.obj("name", name, "formattedAddress", address, "lat", lat, "lon", lon,
                "placeId", "place-" + (places.size() + 1), "vicinity", address));
    }

    @Override
    public void register(Routes routes) {
        routes.soa2(12378, "searchNearbyPOI", this::searchNearby);
        routes.path("/voice/v1/api/gettoken", request -> Reply.text("vtk" + voiceTokens.incrementAndGet()));
        routes.path("/voice/v1/api/getoffset", request -> Reply.text("0"));
        routes.path("/voice/v1/api/upload", this::uploadVoice);
        routes.path("/voice/v1/files/*", this::voiceFile);
        routes.soa2(16037, "getInviteMemberListBySkillGroup", this::inviteList);
        routes.soa2(16037, "searchInviteMemberListBySkillGroup", this::searchInviteList);
        routes.soa2(16037, "inviteVenAgent", this::inviteVenAgent);
        routes.soa2(16037, "startChatB2MC", this::startChatB2mc);
        routes.soa2(16037, "transferVenMaster", this::transferVenMaster);
        routes.soa2(11419, "getSessionUrls", this::sessionUrls);
        routes.soa2(11419, "encryptUserToken", this::encryptUserToken);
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

    private synchronized JSONObject transferVenMaster(Request request) {
        String uid = im().caller(request);
        if (uid == null) {
            return notLoggedIn();
        }
        JSONObject body = request.json();
        ImServices.Conversation group = im().conversation(body.getString("groupId"));
        String target = body.getString("targetVenAgentUid");
        if (group == null || target == null || group.roles.getOrDefault(uid, 0) != MASTER_VENDOR_AGENT
                || !group.members.contains(target.toLowerCase())) {
            return Soa.failure("403", "only the group's master can hand it to a member");
        }
        group.roles.put(uid, VENDOR_AGENT);
        group.roles.put(target.toLowerCase(), MASTER_VENDOR_AGENT);
        return Soa.ok();
    }

    private synchronized JSONObject startChatB2mc(Request request) {
        String uid = im().caller(request);
        if (uid == null) {
            return notLoggedIn();
        }
        JSONObject body = request.json();
        String orderNo = body.getString("orderNo");
        if (orderNo == null || orderNo.isEmpty() || body.getString("serviceType") == null) {
            return Soa.failure("400", "serviceType and orderNo are required");
        }
        String gid = String.valueOf(System.nanoTime());
        ImServices.Conversation group = im().openGroup(gid, orderNo, uid);
        group.roles.put(uid, MASTER_VENDOR_AGENT);
        group.bizType = body.getString("serviceType");
        group.orderId = orderNo;
        JSONArray uids = body.getJSONArray("vendorAgentUids");
        for (int i = 0; uids != null && i < uids.size(); i++) {
            String member = uids.getString(i).toLowerCase();
            if (im().agent(member) != null && group.members.add(member)) {
                group.roles.put(member, VENDOR_AGENT);
            }
        }
        return Soa.ok("groupId", gid);
    }

    private JSONObject sessionUrls(Request request) {
        if (im().caller(request) == null) {
            return notLoggedIn();
        }
        String customer = request.json().getString("customerUid");
        return Soa.ok("urls", Soa.obj("recommendUrl", "https://" + request.host() + "/webapp/ebooking/recommend?customerUid=" + customer));
    }

    /** The customer's uid, encoded for the pages that take it. */
    private JSONObject encryptUserToken(Request request) {
        if (im().caller(request) == null) {
            return notLoggedIn();
        }
        String uid = request.json().getString("uid");
        return Soa.ok("userToken", java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(uid.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    /** Metres between two points (haversine). */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private synchronized JSONObject searchNearby(Request request) {
        JSONObject body = request.json();
        double lat = body.getDoubleValue("latitude");
        double lon = body.getDoubleValue("longitude");
        double radius = body.getDoubleValue("radius");
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject place : places) {
            if (distance(lat, lon, place.getDoubleValue("lat"), place.getDoubleValue("lon")) <= radius) {
                near.add(place);
            }
        }
        near.sort(Comparator.comparingDouble(place -> distance(lat, lon, place.getDoubleValue("lat"), place.getDoubleValue("lon"))));
        JSONObject current = near.isEmpty() ? null : Soa.obj("lat", near.get(0).getDoubleValue("lat"),
                "lon", near.get(0).getDoubleValue("lon"), "placeId", near.get(0).getString("placeId"),
                "formattedAddress", near.get(0).getString("formattedAddress"), "vicinity", near.get(0).getString("vicinity"));
        return Soa.ok("currentAddress", current, "poiList", near, "haveNextPage", false);
    }

    private synchronized Object uploadVoice(Request request) {
        String token = request.query("token");
        String channel = request.query("channel");
        byte[] data = request.body();
        if (token == null || !token.startsWith("vtk") || channel == null || channel.isEmpty() || data == null || data.length == 0) {
            return Reply.error(400, "missing token, channel or file");
        }
        String type = request.header("Content-Type");
        String name = keepVoiceFile(data, type != null && type.startsWith("audio/"));
        StandIn.log("voice-upload", channel + " " + name);
        return Soa.obj("url", "https://" + request.host() + "/voice/v1/files/" + name, "file_name", name);
    }

    /** Keeps a file of the voice channel (a recording: name ending ".amr") and gives its name. */
    public synchronized String keepVoiceFile(byte[] data, boolean recording) {
        voiceFiles.add(data);
        return voiceFiles.size() + (recording ? ".amr" : "");
    }

    /** The bytes a voice-channel URL serves (its extension aside), or null. */
    public synchronized byte[] voiceFile(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        int number = Integer.parseInt(dot < 0 ? name : name.substring(0, dot));
        return number >= 1 && number <= voiceFiles.size() ? voiceFiles.get(number - 1) : null;
    }

    private Object voiceFile(Request request) {
        byte[] data = voiceFile(request.path());
        return data == null ? Reply.error(404, "no such file") : data;
    }
}
