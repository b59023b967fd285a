// Stand-in for the IM platform's agent settings services (soa2 16037): each agent's profile
// (updateVenAgent changes the nickname and avatar that getVenAgentByUid of ImServices answers
// with), its options (modifyVendorAgentOption), work schedule, the words above (welcome and
// leave texts), the e-mail code check, the fast-reply categories and scripts, the remarks it
// gives other agents and the order-id check. The caller is the agent ImServices finds for the
// request's ticket.
package standin.services;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import standin.Request;
import standin.Routes;
import standin.Services;
import standin.Soa;
import standin.StandIn;

public final class ImSettingsServices implements Services {
    /** The work locales and time zones an agent may choose from. */
    private static final String[][] LOCALES = {{"zh-CN", "简体中文"}, {"en-US", "English"}, {"ja-JP", "日本語"}};
    private static final String[][] TIME_ZONES = {{"+8", "(UTC+08:00) Beijing"}, {"0", "(UTC+00:00) London"},
            {"-5", "(UTC-05:00) New York"}};

    /** What one agent keeps here. */
    private static final class Settings {
        String welContent = "";
        String leaveContent = "";
        JSONObject schedule;
        String pendingEmail;
        String pendingCode;
        String email = "";
        final Map<Long, JSONObject> categories = new LinkedHashMap<>();
        final Map<Long, JSONObject> scripts = new LinkedHashMap<>();
        final Map<String, String> remarks = new LinkedHashMap<>();
    }

    private final Map<String, Settings> settings = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    @Override
    public void register(Routes routes) {
        routes.soa2(16037, "updateVenAgent", this::updateVenAgent);
        routes.soa2(16037, "modifyVendorAgentOption", this::modifyOption);
        routes.soa2(16037, "getAgentWorkingSchedule", this::schedule);
        routes.soa2(16037, "modifyAgentWorkingSchedule", this::modifySchedule);
        routes.soa2(16037, "getVenAgentLocaleList", this::localeList);
        routes.soa2(16037, "getTimeZoneList", this::timeZoneList);
        routes.soa2(16037, "sendEmailVerificationCode", this::sendEmailCode);
        routes.soa2(16037, "checkEmailVerificationCode", this::checkEmailCode);
        routes.soa2(16037, "getWordsAboves", this::wordsAbove);
        routes.soa2(16037, "saveWordsAboves", this::saveWordsAbove);
        routes.soa2(16037, "getCategories", this::categories);
        routes.soa2(16037, "createRootCategory", this::createCategory);
        routes.soa2(16037, "updateCategory", this::updateCategory);
        routes.soa2(16037, "deleteCategory", this::deleteCategory);
        routes.soa2(16037, "updateCategorySortNo", this::sortCategories);
        routes.soa2(16037, "getCustomerScripts", this::scripts);
        routes.soa2(16037, "addCustomerScript", this::addScript);
        routes.soa2(16037, "updateCustomerScript", this::updateScript);
        routes.soa2(16037, "deleteCustomerScript", this::deleteScript);
        routes.soa2(16037, "updateCustomerScriptSort", this::sortScripts);
        routes.soa2(16037, "getRemarkList", this::remarkList);
        routes.soa2(16037, "modifyRemark", this::modifyRemark);
        routes.soa2(16037, "verifyOrderId", this::verifyOrderId);
    }

    private static ImServices im() {
        return StandIn.service(ImServices.class);
    }

    /** The calling agent's settings, or null when the ticket is no agent's. */
    private Settings of(Request request) {
        String uid = im().caller(request);
        return uid == null ? null : settings.computeIfAbsent(uid, key -> new Settings());
    }

    private static JSONObject notLoggedIn() {
        return Soa.failure("201", "auth failed");
    }

    /** A 16037 answer whose business status is Success. */
    private static JSONObject done(Object... namesAndValues) {
        JSONObject answer = Soa.ok(namesAndValues);
        answer.put("bizResponseStatus", Soa.obj("resultCode", "Success"));
        return answer;
    }

