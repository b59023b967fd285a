// Stand-in for the platform's user and device services that the home shell and push use: soa2
// 12405 getCurrentUserInfo (the signed-in user of the "bticket" cookie), queryUserInfoList (a
// user's extended info by ctrip buid), 16139 getAdvisorPendingContract (the sign state of a party)
// and 12405 bindDeviceToken (the push token of a device and whether it is active). It keeps the
// users, each party's contract state and the device bindings. Every account of the sign-in
// (LoginServices) is a user here (party id: the digits of its buid), and a session is one the
// sign-in holds.
package standin.services;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Request;
import standin.Routes;
import standin.Services;
import standin.Soa;
import standin.StandIn;

public final class HomeServices implements Services {

    /** A vendor user of the platform. */
    public static final class User {
        public final String buid;
        public final long partyId;
        public final String partyType;
        public final String userName;
        public String positionName = "";
        public boolean admin;
        public final List<String> roles = new ArrayList<>();
        public final List<String> permissions = new ArrayList<>();

        public User(String buid, long partyId, String partyType, String userName) {
            this.buid = buid;
            this.partyId = partyId;
            this.partyType = partyType;
            this.userName = userName;
        }
    }

    /** The contract a party's advisor has to sign before the shop may work. */
    public static final class Contract {
        public int advisorId;
        public boolean effective;
        public boolean needSign;
        public boolean overdue;
        public long contractId;
    }

    /** The push binding of one device token. */
    public static final class Binding {
        public final String deviceToken;
        public final String uid;
        public final String appType;
        public final boolean active;

        Binding(String deviceToken, String uid, String appType, boolean active) {
            this.deviceToken = deviceToken;
            this.uid = uid;
            this.appType = appType;
            this.active = active;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Long, Contract> contracts = new LinkedHashMap<>();
    private final Map<String, Binding> bindings = new LinkedHashMap<>();

    public HomeServices() {
        User user = new User("B20001", 7001L, "TDS", "tds_vendor");
        user.positionName = "店长";
        user.admin = true;
        user.roles.add("shop_owner");
        user.permissions.add("order_view");
        users.put(user.buid, user);
        Contract contract = new Contract();
        contract.advisorId = 0;
        contract.effective = true;
        contracts.put(user.partyId, contract);
    }

    public synchronized User user(String buid) {
        User user = users.get(buid);
        LoginServices.BAccount account = user == null ? StandIn.service(LoginServices.class).byBuid(buid) : null;
        if (account != null) {
            user = new User(account.buid, Long.parseLong("0" + account.buid.replaceAll("\\D", "")), "TDS", account.accountName);
            users.put(user.buid, user);
        }
        return user;
    }

    public synchronized Contract contract(long partyId) {
        Contract contract = contracts.get(partyId);
        if (contract == null) {
            contract = new Contract();
            contract.effective = true;
            contracts.put(partyId, contract);
        }
        return contract;
    }

    public synchronized Binding binding(String deviceToken) {
        return bindings.get(deviceToken);
    }

    @Override
    public void register(Routes routes) {
        routes.soa2(12405, "getCurrentUserInfo", this::currentUserInfo);
        routes.soa2(12405, "queryUserInfoList", this::queryUserInfoList);
        routes.soa2(16139, "getAdvisorPendingContract", this::advisorPendingContract);
        routes.soa2(12405, "bindDeviceToken", this::bindDeviceToken);
    }

    private synchronized JSONObject currentUserInfo(Request request) {
        String ticket = request.cookie("bticket");
        LoginServices.BAccount account = StandIn.service(LoginServices.class).signedIn(ticket);
        User user = account == null ? null : user(account.buid);
        if (user == null) {
            return Soa.failure("401", "登录状态已失效，请重新登录");
        }
        JSONObject body = request.json();
        JSONObject answer = Soa.ok();
        if (!body.containsKey("needUserInfo") || body.getBooleanValue("needUserInfo")) {
            answer.put("user", Soa.obj("buid", user.buid, "partyId", user.partyId, "partyType", user.partyType,
                    "userName", user.userName));
        }
        return answer;
    }

    private synchronized JSONObject queryUserInfoList(Request request) {
        JSONArray list = new JSONArray();
        JSONArray buids = request.json().getJSONArray("ctripBuidList");
        if (buids != null) {
            for (Object buid : buids) {
                User user = user(String.valueOf(buid));
                if (user == null) {
                    continue;
                }
                list.add(Soa.obj("buid", user.buid, "active", "T", "positionName", user.positionName,
                        "oldUserId", user.buid, "admin", user.admin,
                        "roleList", rolesOrPermissions(user.roles, "roleCode"),
                        "permissionList", rolesOrPermissions(user.permissions, "permissionCode")));
            }
        }
        return Soa.ok("userInfoList", list);
    }

    private static JSONArray rolesOrPermissions(List<String> codes, String key) {
        JSONArray array = new JSONArray();
        for (String code : codes) {
            array.add(Soa.obj(key, code));
        }
        return array;
    }

    private synchronized JSONObject advisorPendingContract(Request request) {
        Long partyId = request.json().getLong("id");
        if (partyId == null) {
            return Soa.failure("400", "id is required");
        }
        Contract contract = contract(partyId);
        JSONObject answer = Soa.ok("advisorId", contract.advisorId, "effective", contract.effective,
                "needSign", contract.needSign, "overdue", contract.overdue);
        if (contract.contractId > 0) {
            answer.put("contractId", contract.contractId);
        }
        return answer;
    }

    private synchronized JSONObject bindDeviceToken(Request request) {
        JSONObject body = request.json();
        String deviceToken = body.getString("deviceToken");
        if (deviceToken == null || deviceToken.isEmpty()) {
            return Soa.failure("400", "deviceToken is required");
        }
        Binding binding = new Binding(deviceToken, body.getString("ctripUid"), body.getString("appType"),
                body.getBooleanValue("active"));
        bindings.put(deviceToken, binding);
        StandIn.log("bindDeviceToken", deviceToken + " " + binding.uid + " " + binding.active);
        return Soa.ok();
    }
}
