// Stand-in for the travel platform's sign-in services (passport gateway, B-side login, session
// check, logout, country codes): keeps the accounts of stubs/server/login-accounts.json, the
// sessions it opens and the codes it "sends" (written to the server log under "sms" and "email"),
// and answers each request from that state. The older member login (SOTP 95003001 login, 95009601
// WeChat authentication, 95009501 bind-and-login, 95009101 WeChat login, 95009701 user summary;
// soa2 10209 member task and logout by ticket) keeps the members of the same file, their tickets and
// their WeChat bindings; WeChat's own OAuth (api.weixin.qq.com sns/userinfo) answers with a nickname.
// It is the platform's one sign-in: HomeServices and ImServices know its accounts (each a home user
// and an IM agent) and its sessions (signedIn), so a logout here ends a session for all of them.
package standin.services;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Request;
import standin.Routes;
import standin.Services;
import standin.Soa;
import standin.StandIn;

public class LoginServices implements Services {
    static final String GATEWAY = "/restapi/passport/gateway/";

    /** Result codes of the B-side login answers. */
    static final int WRONG_PASSWORD = 1001;
    static final int UNKNOWN_ACCOUNT = 1002;
    static final int WRONG_CODE = 1003;
    static final int NO_SLIDE_TOKEN = 1004;
    static final int NOT_LOGGED_IN = 1005;
    static final int MUST_SET_PASSWORD = 401;
    static final int MUST_BIND = 501;

    public static final class BAccount {
        public String accountName;
        public String password;
        public String countryCode;
        public String mobile;
        public String email;
        public String buid;
        public String cuid;
        public boolean mustSetPassword;
    }

    /** What a checked code (or a reset-password check) stands for until its token is used. */
    static final class CodeToken {
        final String countryCode;
        final String mobile;
        final String email;
        final BAccount account;

        CodeToken(String countryCode, String mobile, String email, BAccount account) {
            this.countryCode = countryCode;
            this.mobile = mobile;
            this.email = email;
            this.account = account;
        }
    }

    public static final class Member {
        public String userID;
        public String loginName;
        public String password;
        public String userName;
        public String nickname;
        public String mobile;
        public String email;
    }

    final List<BAccount> bAccounts = new CopyOnWriteArrayList<>();
    final List<Member> members = new ArrayList<>();
    /** ticket -> member of an open member session. */
    final Map<String, Member> memberSessions = new ConcurrentHashMap<>();
    /** WeChat openid -> the member it is bound to. */
    public final Map<String, Member> weChatBindings = new ConcurrentHashMap<>();
    /** bticket -> account of an open B-side session. */
    final Map<String, BAccount> bSessions = new ConcurrentHashMap<>();
    /** "mobile:86-138..." or "email:a@b" -> the last code sent there. */
    final Map<String, String> codes = new ConcurrentHashMap<>();
    final Map<String, CodeToken> tokens = new ConcurrentHashMap<>();
    private final Random random = new Random();

    public LoginServices() {
        JSONObject data = JSON.parseObject(read("stubs/server/login-accounts.json"));
        JSONArray list = data.getJSONArray("bAccounts");
        for (int i = 0; i < list.size(); i++) {
            bAccounts.add(list.getObject(i, BAccount.class));
        }
        JSONArray memberList = data.getJSONArray("members");
        for (int i = 0; i < memberList.size(); i++) {
            members.add(memberList.getObject(i, Member.class));
        }
    }

    static String read(String file) {
        try {
            Path path = Paths.get(file);
            if (!Files.exists(path)) {
                path = Paths.get(System.getProperty("user.dir"), file);
            }
            return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in data " + file, e);
        }
    }