    private static JSONObject refused(String message) {
        JSONObject answer = Soa.ok();
        answer.put("bizResponseStatus", Soa.obj("resultCode", "Fail", "resultMsg", message));
        return answer;
    }

    private JSONObject updateVenAgent(Request request) {
        ImServices.Agent agent = im().agent(im().caller(request));
        if (agent == null) {
            return notLoggedIn();
        }
        JSONObject body = request.json();
        synchronized (im()) {
            if (body.containsKey("nickName")) {
                agent.nickName = body.getString("nickName");
            }
            if (body.containsKey("avatarUrl")) {
                agent.avatar = body.getString("avatarUrl");
            }
        }
        return done();
    }

    private JSONObject modifyOption(Request request) {
        ImServices.Agent agent = im().agent(im().caller(request));
        if (agent == null) {
            return notLoggedIn();
        }
        JSONObject body = request.json();
        synchronized (im()) {
            if (body.containsKey("automaticTranslation")) {
                agent.options.put("automatic_translation", body.getString("automaticTranslation"));
            }
            if (body.containsKey("silenceEmailNotice")) {
                agent.options.put("send_silence_email_notice", body.getString("silenceEmailNotice"));
            }
            String locale = body.getString("defaultLocale");
            if (locale != null) {
                for (String[] known : LOCALES) {
                    if (known[0].equalsIgnoreCase(locale)) {
                        agent.locale = known[0];
                        agent.localeName = known[1];
                    }
                }
            }
        }
        return done("success", true);
    }

    private synchronized JSONObject schedule(Request request) {
        Settings mine = of(request);
        if (mine == null) {
            return notLoggedIn();
        }
        return done("workingSchedule", mine.schedule);
    }

    private synchronized JSONObject modifySchedule(Request request) {
        Settings mine = of(request);
        if (mine == null) {
            return notLoggedIn();
        }
        JSONObject schedule = request.json().getJSONObject("workingSchedule");
        if (schedule == null) {
            return refused("workingSchedule is required");
        }
        mine.schedule = schedule;
        return done();
    }

    private JSONObject localeList(Request request) {
        JSONArray list = new JSONArray();
        for (String[] locale : LOCALES) {
            list.add(Soa.obj("locale", locale[0], "localeName", locale[1]));
        }
        return done("localeList", list);
    }

    private JSONObject timeZoneList(Request request) {
        JSONArray list = new JSONArray();
        for (String[] zone : TIME_ZONES) {
            list.add(Soa.obj("timeZone", zone[0], "timeZoneName", zone[1]));
        }
        return done("timeZoneList", list);
    }

    /** Sends (here: logs) a six-digit code to the address; result 1 means sent. */
    private synchronized JSONObject sendEmailCode(Request request) {
        Settings mine = of(request);
        if (mine == null) {
            return notLoggedIn();
        }
        String email = request.json().getString("email");
        if (email == null || !email.contains("@")) {
            return done("result", 0);
        }
        mine.pendingEmail = email;
        mine.pendingCode = String.valueOf(100000 + (int) (Math.random() * 900000));
        StandIn.log("imEmailCode", email + " " + mine.pendingCode);
        return done("result", 1);
    }

    /** The code last sent to that address; result 1 means it matches and the address is kept. */
    private synchronized JSONObject checkEmailCode(Request request) {
        Settings mine = of(request);
        if (mine == null) {
            return notLoggedIn();
        }
        JSONObject body = request.json();
        boolean match = mine.pendingCode != null && mine.pendingCode.equals(body.getString("verificationCode"))
                && mine.pendingEmail.equalsIgnoreCase(String.valueOf(body.getString("email")));
        if (match) {
            mine.email = mine.pendingEmail;
            im().agent(im().caller(request)).email = mine.email;
            mine.pendingCode = null;
        }
        return done("result", match ? 1 : 0);
    }

    /** The last code sent to this agent, as the mail would show it. */
    public synchronized String emailCode(String uid) {
        Settings mine = settings.get(uid.toLowerCase());
        return mine == null ? null : mine.pendingCode;
    }

    private synchronized JSONObject wordsAbove(Request request) {
        Settings mine = of(request);
        if (mine == null) {
            return notLoggedIn();
        }
        return done("welContent", mine.welContent, "leaveContent", mine.leaveContent);
    }

