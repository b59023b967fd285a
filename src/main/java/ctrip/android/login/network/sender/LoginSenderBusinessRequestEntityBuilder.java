/*
 * Builds SOTP request entities for login, registration, verification-code, password and
 * third-party account calls. Each public builder fills a fresh HashMap with its fields, often adds
 * a Key/Value context list of device info and the cached third-party OpenID, and passes the map
 * with a service code to GenerateRequestEntity. That helper adds serviceVersion, serializes the
 * map to a JSON body with fastjson and wraps it in a CtripBusinessBean sent with JsonPB encoding.
 * The third-party builders read OtherThirdAccountCacheBean, so what they send depends on that
 * cache's state at call time.
 */
package ctrip.android.login.network.sender;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.login.businessBean.KeyValueStringItemModel;
import ctrip.android.login.businessBean.cachebean.OtherThirdAccountCacheBean;
import ctrip.android.login.enums.LoginEntranceEnum;
import ctrip.android.login.enums.LoginTypeEnum;
import ctrip.android.login.enums.LoginWayEnum;
import ctrip.android.login.enums.LoginWidgetTypeEnum;
import ctrip.android.login.enums.ThirdPary_SourceType;
import ctrip.android.login.provider.CTDeviceInfoProvider;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.util.CommEncodingType;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;

public class LoginSenderBusinessRequestEntityBuilder {
    /**
     * A non-empty cached third-party accessToken wins over requestToken. requestToken is sent only when the cache is
     * null or empty. The context omits IsNew.
     */
    public static BusinessRequestEntity GenerateAutoThirdPartLoginRequestEntity(String requestToken, ThirdPary_SourceType thirdPary_SourceType, LoginEntranceEnum loginEntranceEnum, LoginWayEnum loginWayEnum) {
        HashMap hashMap = new HashMap();
        if (!StringUtil.emptyOrNull(OtherThirdAccountCacheBean.getInstance().accessToken)) {
            hashMap.put("requestToken", OtherThirdAccountCacheBean.getInstance().accessToken);
        } else {
            hashMap.put("requestToken", requestToken);
        }
        hashMap.put("thirdType", thirdPary_SourceType.toString());
        // autoRegister and autoLogin are sent as JSON booleans fixed to true, and callers cannot
        // turn them off.
        hashMap.put("autoRegister", Boolean.TRUE);
        hashMap.put("autoLogin", Boolean.TRUE);
        // Enums are sent by their getValue() number, while thirdType above uses toString().
        hashMap.put("loginEntrance", Integer.valueOf(loginEntranceEnum.getValue()));
        hashMap.put("loginWay", Integer.valueOf(loginWayEnum.getValue()));
        hashMap.put("context", getJsonContextInfo(false, null));
        return GenerateRequestEntity("95009101", hashMap);
    }

    /**
     * messageCode becomes a MessageCode context entry only when non-empty.
     */
    public static BusinessRequestEntity GenerateCheckVerifyCodeRequestEntity(String mobilePhoneNumber, String verifyCode, int appId, String messageCode) {
        HashMap hashMap = new HashMap();
        hashMap.put("mobilePhoneNumber", mobilePhoneNumber);
        // appId is boxed to Integer so fastjson writes it as a JSON number, not a string.
        hashMap.put("appID", Integer.valueOf(appId));
        hashMap.put("verifyCode", verifyCode);
        // Passing true fixes IsNew="T" in the context of every check request.
        hashMap.put("context", getJsonContextInfo(true, messageCode));
        return GenerateRequestEntity("95008601", hashMap);
    }

    /**
     * Sends a dynamic-password login: loginWay is always App whatever the caller's entry,
     * autoLogin is true, and the context carries IsNew="T" but no MessageCode.
     */
    public static BusinessRequestEntity GenerateDynamicPwdLoginRequestEntity(String mobilePhone, String code, LoginEntranceEnum loginEntranceEnum) {
        HashMap hashMap = new HashMap();
        hashMap.put("mobilePhone", mobilePhone);
        hashMap.put("code", code);
        hashMap.put("autoLogin", Boolean.TRUE);
        hashMap.put("loginEntrance", Integer.valueOf(loginEntranceEnum.getValue()));
        hashMap.put("loginWay", Integer.valueOf(LoginWayEnum.App.getValue()));
        hashMap.put("context", getJsonContextInfo(true, null));
        return GenerateRequestEntity("95009201", hashMap);
    }

