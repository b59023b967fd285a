/*
 * Answers bus data requests by business name, compared without case: "blogin/getLoginActivity"
 * returns the CtripBLoginActivity class, and "blogin/writeUserInfo" with a JSONObject first
 * parameter parses it into LoginData and stores it. The async and URL jobs do nothing, and every
 * other path returns null.
 */
package ctrip.android.ctblogin.bus;

import android.content.Context;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.BusObject;
import ctrip.android.ctblogin.CtripBLoginActivity;
import ctrip.android.ctbloginlib.manager.LoginHelper;
import ctrip.android.loginbase.model.cache.LoginUser;
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData;
import ctrip.foundation.util.JsonUtils;

import org.json.JSONObject;

public class BLoginBusObject extends BusObject {
    public BLoginBusObject(String host) {
        super(host);
    }

    @Override
    public void doAsyncDataJob(Context context, String bizName, BusObject.AsyncCallResultListener asyncCallResultListener, Object... params) {
    }

    @Override
    public void doAsyncURLJob(Context context, String url, BusObject.AsyncCallResultListener asyncCallResultListener) {
    }

    @Override
    public Object doDataJob(Context context, String bizName, Object... params) {
        // Only the first parameter is read, and a null or empty array leaves it null, which the
        // writeUserInfo check then rejects.
        Object param = (params == null || params.length <= 0) ? null : params[0];
        if ("blogin/getLoginActivity".equalsIgnoreCase(bizName)) {
            return CtripBLoginActivity.class;
        }
        if (!"blogin/writeUserInfo".equalsIgnoreCase(bizName) || !(param instanceof JSONObject)) {
            return null;
        }
        LoginData loginData = null;
        try {
            // A parse failure leaves loginData null, so nothing is stored; the trace is printed
            // only in the test environment.
            loginData = JsonUtils.parse(((JSONObject) param).toString(), LoginData.class);
        } catch (Exception e) {
            if (Env.isTestEnv()) {
                e.printStackTrace();
            }
        }
        if (loginData != null) {
            // The parsed data always takes LoginUser's in-memory access code, overwriting any
            // value from the JSON.
            loginData.accessCode = LoginUser.memoryAccessCode;
            // The LoginUser save depends on LoginHelper.inLoginExp(), while the history save below
            // runs for every parsed object.
            if (LoginHelper.inLoginExp()) {
                LoginUser.Companion.getInstance().save(loginData);
            }
            LoginHelper.INSTANCE.saveHistoryUserInfo(loginData);
            if (Env.isTestEnv()) {
                CommonUtil.showToast("writeUserInfo success: " + param);
            }
        }
        return null;
    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }
}