    private synchronized JSONObject saveWordsAbove(Request request) {
        Settings mine = of(request);
        if (mine == null) {
            return notLoggedIn();
        }
        JSONObject body = request.json();
        if (body.containsKey("welContent")) {
            mine.welContent = body.getString("welContent");
        }
        if (body.containsKey("leaveContent")) {
            mine.leaveContent = body.getString("leaveContent");
        }
        return done();
    }

    private static List<JSONObject> sorted(Map<Long, JSONObject> items) {
        List<JSONObject> list = new ArrayList<>(items.values());
        list.sort(Comparator.comparingInt(item -> item.getIntValue("sortNo")));
        return list;
    }

    private synchronized JSONObject categories(Request request) {
        Settings mine = of(request);
        if (mine == null) {
            return notLoggedIn();
        }
        // Each category comes with its scripts, as the input bar's select dialog shows them.
        JSONArray list = new JSONArray();
        for (JSONObject category : sorted(mine.categories)) {
            JSONArray scripts = new JSONArray();
            for (JSONObject script : sorted(mine.scripts)) {
                if (category.getString("code").equals(script.getString("groupCode"))) {
                    scripts.add(script);
                }
            }
            JSONObject copy = new JSONObject(new LinkedHashMap<>(category));
            copy.put("customerScripts", scripts);
            list.add(copy);
        }
        return done("categories", list);
    }

    private synchronized JSONObject createCategory(Request request) {
        Settings mine = of(request);
        if (mine == null) {
            return notLoggedIn();
        }
        String name = request.json().getString("name");
        if (name == null || name.trim().isEmpty()) {
            return refused("name is required");
        }
        for (JSONObject category : mine.categories.values()) {
            if (name.equals(category.getString("name"))) {
                return refused("name exists");
            }
        }
        long id = ids.incrementAndGet();
        JSONObject category = Soa.obj("id", id, "code", "C" + id, "name", name, "sortNo", mine.categories.size() + 1,
                "ownerType", 3, "type", "CUSTOMSCRIPT", "status", "ACTIVE");
        mine.categories.put(id, category);
        return done("category", category);
    }

    private synchronized JSONObject updateCategory(Request request) {
        Settings mine = of(request);
        if (mine == null) {
            return notLoggedIn();
        }
        JSONObject category = mine.categories.get(request.json().getLong("id"));
        if (category == null) {
            return refused("no such category");
        }
        category.put("name", request.json().getString("name"));
        return done();
    }

    private synchronized JSONObject deleteCategory(Request request) {
        Settings mine = of(request);
        if (mine == null) {
            return notLoggedIn();
        }
        JSONObject category = mine.categories.remove(request.json().getLong("id"));
        if (category == null) {
            return refused("no such category");
        }
        mine.scripts.values().removeIf(script -> category.getString("code").equals(script.getString("groupCode")));
        return done();
    }

    private static void applySort(Map<Long, JSONObject> items, JSONArray sortList) {
        if (sortList == null) {
            return;
        }
        for (int i = 0; i < sortList.size(); i++) {
            JSONObject info = sortList.getJSONObject(i);
            JSONObject item = items.get(info.getLong("id"));
            if (item != null) {
                item.put("sortNo", info.getIntValue("sortNo"));
            }
        }
    }

    private synchronized JSONObject sortCategories(Request request) {
        Settings mine = of(request);
        if (mine == null) {
            return notLoggedIn();
        }
        applySort(mine.categories, request.json().getJSONArray("categorySortList"));
        return done();
    }

    private synchronized JSONObject scripts(Request request) {
        Settings mine = of(request);
        if (mine == null) {
            return notLoggedIn();
        }
        JSONObject body = request.json();
        String code = body.getString("categoryCode");
        String text = body.getString("content");
        JSONArray list = new JSONArray();
        for (JSONObject script : sorted(mine.scripts)) {
            if ((code == null || code.equals(script.getString("groupCode")))
                    && (text == null || text.isEmpty() || script.getString("content").contains(text))) {
                list.add(script);
            }
        }
        return done("customerScripts", list);
    }