    /**
     * The only field is "mobilephone" with a lower-case p, unlike the "mobilePhone" key elsewhere
     * in this class, and no context list is attached.
     */
    public static BusinessRequestEntity GenerateFastRegistRequestEntity(String mobilePhone) {
        HashMap hashMap = new HashMap();
        hashMap.put("mobilephone", mobilePhone);
        return GenerateRequestEntity("95003701", hashMap);
    }

    /**
     * Requests a dynamic password for a phone; besides the number, only the context with IsNew="T"
     * is sent.
     */
    public static BusinessRequestEntity GenerateGetDynamicPasswordRequestEntity(String mobilePhone) {
        HashMap hashMap = new HashMap();
        hashMap.put("mobilePhone", mobilePhone);
        hashMap.put("context", getJsonContextInfo(true, null));
        return GenerateRequestEntity("95007901", hashMap);
    }

    /**
     * Here the caller's isNew decides whether IsNew is added; the other builders fix it.
     */
    public static BusinessRequestEntity GenerateGetVerifyCodeRequestEntity(String mobilePhoneNumber, int appId, String messageCode, boolean isNew) {
        HashMap hashMap = new HashMap();
        hashMap.put("mobilePhoneNumber", mobilePhoneNumber);
        hashMap.put("appID", Integer.valueOf(appId));
        hashMap.put("context", getJsonContextInfo(isNew, messageCode));
        return GenerateRequestEntity("95008501", hashMap);
    }

    /**
     * Logs in with a mobile auth token; unlike the dynamic-password login, the caller chooses
     * loginWay and also supplies loginType.
     */
    public static BusinessRequestEntity GenerateLoginByMoblieAuthTokenRequestEntity(String token, LoginTypeEnum loginTypeEnum, LoginEntranceEnum loginEntranceEnum, LoginWayEnum loginWayEnum) {
        HashMap hashMap = new HashMap();
        hashMap.put("token", token);
        hashMap.put("loginEntrance", Integer.valueOf(loginEntranceEnum.getValue()));
        hashMap.put("loginType", Integer.valueOf(loginTypeEnum.getValue()));
        hashMap.put("loginWay", Integer.valueOf(loginWayEnum.getValue()));
        hashMap.put("autoLogin", Boolean.TRUE);
        hashMap.put("context", getJsonContextInfo(true, null));
        return GenerateRequestEntity("95008301", hashMap);
    }