    @Override
    public void register(Routes routes) {
        routes.path(GATEWAY + "16505/SMLogin", this::smLogin);
        routes.path(GATEWAY + "11448/SMSendDynLoginPhoneCode", r -> sendPhoneCode(r, true));
        routes.path(GATEWAY + "114483/SMSendPhoneCode", r -> sendPhoneCode(r, false));
        routes.path(GATEWAY + "11448/checkPhoneCode", this::checkPhoneCode);
        routes.path(GATEWAY + "16505/SMTokenLogin", this::tokenLogin);
        routes.path(GATEWAY + "11448/SMSendEmailCode", this::sendEmailCode);
        routes.path(GATEWAY + "11448/checkEmailCode", this::checkEmailCode);
        routes.path(GATEWAY + "16328/SMChangeMobilePhone", r -> change(r, true));
        routes.path(GATEWAY + "16328/SMChangeEmail", r -> change(r, false));
        routes.path(GATEWAY + "16505/SMGetAccountInfo.json", this::getAccountInfo);
        routes.path(GATEWAY + "16505/SMGetAccountInfoByMobile.json", this::getAccountInfoByMobile);
        routes.path(GATEWAY + "114482/sendMessageByPhone.json", this::sendMessageByPhone);
        routes.path(GATEWAY + "16328/SMCheckMobileCodeForRP.json", this::checkMobileCodeForRP);
        routes.path(GATEWAY + "163281/SMResetPassword.json", this::resetPassword);
        routes.soa2(13953, "getCAPTCHA", this::captcha);
        routes.soa2(13953, "userLogin", this::tdsLogin);
        routes.soa2(13953, "sendAccountCAPTCHA", this::tdsSendCode);
        routes.soa2(13953, "modifyPasswordV2", this::tdsModifyPassword);
        routes.soa2(13953, "logout", this::tdsLogout);
        routes.soa2(22160, "pwdLogin", this::pwdLogin);
        routes.soa2(13191, "isLogin", this::isLogin);
        routes.soa2(16397, "checkSession", this::checkSession);
        routes.soa2(24862, "logout", this::logout);
        routes.sotp("95003001", this::memberLogin);
        routes.sotp("95009601", this::weChatAuthenticate);
        routes.sotp("95009501", this::weChatBindAndLogin);
        routes.sotp("95009101", this::weChatLogin);
        routes.sotp("95009701", this::userSummary);
        routes.soa2(10209, "getMemberTaskById", r -> Soa.ok("returnCode", 0, "taskType", "", "subTaskType", "", "taskDesc", ""));
        routes.soa2(10209, "logoutbyticket", r -> {
            memberSessions.remove(String.valueOf(r.json().getString("ticket")));
            return Soa.ok("result", "0");
        });
        // Every request gets the openid from its query and a nickname built from that openid, and
        // access_token is never checked; WeChat's own sns/userinfo validates the access token and
        // openid, answers errcode and errmsg when they fail, and otherwise returns the user's real
        // nickname along with fields such as sex, province, city, country, headimgurl and
        // privilege.
        routes.path("/sns/userinfo", r -> Soa.obj("openid", r.query("openid"), "nickname", "微信用户" + r.query("openid")));
        routes.soa2(12687, "GetCountryCode", r -> {
            JSONObject list = JSON.parseObject(read("src/main/assets/country_phone_code.data"));
            return Soa.ok("countryInfoList", list.getJSONArray("countryInfoList"));
        });
    }

    // ---- answers of the passport gateway: returnCode/message with the result as a JSON string

    static JSONObject gateway(JSONObject result) {
        return Soa.obj("returnCode", 0, "message", "", "requestId", UUID.randomUUID().toString(),
                "result", result.toJSONString());
    }

    static JSONObject result(int code, String message) {
        return Soa.obj("returnCode", code, "message", message);
    }

    static String data(Request r, String name) {
        JSONObject data = r.json().getJSONObject("Data");
        String value = data == null ? null : data.getString(name);
        return value != null ? value : r.json().getString(name);
    }

    static boolean slideTokenMissing(Request r) {
        JSONObject head = r.json().getJSONObject("AccountHead");
        return head == null || head.getString("Token") == null || head.getString("Token").isEmpty();
    }

    public BAccount byName(String name) {
        for (BAccount account : bAccounts) {
            if (name != null && (name.equals(account.accountName) || name.equals(account.mobile)
                    || name.equalsIgnoreCase(account.email))) {
                return account;
            }
        }
        return null;
    }

    /** The account with this buid (in any case: IM keeps uids in lower case), or null. */
    public BAccount byBuid(String buid) {
        for (BAccount account : bAccounts) {
            if (account.buid != null && account.buid.equalsIgnoreCase(buid)) {
                return account;
            }
        }
        return null;
    }

    /** The account of an open B-side session, or null: the platform's other services know the sign-in by it. */
    public BAccount signedIn(String ticket) {
        return ticket == null ? null : bSessions.get(ticket);
    }

    /** An account a run adds: it signs in, and is a home user and an IM agent, like those of the file. */
    public void addAccount(BAccount account) {
        bAccounts.add(account);
    }

    BAccount byMobile(String mobile) {
        for (BAccount account : bAccounts) {
            if (mobile != null && !mobile.isEmpty() && mobile.equals(account.mobile)) {
                return account;
            }
        }
        return null;
    }

