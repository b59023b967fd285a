// Stand-in for the travel platform's SOTP library: carries one SOTP request to the gateway and
// back. The binary SOTP protocol can't be had; the stand-in sends the request bean as JSON in an
// HTTPS POST to https://<gateway>/sotp/<service code> (tcp-gateway-fat.example,
// tcp-gateway-uat.example, or m.travel.example in production) and reads the JSON answer into the
// response bean: the given class, else the class registered for the service code, else a plain
// CtripBusinessBean holding the answer as its jsonBody. Byte fields travel as base64. The answer's
// x-response-state header is the SOTP response state ("1": the service refused, with its bean).
package ctrip.business.comm;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.network.monitors.NetworkPerformanceMonitor;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.foundation.config.AppInfoConfig;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.ByteString;

public class i {
    public static final int CONNECTION_FAIL_CODE = 90001;
    public static final int RECEIVE_FAIL_CODE = 90002;
    public static final int SERIALIZE_FAIL_CODE = 90004;

    private static final Map<String, String> responseTypes = new ConcurrentHashMap<>();

    static {
        responseTypes.put("95000000", "ctrip.android.basebusiness.sotp.CtripAppHttpResponse");
        responseTypes.put("95000001", "ctrip.android.basebusiness.sotp.CtripAppHttpResponseV2");
        // The member login services.
        String login = "ctrip.android.login.businessBean.";
        responseTypes.put("95003001", login + "OtherUserLoginResponse");
        responseTypes.put("95003101", login + "OtherUserRegisterResponse");
        responseTypes.put("95003601", login + "OtherNonmemberLoginResponse");
        responseTypes.put("95007901", login + "SendDynamicPasswordResponse");
        responseTypes.put("95008301", login + "LoginByMoblieAuthTokenResponse");
        responseTypes.put("95008401", login + "ResetPasswordByMobileAuthTokenResponse");
        responseTypes.put("95008501", login + "SendVerifyCodeResponse");
        responseTypes.put("95008601", login + "ValidateMobilePhoneResponse");
        responseTypes.put("95008701", login + "RegisterByMobileAuthTokenResponse");
        responseTypes.put("95009101", login + "ThirdPartLoginResponse");
        responseTypes.put("95009201", login + "LoginByDynamicPasswordResponse");
        responseTypes.put("95009501", login + "ThirdPartBindAndLoginResponse");
        responseTypes.put("95009601", login + "ThirdPartAuthenticateResponse");
        responseTypes.put("95009701", login + "UserSummaryInfoResponse");
    }

    /** Names the response bean class of a service code (the library's service table). */
    public static void registerResponseType(String serviceCode, String className) {
        responseTypes.put(serviceCode, className);
    }

    /** The gateway that SOTP requests of the current environment go to. */
    public static String gatewayUrl(String serviceCode) {
        String host = Env.isFAT() ? CommConfigHosts.FAT : Env.isUAT() ? CommConfigHosts.UAT : CommConfigHosts.PRD;
        return "https://" + host + "/sotp/" + serviceCode;
    }

