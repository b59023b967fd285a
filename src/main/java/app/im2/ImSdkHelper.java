/*
 * Collects app and environment values into a ConfigInfo for the IM client, and sends two backend
 * requests: an encrypted user token and session URLs. Both request methods add a loginState object
 * for type-B accounts. Each turns the raw task result into a typed callback: success only when the
 * data has the expected type, otherwise FAILED. ImSdk.ensureInitialized depends on buildConfig to
 * re-create the config when init has to be redone.
 */
package app.im2;

import android.common.lib.logcat.L;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.ConfigInfo;
import com.ctrip.implus.lib.sdkenum.AccountType;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.sdkenum.IMPlusEnv;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.vendor.network.model.SessionUrlInfo;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import app.request.BaseRequest;

import session.EncryptUserTokenTask;
import session.GetSessionUrlsTask;

import org.json.JSONObject;

import app.account.ImUserSession;

public class ImSdkHelper {
    private static ImSdkHelper instance;

    /**
     * Lazily creates one shared instance and returns the same object afterwards.
     */
    public static ImSdkHelper getInstance() {
        if (instance == null) {
            synchronized (ImSdkHelper.class) {
                if (instance == null) {
                    instance = new ImSdkHelper();
                }
            }
        }
        return instance;
    }

    public boolean isSupported() {
        // Always true, and passed as the support flag in buildConfig.
        return true;
    }

    public void log(String message) {
        LogUtil.d(message);
    }

    /**
     * The IM app id, from the setting implus_app_id (res/values/im.xml).
     */
    public String getAppId() {
        Context context = FoundationContextHolder.getContext();
        // Without a foundation context the app id is an empty string, which is what goes into
        // ConfigInfo.
        return context == null ? "" : context.getString(R.string.implus_app_id);
    }

    public String getClientId() {
        return ClientID.getClientID();
    }

    public String getAppVersionCode() {
        String appVersion = AppInfoConfig.getAppVersionName();
        String defaultVersionCode = "";
        if (TextUtils.isEmpty(appVersion)) {
            return defaultVersionCode;
        }
        String[] splits = appVersion.split("\\.");
        if (splits.length == 3) {
            String value = "";
            value = value + splits[0];
            if (splits[1].length() == 1) {
                value = value + "0" + splits[1];
            } else {
                value = value + splits[1];
            }
            if (splits[2].length() == 1) {
                value = value + "0" + splits[2];
            } else {
                value = value + splits[2];
            }

            defaultVersionCode = value;
        }
        return defaultVersionCode;
    }

    public IMPlusEnv getEnv() {
        // FAT is checked before UAT, and any other environment maps to PRO.
        if (Env.isFAT()) {
            return IMPlusEnv.FAT;
        }
        if (Env.isUAT()) {
            return IMPlusEnv.UAT;
        }
        return IMPlusEnv.PRO;
    }

    public boolean isDebuggable(Context context) {
        if (context != null) {
            // Reads the debuggable flag from the manifest's application info. A null context
            // counts as not debuggable.
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return false;
    }

    public String getBrand() {
        return "Beston";
    }

    public ConfigInfo buildConfig(Context context) {
        // The arguments follow the ConfigInfo constructor's parameter order, so reordering them
        // would put values into the wrong fields.
        return new ConfigInfo(
                getAppId(),
                getClientId(),
                getAppVersionCode(),
                getEnv(),
                isDebuggable(context),
                isSupported(),
                getBrand()
        );
    }

    public void requestUserToken(String uid, final ResultCallBack<String> callback) {
        BaseRequest encryptUserTokenTask = new EncryptUserTokenTask();
        Map<String, Object> body = new HashMap<>();
        // Only type-B accounts get loginState {"source":"tds"}. JSONObject.put declares a checked
        // exception, which is logged here, and then the request is sent without loginState.
        if (ImUserSession.getInstance().getAccountType() == AccountType.B) {
            JSONObject param = new JSONObject();
            try {
                param.put("source", "tds");
                body.put("loginState", param);
            } catch (Exception e) {
                L.exception(e);
            }
        }
        body.put("uid", uid);
        encryptUserTokenTask.setParams(body);
        encryptUserTokenTask.setCallback(new ResultCallBack() {
            @Override
            public void onResult(StatusCode code, Object data, String reason) {
                // Only SUCCESS with String data counts. Any other outcome reaches the caller as
                // FAILED with an empty string, and a null callback gets nothing.
                if (code == StatusCode.SUCCESS && data instanceof String) {
                    if (callback != null) {
                        callback.onResult(StatusCode.SUCCESS, (String) data, null);
                        return;
                    }
                }

                if (callback != null) {
                    callback.onResult(StatusCode.FAILED, "", null);
                }
            }
        });
        encryptUserTokenTask.execute();
    }

    public void requestSessionUrl(ConversationType chatType, String pageType, String conId, String staffId, final ResultCallBack<SessionUrlInfo> callback) {
        BaseRequest getSessionUrlsTask = new GetSessionUrlsTask();
        Map<String, Object> body = new HashMap<>();
        body.put("customerUid", staffId);
        // The session request always carries the staff id as customerUid and source 2. gid is
        // added only when a conversation id is given.
        body.put("source", 2);
        if (!TextUtils.isEmpty(conId)) {
            body.put("gid", conId);
        }

        if (ImUserSession.getInstance().getAccountType() == AccountType.B) {
            JSONObject param = new JSONObject();
            try {
                param.put("source", "tds");
                body.put("loginState", param);
            } catch (Exception e) {
                L.exception(e);
            }
        }

        // chatType: a GROUP with pageType "1105" gives "1105group" and any other GROUP gives
        // "groupchat". SINGLE gives "single", and every other type gives "others".
        if (ConversationType.GROUP == chatType) {
            if (StringUtils.isEquals("1105", pageType)) {
                body.put("chatType", "1105group");
            } else {
                body.put("chatType", "groupchat");
            }
        } else if (ConversationType.SINGLE == chatType) {
            body.put("chatType", "single");
        } else {
            body.put("chatType", "others");
        }

        getSessionUrlsTask.setParams(body);
        getSessionUrlsTask.setCallback(new ResultCallBack() {
            @Override
            public void onResult(StatusCode code, Object data, String reason) {
                // Success needs data of type SessionUrlInfo. Anything else reaches the caller as
                // FAILED with null data.
                if (code == StatusCode.SUCCESS && data instanceof SessionUrlInfo) {
                    if (callback != null) {
                        callback.onResult(StatusCode.SUCCESS, (SessionUrlInfo) data, null);
                        return;
                    }
                }

                if (callback != null) {
                    callback.onResult(StatusCode.FAILED, null, null);
                }
            }
        });
        getSessionUrlsTask.execute();
    }
}