    /**
     * userId and password are encrypted before sending. If anything in the try throws, the error is only
     * logged. The entity is still built from the fields put before the failure, possibly without a
     * context.
     */
    public static BusinessRequestEntity GenerateMemberLoginRequestEntity(String userId, String password, String securityToken, LoginWidgetTypeEnum loginWidgetTypeEnum) {
        HashMap hashMap = new HashMap();
        try {
            // Encryption runs first, so if encrypting userId throws, the map is still empty and
            // the request goes out holding only serviceVersion.
            hashMap.put("userId", EncryptUtil.encrypt(userId));
            hashMap.put("password", EncryptUtil.encrypt(password));
            hashMap.put("uUID", CommonUtil.getRequestUUID());
            hashMap.put("deviceToken", ClientID.getClientID());
            // IsNew="T" is added only for the OverseasLogin widget type, and every other type
            // omits it.
            JSONArray jsonContextInfo = getJsonContextInfo(loginWidgetTypeEnum == LoginWidgetTypeEnum.OverseasLogin, null);
            // The security token and the version "2.2" pair are added together. They are added
            // only when securityToken is non-empty and the context list is non-null.
            if (jsonContextInfo != null && !StringUtil.emptyOrNull(securityToken)) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("Key", "securitytoken");
                jSONObject.put("Value", securityToken);
                jsonContextInfo.add(jSONObject);
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("Key", "version");
                jSONObject2.put("Value", "2.2");
                jsonContextInfo.add(jSONObject2);
            }
            hashMap.put("context", jsonContextInfo);
        } catch (Exception e) {
            LogUtil.d("登录加密UID和密码出错", e);
        }
        // Reached after success or a caught exception, so an entity is returned in either case.
        return GenerateRequestEntity("95003001", hashMap);
    }

    /**
     * Logs in without a member account: only the request UUID and the client ID are sent, with no
     * context.
     */
    public static BusinessRequestEntity GenerateNoMemberLoginRequestEntity() {
        HashMap hashMap = new HashMap();
        hashMap.put("uUID", CommonUtil.getRequestUUID());
        hashMap.put("deviceToken", ClientID.getClientID());
        return GenerateRequestEntity("95003601", hashMap);
    }

    /**
     * Registers with a mobile token; the password is sent as given, while member login encrypts
     * it.
     */
    public static BusinessRequestEntity GenerateRegisterByMobileTokenRequestEntity(String token, String password) {
        HashMap hashMap = new HashMap();
        hashMap.put("token", token);
        hashMap.put("password", password);
        // iP, deviceID, oSVersion, longitude and latitude are always sent as empty strings.
        hashMap.put("iP", "");
        hashMap.put("deviceID", "");
        hashMap.put("oSVersion", "");
        hashMap.put("longitude", "");
        hashMap.put("latitude", "");
        // This is string concatenation, not arithmetic: a source id of 12 gives "555512".
        hashMap.put("sourceID", "5555" + AppInfoConfig.getSourceId());
        // The context list goes under ExtendedProperties here instead of the context key.
        hashMap.put("ExtendedProperties", getJsonContextInfo(true, null));
        return GenerateRequestEntity("95008701", hashMap);
    }

    /**
     * Sets a new password using an auth token; newPassword is sent as received, with the IsNew
     * context.
     */
    public static BusinessRequestEntity GenerateResetPwdByAuthTokenRequestEntity(String token, String newPassword) {
        HashMap hashMap = new HashMap();
        hashMap.put("token", token);
        hashMap.put("newPassword", newPassword);
        hashMap.put("context", getJsonContextInfo(true, null));
        return GenerateRequestEntity("95008401", hashMap);
    }

    /**
     * Authenticates a third-party token as passed; unlike bind and auto login, it neither consults
     * the cached accessToken nor sends a context.
     */
    public static BusinessRequestEntity GenerateThirdPartAuthenticateRequestEntity(ThirdPary_SourceType thirdPary_SourceType, String requestToken) {
        HashMap hashMap = new HashMap();
        hashMap.put("requestToken", requestToken);
        hashMap.put("thirdType", thirdPary_SourceType.toString());
        return GenerateRequestEntity("95009601", hashMap);
    }

    /**
     * Same token preference as the auto third-party login: a non-empty cached accessToken replaces
     * requestToken.
     */
    public static BusinessRequestEntity GenerateThirdPartBindRequestEntity(String requestToken, String loginName, String password, ThirdPary_SourceType thirdPary_SourceType, LoginEntranceEnum loginEntranceEnum, LoginWayEnum loginWayEnum) {
        HashMap hashMap = new HashMap();
        if (!StringUtil.emptyOrNull(OtherThirdAccountCacheBean.getInstance().accessToken)) {
            hashMap.put("requestToken", OtherThirdAccountCacheBean.getInstance().accessToken);
        } else {
            hashMap.put("requestToken", requestToken);
        }
        hashMap.put("thirdType", thirdPary_SourceType.toString());
        hashMap.put("loginName", loginName);
        hashMap.put("password", password);
        hashMap.put("autoLogin", Boolean.TRUE);
        hashMap.put("loginEntrance", Integer.valueOf(loginEntranceEnum.getValue()));
        hashMap.put("loginWay", Integer.valueOf(loginWayEnum.getValue()));
        hashMap.put("context", getJsonContextInfo(false, null));
        return GenerateRequestEntity("95009501", hashMap);
    }

    /**
     * Requests the user summary for an auth token; no context is sent.
     */
    public static BusinessRequestEntity GenerateUserSummaryInfoRequestEntity(String authToken) {
        HashMap hashMap = new HashMap();
        hashMap.put("authToken", authToken);
        return GenerateRequestEntity("95009701", hashMap);
    }

    /**
     * Adds serviceVersion to the caller's map, which is changed in place, then serializes it into
     * a CtripBusinessBean under the given service code with JsonPB encoding; each builder passes a
     * map it just created, so the change is seen nowhere else.
     */
    private static BusinessRequestEntity GenerateRequestEntity(String serviceCode, HashMap hashMap) {
        // Put last, so it overwrites any serviceVersion the caller set, and every request carries
        // 0.
        hashMap.put("serviceVersion", 0);
        BusinessRequestEntity instance = BusinessRequestEntity.getInstance();
        CtripBusinessBean ctripBusinessBean = new CtripBusinessBean();
        ctripBusinessBean.setRealServiceCode(serviceCode);
        ctripBusinessBean.setJsonBody(hashMapToJsonString(hashMap));
        instance.setRequestBean(ctripBusinessBean);
        instance.setCommEncodingType(CommEncodingType.JsonPB);
        return instance;
    }

    /**
     * HashMap iteration order is unspecified, so the order of keys in the JSON body is not fixed.
     */
    private static String hashMapToJsonString(HashMap hashMap) {
        return JSON.toJSONString(hashMap);
    }

    /**
     * Collects the device-info pairs and OpenID as KeyValueStringItemModel objects, in the same
     * order getJsonContextInfo uses but without IsNew or MessageCode; an entry whose read throws
     * is skipped silently.
     */
    private static ArrayList<KeyValueStringItemModel> getContextInfo() {
        ArrayList<KeyValueStringItemModel> arrayList = new ArrayList<>();
        // The device info is fetched once, and both the keys and the values come from that one
        // object.
        org.json.JSONObject deviceInfo = CTDeviceInfoProvider.getDeviceInfo();
        Iterator<String> keys = deviceInfo.keys();
        while (keys.hasNext()) {
            try {
                KeyValueStringItemModel keyValueStringItemModel = new KeyValueStringItemModel();
                keyValueStringItemModel.key = keys.next().toString();
                keyValueStringItemModel.value = deviceInfo.getString(keyValueStringItemModel.key);
                arrayList.add(keyValueStringItemModel);
            } catch (Exception e) {
            }
        }
        KeyValueStringItemModel keyValueStringItemModel2 = new KeyValueStringItemModel();
        keyValueStringItemModel2.key = "OpenID";
        keyValueStringItemModel2.value = OtherThirdAccountCacheBean.getInstance().openID;
        arrayList.add(keyValueStringItemModel2);
        return arrayList;
    }

    /**
     * Builds Key/Value pairs in this order: every device-info entry, then OpenID, then IsNew="T"
     * when isNew is true, then MessageCode when messageCode is non-empty.
     */
    private static JSONArray getJsonContextInfo(boolean isNew, String messageCode) {
        JSONArray jSONArray = new JSONArray();
        // Keys come from one getDeviceInfo() call, while each value at the put below comes from a
        // fresh call.
        Iterator<String> keys = CTDeviceInfoProvider.getDeviceInfo().keys();
        while (keys.hasNext()) {
            try {
                JSONObject jSONObject = new JSONObject();
                // next() is inside the try, so a key whose value fails is still consumed and the
                // loop moves on instead of retrying it.
                String key = keys.next().toString();
                jSONObject.put("Key", key);
                jSONObject.put("Value", CTDeviceInfoProvider.getDeviceInfo().getString(key));
                jSONArray.add(jSONObject);
            } catch (JSONException e) {
                // The failing entry is logged and left out, and the other entries stay.
                LogUtil.e("JSONException", e);
            }
        }
        // A fastjson exception here is swallowed: entries added before it stay, later ones are
        // lost, and the list is returned as is.
        try {
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("Key", "OpenID");
            // OpenID is added on every call, even when the cache holds no openID.
            jSONObject2.put("Value", OtherThirdAccountCacheBean.getInstance().openID);
            jSONArray.add(jSONObject2);
            if (isNew) {
                JSONObject jSONObject3 = new JSONObject();
                jSONObject3.put("Key", "IsNew");
                jSONObject3.put("Value", "T");
                jSONArray.add(jSONObject3);
            }
            if (!StringUtil.emptyOrNull(messageCode)) {
                JSONObject jSONObject4 = new JSONObject();
                jSONObject4.put("Key", "MessageCode");
                jSONObject4.put("Value", messageCode);
                jSONArray.add(jSONObject4);
            }
        } catch (com.alibaba.fastjson.JSONException e2) {
        }
        return jSONArray;
    }
}