    public static BusinessResponseEntity a(BusinessRequestEntity requestEntity, Class<? extends CtripBusinessBean> responseClass) {
        BusinessResponseEntity responseEntity = new BusinessResponseEntity();
        CtripBusinessBean requestBean = requestEntity.getRequestBean();
        String serviceCode = requestBean == null ? "" : requestBean.getRealServiceCode();
        String text;
        String responseState;
        try {
            Request request = new Request.Builder()
                    .url(gatewayUrl(serviceCode))
                    .header("x-service-code", serviceCode)
                    .header("x-client-id", AppInfoConfig.getClientId())
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), toJson(requestBean)))
                    .build();
            long timeout = requestEntity.getTimeoutInterval() > 0 ? requestEntity.getTimeoutInterval() : 15000;
            try (Response response = CtripHTTPClientV2.getInstance().getOkHttpClient().newBuilder()
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .build().newCall(request).execute()) {
                text = response.body() == null ? "" : response.body().string();
                // The SOTP response head's state: a service that refuses answers "1" with its bean.
                responseState = response.header("x-response-state", "0");
                if (!response.isSuccessful()) {
                    return fail(responseEntity, response.code(), "server answered " + response.code(), TaskFailEnum.SERVER_FAIL);
                }
            }
        } catch (ConnectException | UnknownHostException e) {
            return fail(responseEntity, CONNECTION_FAIL_CODE, e.toString(), TaskFailEnum.CONNECTION_FAIL);
        } catch (SocketTimeoutException e) {
            return fail(responseEntity, RECEIVE_FAIL_CODE, e.toString(), TaskFailEnum.RECEIVE_DATA_FAIL);
        } catch (IOException e) {
            return fail(responseEntity, RECEIVE_FAIL_CODE, e.toString(), TaskFailEnum.SEND_DATA_FAIL);
        }
        try {
            responseEntity.setResponseBean(fromJson(text, responseClass != null ? responseClass : registeredType(serviceCode), serviceCode));
            responseEntity.setResponseState(responseState);
        } catch (Exception e) {
            return fail(responseEntity, SERIALIZE_FAIL_CODE, e.toString(), TaskFailEnum.SERIALIZE_RESPONSE_FAIL);
        }
        NetworkPerformanceMonitor.getInstance().record(true, true);
        return responseEntity;
    }

    private static BusinessResponseEntity fail(BusinessResponseEntity entity, int code, String info, TaskFailEnum failType) {
        NetworkPerformanceMonitor.getInstance().record(true, false);
        entity.setErrorCode(code);
        entity.setErrorInfo(info);
        entity.setFailType(failType);
        entity.setResponseState("1");
        return entity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends CtripBusinessBean> registeredType(String serviceCode) {
        String name = responseTypes.get(serviceCode);
        if (name == null) {
            return null;
        }
        try {
            return (Class<? extends CtripBusinessBean>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    static String toJson(CtripBusinessBean bean) {
        if (bean == null) {
            return "{}";
        }
        if (bean.getJsonBody() != null) {
            return bean.getJsonBody();
        }
        JSONObject json = new JSONObject(true);
        for (Field field : fields(bean.getClass())) {
            try {
                Object value = field.get(bean);
                json.put(field.getName(), value instanceof ByteString ? ((ByteString) value).base64() : JSON.toJSON(value));
            } catch (IllegalAccessException e) {
                // left out
            }
        }
        return json.toJSONString();
    }

    static CtripBusinessBean fromJson(String text, Class<? extends CtripBusinessBean> type, String serviceCode) throws Exception {
        if (type == null) {
            CtripBusinessBean bean = new CtripBusinessBean();
            bean.setRealServiceCode(serviceCode);
            bean.setJsonBody(text);
            return bean;
        }
        JSONObject json = JSON.parseObject(text);
        CtripBusinessBean bean = type.getDeclaredConstructor().newInstance();
        for (Field field : fields(type)) {
            if (!json.containsKey(field.getName())) {
                continue;
            }
            if (field.getType() == ByteString.class) {
                String encoded = json.getString(field.getName());
                field.set(bean, encoded == null ? null : ByteString.of(Base64.decode(encoded, Base64.NO_WRAP)));
            } else {
                field.set(bean, json.getObject(field.getName(), field.getGenericType()));
            }
        }
        return bean;
    }

    private static java.util.List<Field> fields(Class<?> type) {
        java.util.List<Field> fields = new java.util.ArrayList<>();
        for (Class<?> c = type; c != null && c != CtripBusinessBean.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The gateway host names of CommConfig, by environment. */
    private static final class CommConfigHosts {
        static final String FAT = "tcp-gateway-fat.example";
        static final String UAT = "tcp-gateway-uat.example";
        static final String PRD = "m.travel.example";
    }
}