    private synchronized JSONObject addScript(Request request) {
        Settings mine = of(request);
        if (mine == null) {
            return notLoggedIn();
        }
        JSONObject body = request.json();
        String code = body.getString("categoryCode");
        String content = body.getString("content");
        boolean known = false;
        for (JSONObject category : mine.categories.values()) {
            known |= category.getString("code").equals(code);
        }
        if (!known || content == null || content.isEmpty()) {
            return refused("category and content are required");
        }
        long id = ids.incrementAndGet();
        mine.scripts.put(id, Soa.obj("id", id, "content", content, "groupCode", code, "type", "VAGENT",
                "sortNo", mine.scripts.size() + 1));
        return done();
    }

    private synchronized JSONObject updateScript(Request request) {
        Settings mine = of(request);
        if (mine == null) {
            return notLoggedIn();
        }
        JSONObject body = request.json();
        JSONObject script = mine.scripts.get(body.getLong("id"));
        if (script == null) {
            return refused("no such script");
        }
        script.put("content", body.getString("content"));
        if (body.getString("categoryCode") != null) {
            script.put("groupCode", body.getString("categoryCode"));
        }
        return done();
    }

    private synchronized JSONObject deleteScript(Request request) {
        Settings mine = of(request);
        if (mine == null) {
            return notLoggedIn();
        }
        return mine.scripts.remove(request.json().getLong("id")) == null ? refused("no such script") : done();
    }

    private synchronized JSONObject sortScripts(Request request) {
        Settings mine = of(request);
        if (mine == null) {
            return notLoggedIn();
        }
        applySort(mine.scripts, request.json().getJSONArray("sortInfos"));
        return done();
    }

    /** The members of a group (or the uids asked for), with the remark the caller gave each. */
    private synchronized JSONObject remarkList(Request request) {
        Settings mine = of(request);
        if (mine == null) {
            return notLoggedIn();
        }
        JSONObject body = request.json();
        List<String> uids = new ArrayList<>();
        JSONArray asked = body.getJSONArray("uidList");
        if (asked != null && !asked.isEmpty()) {
            for (Object uid : asked) {
                uids.add(String.valueOf(uid).toLowerCase());
            }
        } else if (body.getString("gid") != null) {
            ImServices.Conversation conversation = im().conversation(body.getString("gid"));
            if (conversation != null) {
                uids.addAll(conversation.members);
            }
        }
        ImServices.Conversation group = body.getString("gid") == null ? null : im().conversation(body.getString("gid"));
        JSONArray list = new JSONArray();
        for (String uid : uids) {
            ImServices.Agent agent = im().agent(uid);
            // A group's members by their room jid, the member's uid after "/".
            String jid = group == null ? uid : group.gid + "@muc." + ImServices.DOMAIN + "/" + uid;
            list.add(Soa.obj("groupId", body.getString("gid"), "userJid", jid, "userName", uid,
                    "role", group == null ? 0 : group.roles.getOrDefault(uid, 0),
                    "nickName", agent == null ? uid : agent.nickName, "avatar", agent == null ? "" : agent.avatar,
                    "remarkName", mine.remarks.getOrDefault(uid, "")));
        }
        return done("remarkList", list);
    }

    private synchronized JSONObject modifyRemark(Request request) {
        Settings mine = of(request);
        if (mine == null) {
            return notLoggedIn();
        }
        JSONObject body = request.json();
        String target = body.getString("targetUid");
        if (target == null || target.isEmpty()) {
            return refused("targetUid is required");
        }
        mine.remarks.put(target.toLowerCase(), body.getString("remark") == null ? "" : body.getString("remark"));
        return done();
    }

    /** An order id is taken as valid when it is all digits (as the platform's order numbers are). */
    private JSONObject verifyOrderId(Request request) {
        if (im().caller(request) == null) {
            return notLoggedIn();
        }
        String orderId = request.json().getString("orderId");
        return orderId != null && orderId.matches("\\d{6,20}") ? done("success", true) : refused("no such order");
    }
}
