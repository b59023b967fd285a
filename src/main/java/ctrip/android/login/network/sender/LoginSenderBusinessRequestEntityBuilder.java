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
     * A non-empty cached third-party accessToken wins over str. str is sent only when the cache is
     * null or empty. The context omits IsNew.
     */
    public static BusinessRequestEntity GenerateAutoThirdPartLoginRequestEntity(String str, ThirdPary_SourceType thirdPary_SourceType, LoginEntranceEnum loginEntranceEnum, LoginWayEnum loginWayEnum) {
        HashMap hashMap = new HashMap();
        if (!StringUtil.emptyOrNull(OtherThirdAccountCacheBean.getInstance().accessToken)) {
            hashMap.put("requestToken", OtherThirdAccountCacheBean.getInstance().accessToken);
        } else {
            hashMap.put("requestToken", str);
        }
        hashMap.put("thirdType", thirdPary_SourceType.toString());
        hashMap.put("autoRegister", Boolean.TRUE);
        hashMap.put("autoLogin", Boolean.TRUE);
        hashMap.put("loginEntrance", Integer.valueOf(loginEntranceEnum.getValue()));
        hashMap.put("loginWay", Integer.valueOf(loginWayEnum.getValue()));
        hashMap.put("context", getJsonContextInfo(false, null));
        return GenerateRequestEntity("95009101", hashMap);
    }

    /**
     * str3 becomes a MessageCode context entry only when non-empty.
     */
    public static BusinessRequestEntity GenerateCheckVerifyCodeRequestEntity(String str, String str2, int i, String str3) {
        HashMap hashMap = new HashMap();
        hashMap.put("mobilePhoneNumber", str);
        hashMap.put("appID", Integer.valueOf(i));
        hashMap.put("verifyCode", str2);
        hashMap.put("context", getJsonContextInfo(true, str3));
        return GenerateRequestEntity("95008601", hashMap);
    }

    public static BusinessRequestEntity GenerateDynamicPwdLoginRequestEntity(String str, String str2, LoginEntranceEnum loginEntranceEnum) {
        HashMap hashMap = new HashMap();
        hashMap.put("mobilePhone", str);
        hashMap.put("code", str2);
        hashMap.put("autoLogin", Boolean.TRUE);
        hashMap.put("loginEntrance", Integer.valueOf(loginEntranceEnum.getValue()));
        hashMap.put("loginWay", Integer.valueOf(LoginWayEnum.App.getValue()));
        hashMap.put("context", getJsonContextInfo(true, null));
        return GenerateRequestEntity("95009201", hashMap);
    }

    /**
     * Keys are sent exactly as written. Note the lowercase "mobilephone" here against
     * "mobilePhone" in the other builders.
     */
    public static BusinessRequestEntity GenerateFastRegistRequestEntity(String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("mobilephone", str);
        return GenerateRequestEntity("95003701", hashMap);
    }

    public static BusinessRequestEntity GenerateGetDynamicPasswordRequestEntity(String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("mobilePhone", str);
        hashMap.put("context", getJsonContextInfo(true, null));
        return GenerateRequestEntity("95007901", hashMap);
    }

    /**
     * Here the caller's z decides whether IsNew is added; the other builders fix it.
     */
    public static BusinessRequestEntity GenerateGetVerifyCodeRequestEntity(String str, int i, String str2, boolean z) {
        HashMap hashMap = new HashMap();
        hashMap.put("mobilePhoneNumber", str);
        hashMap.put("appID", Integer.valueOf(i));
        hashMap.put("context", getJsonContextInfo(z, str2));
        return GenerateRequestEntity("95008501", hashMap);
    }

    public static BusinessRequestEntity GenerateLoginByMoblieAuthTokenRequestEntity(String str, LoginTypeEnum loginTypeEnum, LoginEntranceEnum loginEntranceEnum, LoginWayEnum loginWayEnum) {
        HashMap hashMap = new HashMap();
        hashMap.put("token", str);
        hashMap.put("loginEntrance", Integer.valueOf(loginEntranceEnum.getValue()));
        hashMap.put("loginType", Integer.valueOf(loginTypeEnum.getValue()));
        hashMap.put("loginWay", Integer.valueOf(loginWayEnum.getValue()));
        hashMap.put("autoLogin", Boolean.TRUE);
        hashMap.put("context", getJsonContextInfo(true, null));
        return GenerateRequestEntity("95008301", hashMap);
    }

    /**
     * str and str2 are encrypted before sending. If anything in the try throws, the error is only
     * logged. The entity is still built from the fields put before the failure, possibly without a
     * context.
     */
    public static BusinessRequestEntity GenerateMemberLoginRequestEntity(String str, String str2, String str3, LoginWidgetTypeEnum loginWidgetTypeEnum) {
        HashMap hashMap = new HashMap();
        try {
            hashMap.put("userId", EncryptUtil.encrypt(str));
            hashMap.put("password", EncryptUtil.encrypt(str2));
            hashMap.put("uUID", CommonUtil.getRequestUUID());
            hashMap.put("deviceToken", ClientID.getClientID());
            // Only overseas login marks the context IsNew.
            JSONArray jsonContextInfo = getJsonContextInfo(loginWidgetTypeEnum == LoginWidgetTypeEnum.OverseasLogin, null);
            // The security token and the version "2.2" pair are added together. They are added
            // only when str3 is non-empty and the context list is non-null.
            if (jsonContextInfo != null && !StringUtil.emptyOrNull(str3)) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("Key", "securitytoken");
                jSONObject.put("Value", str3);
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
        return GenerateRequestEntity("95003001", hashMap);
    }

    public static BusinessRequestEntity GenerateNoMemberLoginRequestEntity() {
        HashMap hashMap = new HashMap();
        hashMap.put("uUID", CommonUtil.getRequestUUID());
        hashMap.put("deviceToken", ClientID.getClientID());
        return GenerateRequestEntity("95003601", hashMap);
    }

    public static BusinessRequestEntity GenerateRegisterByMobileTokenRequestEntity(String str, String str2) {
        HashMap hashMap = new HashMap();
        hashMap.put("token", str);
        hashMap.put("password", str2);
        hashMap.put("iP", "");
        hashMap.put("deviceID", "");
        hashMap.put("oSVersion", "");
        hashMap.put("longitude", "");
        hashMap.put("latitude", "");
        // String concatenation, not addition: a source id of "123" gives "5555123".
        hashMap.put("sourceID", "5555" + AppInfoConfig.getSourceId());
        // This service takes the context list under "ExtendedProperties" instead of "context".
        hashMap.put("ExtendedProperties", getJsonContextInfo(true, null));
        return GenerateRequestEntity("95008701", hashMap);
    }

    public static BusinessRequestEntity GenerateResetPwdByAuthTokenRequestEntity(String str, String str2) {
        HashMap hashMap = new HashMap();
        hashMap.put("token", str);
        hashMap.put("newPassword", str2);
        hashMap.put("context", getJsonContextInfo(true, null));
        return GenerateRequestEntity("95008401", hashMap);
    }

    public static BusinessRequestEntity GenerateThirdPartAuthenticateRequestEntity(ThirdPary_SourceType thirdPary_SourceType, String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("requestToken", str);
        hashMap.put("thirdType", thirdPary_SourceType.toString());
        return GenerateRequestEntity("95009601", hashMap);
    }

    /**
     * Same token preference as the auto third-party login: a non-empty cached accessToken replaces
     * str.
     */
    public static BusinessRequestEntity GenerateThirdPartBindRequestEntity(String str, String str2, String str3, ThirdPary_SourceType thirdPary_SourceType, LoginEntranceEnum loginEntranceEnum, LoginWayEnum loginWayEnum) {
        HashMap hashMap = new HashMap();
        if (!StringUtil.emptyOrNull(OtherThirdAccountCacheBean.getInstance().accessToken)) {
            hashMap.put("requestToken", OtherThirdAccountCacheBean.getInstance().accessToken);
        } else {
            hashMap.put("requestToken", str);
        }
        hashMap.put("thirdType", thirdPary_SourceType.toString());
        hashMap.put("loginName", str2);
        hashMap.put("password", str3);
        hashMap.put("autoLogin", Boolean.TRUE);
        hashMap.put("loginEntrance", Integer.valueOf(loginEntranceEnum.getValue()));
        hashMap.put("loginWay", Integer.valueOf(loginWayEnum.getValue()));
        hashMap.put("context", getJsonContextInfo(false, null));
        return GenerateRequestEntity("95009501", hashMap);
    }

    public static BusinessRequestEntity GenerateUserSummaryInfoRequestEntity(String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("authToken", str);
        return GenerateRequestEntity("95009701", hashMap);
    }

    /**
     * Every body gets serviceVersion 0, written into the caller's map. The map is then serialized
     * to JSON with fastjson and wrapped as a JsonPB-encoded bean under the given service code.
     */
    private static BusinessRequestEntity GenerateRequestEntity(String str, HashMap hashMap) {
        hashMap.put("serviceVersion", 0);
        BusinessRequestEntity instance = BusinessRequestEntity.getInstance();
        CtripBusinessBean ctripBusinessBean = new CtripBusinessBean();
        ctripBusinessBean.setRealServiceCode(str);
        ctripBusinessBean.setJsonBody(hashMapToJsonString(hashMap));
        instance.setRequestBean(ctripBusinessBean);
        instance.setCommEncodingType(CommEncodingType.JsonPB);
        return instance;
    }

    private static String hashMapToJsonString(HashMap hashMap) {
        return JSON.toJSONString(hashMap);
    }

    /**
     * Typed counterpart of getJsonContextInfo without the IsNew and MessageCode entries. A device
     * key whose value can't be read is dropped silently.
     */
    private static ArrayList<KeyValueStringItemModel> getContextInfo() {
        ArrayList<KeyValueStringItemModel> arrayList = new ArrayList<>();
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
     * when z is true, then MessageCode when str is non-empty.
     */
    private static JSONArray getJsonContextInfo(boolean z, String str) {
        JSONArray jSONArray = new JSONArray();
        // A key whose value can't be read as a string is logged and skipped, and the loop
        // continues with the next key.
        Iterator<String> keys = CTDeviceInfoProvider.getDeviceInfo().keys();
        while (keys.hasNext()) {
            try {
                JSONObject jSONObject = new JSONObject();
                String obj = keys.next().toString();
                jSONObject.put("Key", obj);
                jSONObject.put("Value", CTDeviceInfoProvider.getDeviceInfo().getString(obj));
                jSONArray.add(jSONObject);
            } catch (JSONException e) {
                LogUtil.e("JSONException", e);
            }
        }
        try {
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("Key", "OpenID");
            // OpenID is added even when the cached value is null or empty.
            jSONObject2.put("Value", OtherThirdAccountCacheBean.getInstance().openID);
            jSONArray.add(jSONObject2);
            if (z) {
                JSONObject jSONObject3 = new JSONObject();
                jSONObject3.put("Key", "IsNew");
                jSONObject3.put("Value", "T");
                jSONArray.add(jSONObject3);
            }
            if (!StringUtil.emptyOrNull(str)) {
                JSONObject jSONObject4 = new JSONObject();
                jSONObject4.put("Key", "MessageCode");
                jSONObject4.put("Value", str);
                jSONArray.add(jSONObject4);
            }
        } catch (com.alibaba.fastjson.JSONException e2) {
        }
        return jSONArray;
    }
}