    /** Opens a session for the account: the login result the screens store. */
    JSONObject session(BAccount account, int code, String message) {
        String bticket = "BT" + UUID.randomUUID().toString().replace("-", "");
        bSessions.put(bticket, account);
        JSONObject result = result(code, message);
        result.put("bticket", bticket);
        result.put("cticket", "CT" + UUID.randomUUID().toString().replace("-", ""));
        result.put("buid", account.buid);
        result.put("cuid", account.cuid);
        result.put("accountName", account.accountName);
        result.put("bindMobilePhone", account.mobile);
        result.put("bindEmail", account.email);
        result.put("countryCode", account.countryCode);
        return result;
    }

    String newCode(String where) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(where, code);
        return code;
    }

    String newToken(CodeToken what) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, what);
        return token;
    }

    Object smLogin(Request r) {
        if (slideTokenMissing(r)) {
            return gateway(result(NO_SLIDE_TOKEN, "请先完成滑块验证"));
        }
        BAccount account = byName(data(r, "loginAccount"));
        if (account == null) {
            return gateway(result(UNKNOWN_ACCOUNT, "账号不存在"));
        }
        if (!account.password.equals(data(r, "verifyCode"))) {
            return gateway(result(WRONG_PASSWORD, "账号或密码错误"));
        }
        if (account.mustSetPassword) {
            return gateway(result(MUST_SET_PASSWORD, "首次登录请设置新密码"));
        }
        if (account.mobile == null || account.mobile.isEmpty()) {
            return gateway(session(account, MUST_BIND, "请先绑定手机号或邮箱"));
        }
        return gateway(session(account, 0, ""));
    }

    Object sendPhoneCode(Request r, boolean forLogin) {
        if (slideTokenMissing(r)) {
            return gateway(result(NO_SLIDE_TOKEN, "请先完成滑块验证"));
        }
        String mobile = r.json().getString("mobilePhone");
        String countryCode = r.json().getString("countryCode");
        BAccount account = byMobile(mobile);
        if (forLogin && (account == null || !account.countryCode.equals(countryCode))) {
            return gateway(result(UNKNOWN_ACCOUNT, "该手机号未绑定账号"));
        }
        StandIn.log("sms", mobile + " " + newCode("mobile:" + countryCode + "-" + mobile));
        return gateway(result(0, ""));
    }

    Object checkPhoneCode(Request r) {
        String mobile = r.json().getString("mobilePhone");
        String countryCode = r.json().getString("countryCode");
        String sent = codes.get("mobile:" + countryCode + "-" + mobile);
        if (sent == null || !sent.equals(r.json().getString("code"))) {
            return gateway(result(WRONG_CODE, "验证码错误"));
        }
        codes.remove("mobile:" + countryCode + "-" + mobile);
        JSONObject result = result(0, "");
        result.put("token", newToken(new CodeToken(countryCode, mobile, null, byMobile(mobile))));
        return gateway(result);
    }

    Object tokenLogin(Request r) {
        CodeToken token = tokens.remove(String.valueOf(r.json().getString("token")));
        if (token == null || token.account == null) {
            return gateway(result(WRONG_CODE, "验证已失效，请重新获取验证码"));
        }
        return gateway(session(token.account, 0, ""));
    }

    Object sendEmailCode(Request r) {
        if (slideTokenMissing(r)) {
            return gateway(result(NO_SLIDE_TOKEN, "请先完成滑块验证"));
        }
        String email = r.json().getString("email");
        StandIn.log("email", email + " " + newCode("email:" + email));
        return gateway(result(0, ""));
    }

    Object checkEmailCode(Request r) {
        String email = r.json().getString("email");
        String sent = codes.get("email:" + email);
        if (sent == null || !sent.equals(r.json().getString("code"))) {
            return gateway(result(WRONG_CODE, "验证码错误"));
        }
        codes.remove("email:" + email);
        JSONObject result = result(0, "");
        result.put("token", newToken(new CodeToken(null, null, email, null)));
        return gateway(result);
    }

    /** Binds the checked mobile (or e-mail) to the account of the session the bticket cookie names. */
    Object change(Request r, boolean mobile) {
        BAccount account = bSessions.get(String.valueOf(r.cookie("bticket")));
        if (account == null) {
            return gateway(result(NOT_LOGGED_IN, "登录已失效，请重新登录"));
        }
        String key = String.valueOf(r.json().getString("token"));
        CodeToken token = tokens.get(key);
        if (token == null || (mobile ? token.mobile == null : token.email == null)) {
            return gateway(result(WRONG_CODE, "验证已失效，请重新获取验证码"));
        }
        tokens.remove(key);
        if (mobile) {
            account.mobile = token.mobile;
            account.countryCode = token.countryCode;
        } else {
            account.email = token.email;
        }
        StandIn.log("bind", account.accountName + " " + (mobile ? token.mobile : token.email));
        return gateway(result(0, ""));
    }

    static JSONObject accountInfo(BAccount account) {
        JSONObject result = result(0, "");
        result.put("accountName", account.accountName);
        JSONArray phones = new JSONArray();
        if (account.mobile != null && !account.mobile.isEmpty()) {
            phones.add(Soa.obj("countryCode", account.countryCode, "phoneNumber", account.mobile));
        }
        result.put("securityPhones", phones);
        return result;
    }

    Object getAccountInfo(Request r) {
        if (slideTokenMissing(r)) {
            return gateway(result(NO_SLIDE_TOKEN, "请先完成滑块验证"));
        }
        BAccount account = byName(data(r, "account"));
        return gateway(account == null ? result(UNKNOWN_ACCOUNT, "账号不存在") : accountInfo(account));
    }

    Object getAccountInfoByMobile(Request r) {
        if (slideTokenMissing(r)) {
            return gateway(result(NO_SLIDE_TOKEN, "请先完成滑块验证"));
        }
        BAccount account = byMobile(data(r, "mobilephone"));
        return gateway(account == null ? result(UNKNOWN_ACCOUNT, "该手机号未绑定账号") : accountInfo(account));
    }

    Object sendMessageByPhone(Request r) {
        String mobile = data(r, "mobilePhone");
        String countryCode = data(r, "countryCode");
        if (byMobile(mobile) == null) {
            return gateway(result(UNKNOWN_ACCOUNT, "该手机号未绑定账号"));
        }
        StandIn.log("sms", mobile + " " + newCode("mobile:" + countryCode + "-" + mobile));
        return gateway(result(0, ""));
    }

    Object checkMobileCodeForRP(Request r) {
        String mobile = data(r, "mobilePhone");
        String countryCode = data(r, "countryCode");
        BAccount account = byName(data(r, "loginAccount"));
        String sent = codes.get("mobile:" + countryCode + "-" + mobile);
        if (sent == null || !sent.equals(data(r, "verifyCode"))) {
            return gateway(result(WRONG_CODE, "验证码错误"));
        }
        if (account == null || !mobile.equals(account.mobile)) {
            return gateway(result(UNKNOWN_ACCOUNT, "手机号与账号不匹配"));
        }
        codes.remove("mobile:" + countryCode + "-" + mobile);
        JSONObject result = result(0, "");
        result.put("token", newToken(new CodeToken(countryCode, mobile, null, account)));
        return gateway(result);
    }

    Object resetPassword(Request r) {
        CodeToken token = tokens.remove(String.valueOf(data(r, "token")));
        String password = data(r, "newPassword");
        if (token == null || token.account == null) {
            return gateway(result(WRONG_CODE, "验证已失效，请重新获取验证码"));
        }
        if (password == null || password.length() < 6) {
            return gateway(result(WRONG_PASSWORD, "密码至少6位"));
        }
        token.account.password = password;
        token.account.mustSetPassword = false;
        JSONObject result = result(0, "");
        result.put("token", UUID.randomUUID().toString().replace("-", ""));
        return gateway(result);
    }

    // ---- the TDS login (13953): SOA answers, errors in ResponseStatus; the session in cookies

    /** captcha id -> the text the captcha image shows. */
    final Map<String, String> captchas = new ConcurrentHashMap<>();

    Object captcha(Request r) throws Exception {
        String id = UUID.randomUUID().toString().replace("-", "");
        String text = String.format("%04d", random.nextInt(10000));
        captchas.put(id, text);
        StandIn.log("captcha", id + " " + text);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(80, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(java.awt.Color.DARK_GRAY);
        g.drawString(text, 20, 20);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return Soa.ok("cAPTCHAId", id, "imageContent", java.util.Base64.getEncoder().encodeToString(png.toByteArray()),
                "success", true, "message", "");
    }

    Object tdsLogin(Request r) {
        JSONObject body = r.json();
        String expected = captchas.remove(String.valueOf(body.getString("cAPTCHAId")));
        if (expected == null || !expected.equals(body.getString("inputCAPTCHA"))) {
            return Soa.failure("CAPTCHA", "验证码错误");
        }
        BAccount account = byName(body.getString("account"));
        if (account == null) {
            return Soa.failure("ACCOUNT", "账号不存在");
        }
        if (!account.password.equals(body.getString("password"))) {
            return Soa.failure("PASSWORD", "账号或密码错误");
        }
        JSONObject session = session(account, 0, "");
        return standin.Reply.json(Soa.ok("sessionId", session.getString("bticket"), "url", "", "firstLogin", "F"))
                .cookie("bticket", session.getString("bticket"))
                .cookie("cticket", session.getString("cticket"));
    }

    Object tdsSendCode(Request r) {
        BAccount account = byName(r.json().getString("account"));
        if (account == null || account.mobile == null || account.mobile.isEmpty()) {
            return Soa.failure("ACCOUNT", "账号不存在或未绑定手机");
        }
        StandIn.log("sms", account.mobile + " " + newCode("mobile:" + account.countryCode + "-" + account.mobile));
        String mobile = account.mobile;
        return Soa.ok("encryptMobile", mobile.length() > 7 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
    }

    Object tdsModifyPassword(Request r) {
        JSONObject body = r.json();
        BAccount account = byName(body.getString("account"));
        String where = account == null ? "" : "mobile:" + account.countryCode + "-" + account.mobile;
        String sent = codes.get(where);
        if (account == null || sent == null || !sent.equals(body.getString("inputCAPTCHA"))) {
            return Soa.failure("CAPTCHA", "验证码错误");
        }
        String password = body.getString("newPassword");
        if (password == null || password.length() < 6) {
            return Soa.failure("PASSWORD", "密码至少6位");
        }
        codes.remove(where);
        account.password = password;
        account.mustSetPassword = false;
        return Soa.ok();
    }

    Object tdsLogout(Request r) {
        String ticket = r.cookie("bticket");
        if (ticket != null) {
            bSessions.remove(ticket);
        }
        StandIn.log("logout", "tds " + ticket);
        return Soa.ok();
    }

    // ---- the account SDK (22160 and kin): SOA answers with the login data at the top level

    /** The login data the account SDK keeps: ticket and uid, the cticket cookie and the cuid. */
    JSONObject loginData(BAccount account, String accessCode) {
        JSONObject session = session(account, 0, "");
        JSONArray cookies = new JSONArray();
        for (String name : new String[]{"cticket", "bticket"}) {
            cookies.add(Soa.obj("cookieName", name, "value", session.getString(name), "domain", ".travel.example",
                    "path", "/"));
        }
        long expires = System.currentTimeMillis() + 7L * 24 * 3600 * 1000;
        return Soa.ok("returnCode", 0, "message", "", "ticket", session.getString("bticket"),
                "uid", account.buid, "accessCode", accessCode, "expireTime", "/Date(" + expires + "+0800)/",
                "appExtraInfo", Soa.obj("cuid", account.cuid), "cookies", cookies);
    }

    Object pwdLogin(Request r) {
        JSONObject risk = r.json().getJSONObject("frontRiskInfo");
        if (risk == null || risk.getString("token") == null || risk.getString("token").isEmpty()) {
            return Soa.ok("returnCode", NO_SLIDE_TOKEN, "message", "请先完成滑块验证");
        }
        JSONObject auth = r.json().getJSONObject("authenticateInfo");
        BAccount account = byName(auth == null ? null : auth.getString("loginName"));
        if (account == null) {
            return Soa.ok("returnCode", UNKNOWN_ACCOUNT, "message", "账号不存在");
        }
        if (!account.password.equals(auth.getString("password"))) {
            return Soa.ok("returnCode", WRONG_PASSWORD, "message", "账号或密码错误");
        }
        return loginData(account, r.json().getString("accessCode"));
    }

    /** The ticket a request carries: the head's auth, else the cticket or bticket cookie. */
    static String ticketOf(Request r) {
        JSONObject head = r.json().getJSONObject("head");
        String auth = head == null ? null : head.getString("auth");
        if (auth != null && !auth.isEmpty()) {
            return auth;
        }
        return r.cookie("bticket") != null ? r.cookie("bticket") : r.cookie("cticket");
    }

    Object isLogin(Request r) {
        String ticket = ticketOf(r);
        if (ticket == null || ticket.isEmpty()) {
            return Soa.ok("returnCode", 10001, "message", "未登录");
        }
        return bSessions.containsKey(ticket) ? Soa.ok("returnCode", 0, "message", "")
                : Soa.ok("returnCode", 10002, "message", "登录已失效");
    }

    Object checkSession(Request r) {
        boolean valid = bSessions.containsKey(String.valueOf(r.json().getString("token")));
        return Soa.ok("resultCode", valid ? 0 : 1, "resultMsg", valid ? "" : "登录已失效");
    }

    Object logout(Request r) {
        JSONObject head = r.json().getJSONObject("head");
        String ticket = head == null ? null : head.getString("auth");
        if (ticket != null) {
            bSessions.remove(ticket);
        }
        StandIn.log("logout", String.valueOf(ticket));
        return Soa.ok("returnCode", 0, "message", "");
    }

    // ---- the older member login (SOTP): the request bean as JSON, the answer bean as JSON; a
    // refusal carries x-response-state 1 with result and resultMessage

    static Object refuse(int result, String message) {
        return standin.Reply.json(Soa.obj("result", result, "resultMessage", message)).header("x-response-state", "1");
    }

    static String decrypt(String base64) {
        return base64 == null ? "" : new String(java.util.Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    Member member(String loginName) {
        for (Member m : members) {
            if (m.loginName.equalsIgnoreCase(loginName) || m.userID.equalsIgnoreCase(loginName) || loginName.equals(m.mobile)) {
                return m;
            }
        }
        return null;
    }

    String openSession(Member m) {
        String ticket = "MT" + UUID.randomUUID().toString().replace("-", "");
        memberSessions.put(ticket, m);
        StandIn.log("member", "login " + m.loginName);
        return ticket;
    }

    static JSONObject userModel(Member m, String ticket) {
        return Soa.obj("userID", m.userID, "userName", m.userName, "nickname", m.nickname, "mobilephone", m.mobile,
                "bindedMobilePhone", m.mobile, "email", m.email, "authentication", ticket);
    }

    /** The weixin code stands for one WeChat user: openid and access token follow from it. */
    static String openId(String token) {
        return "wx-" + token.replaceFirst("^wxtoken-", "");
    }

    Object memberLogin(Request r) {
        String loginName = decrypt(r.json().getString("userId"));
        Member m = member(loginName);
        if (m == null) {
            return refuse(UNKNOWN_ACCOUNT, "账号不存在");
        }
        if (!m.password.equals(decrypt(r.json().getString("password")))) {
            return refuse(WRONG_PASSWORD, "账号或密码错误");
        }
        return Soa.obj("result", 0, "resultMessage", "", "userModel", userModel(m, openSession(m)),
                "extend", Soa.array(Soa.obj("key", "hasRealName", "value", "True")));
    }

    Object weChatAuthenticate(Request r) {
        String code = r.json().getString("requestToken");
        String openId = openId(code);
        Member m = weChatBindings.get(openId);
        JSONObject answer = Soa.obj("result", m == null ? 1 : 0, "resultMessage", m == null ? "未绑定" : "",
                "openID", openId, "accessToken", "wxtoken-" + code, "uID", m == null ? "" : m.userID);
        return answer;
    }

    Object weChatBindAndLogin(Request r) {
        String openId = openId(r.json().getString("requestToken"));
        Member m = member(String.valueOf(r.json().getString("loginName")));
        if (m == null) {
            return refuse(UNKNOWN_ACCOUNT, "账号不存在");
        }
        if (!m.password.equals(r.json().getString("password"))) {
            return refuse(WRONG_PASSWORD, "账号或密码错误");
        }
        weChatBindings.put(openId, m);
        StandIn.log("bind", "wechat " + openId + " " + m.loginName);
        return Soa.obj("result", 0, "resultMessage", "", "ticket", openSession(m));
    }

    Object weChatLogin(Request r) {
        Member m = weChatBindings.get(openId(r.json().getString("requestToken")));
        if (m == null) {
            return refuse(UNKNOWN_ACCOUNT, "微信账号未绑定");
        }
        return Soa.obj("result", 0, "resultMessage", "", "ticket", openSession(m));
    }

    Object userSummary(Request r) {
        String ticket = String.valueOf(r.json().getString("authToken"));
        Member m = memberSessions.get(ticket);
        if (m == null) {
            return refuse(NOT_LOGGED_IN, "登录已失效");
        }
        return Soa.obj("result", 0, "resultMessage", "", "userModel", userModel(m, ticket));
    }
}
