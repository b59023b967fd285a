/*
 * A bridge plugin registered as "User" that connects CRN pages to the login managers. userLogin
 * parses its options and answers at once with the current user info when already logged in and not
 * forced. Otherwise it starts either the experiment login flow or the B-login flow. Both flows end
 * in handleLoginSuccess or handleLoginError, which answer the callback and clear the manager's
 * login provider. finishedLogin saves a user model sent from JS, resets session entries and
 * notifies bus and broadcast listeners. getUserInfo reports four ids and tickets, and slideCheck
 * relays an async bus call.
 */
package ctrip.common.crn;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.account.login.ui.login.LoginResultCallback;
import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.ctbloginlib.CTBLoginProvider;
import ctrip.android.ctbloginlib.CtripBLoginRequsetModel;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.ctbloginlib.manager.LoginHelper;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no instance state; each method works only on its arguments and the shared login
 * singletons.
 */
public class CRNUserPlugin implements CRNPlugin {

    /**
     * The defaults stand for a missing map and for any field not reached when parsing fails.
     */
    private static class LoginParams {
        boolean forceLogin = false;
        boolean showSourceAccount = false;
        String sisId = "";
        String sourceSisId = "";
    }

    @CRNPluginMethod("bindWechat")
    public void bindWechat(Activity activity, String tag, ReadableMap param, final Callback callback) {
        EmptyPluginImpl.throwEmptyImpl(tag);
    }

    @CRNPluginMethod("nonMemberUserLogin")
    public void nonMemberUserLogin(Activity activity, String tag, ReadableMap param, final Callback callback) {
        EmptyPluginImpl.throwEmptyImpl(tag);
    }

    @CRNPluginMethod("checkRealName")
    public void checkRealName(Activity activity, String tag, ReadableMap param, final Callback callback) {
        EmptyPluginImpl.throwEmptyImpl(tag);
    }

    /**
     * CRN login 参数
     *
     * @param map 参数
     * @return {@link LoginParams} 跳转参数
     */
    private LoginParams parseLoginParams(@Nullable ReadableMap map) {
        LoginParams params = new LoginParams();

        if (null == map) {
            LogUtil.e("CRNUserPlugin", "Login params is null");
            return params;
        }

        try {
            // getBoolean or getString throws on a wrong value type; the catch below keeps the
            // fields parsed so far and leaves the rest at their defaults.
            params.forceLogin = map.hasKey("force") && map.getBoolean("force");
            params.sisId = map.hasKey("sisId")
                    ? map.getString("sisId")
                    : "";
            params.showSourceAccount = map.hasKey("isShowSourceAccount")
                    && map.getBoolean("isShowSourceAccount");
            params.sourceSisId = map.hasKey("sourceSisId")
                    ? map.getString("sourceSisId")
                    : "";
        } catch (Exception e) {
            LogUtil.e("CRNUserPlugin", "Failed to parse login params", e);
        }
        return params;
    }

    /**
     * 检查是否已登录且无需强制登录
     */
    private boolean shouldSkipLogin(LoginParams params) {
        // Skips the login only when a session exists and the caller did not ask for force.
        return CtripBLoginManager.getInstance().isUserLogin() && !params.forceLogin;
    }

    /**
     * 执行登录操作
     */
    private void performLogin(String tag, Activity activity, LoginParams params, Callback callback) {
        if (params.forceLogin) {
            // A forced login logs out first, so the flow below starts without a session.
            CtripBLoginManager.getInstance().bLoginOut();
        }

        // 是否走新登录实验
        LoginHelper.initLoginABExp();
        // The experiment check runs after initLoginABExp, which prepares the experiment state the
        // check reads.
        if (LoginHelper.inLoginExp()) {
            // This branch passes null options, so none of the parsed fields except forceLogin
            // affect it.
            ThreadUtils.post(() ->
                    LoginHelper.goLogin(activity, null, null, new LoginResultCallback() {

                        @Override
                        public void onSuccess(@NonNull LoginData loginData) {
                            handleLoginSuccess(callback);

                        }

                        @Override
                        public void onCancel() {
                            handleLoginError(tag, callback, new Exception("cancel"));
                        }
                    }));
        } else {
            CtripBLoginRequsetModel requestModel = createLoginModel(params);
            // The provider is installed before the login call is posted, so the completion hook is
            // in place before the flow can finish.
            setLoginProvider(tag, callback);
            ThreadUtils.post(() ->
                    CtripBLoginManager.getInstance().goBLogin(
                            requestModel,
                            activity,
                            16385
                    )
            );
        }
    }

    /**
     * 创建登录请求模型
     */
    private CtripBLoginRequsetModel createLoginModel(LoginParams params) {
        // The source-account flag is true only when the manager already has a login model and that
        // model asks for a source account; creat() builds the request.
        return new CtripBLoginRequsetModel.LoginModelBuilder(params.sisId)
                .setShowSourceAccount(
                        params.showSourceAccount,
                        params.sourceSisId,
                        CtripBLoginManager.getInstance().getCtripBLoginModel() != null
                                && CtripBLoginManager.getInstance().getCtripBLoginModel().getIsNeedSourceAccount()
                )
                .setNeedCtripTicket(true)
                .setShowLoading(true)
                .creat();
    }

    /**
     * 设置登录回调
     */
    private void setLoginProvider(String tag, Callback callback) {
        CtripBLoginManager.getInstance().setBLoginProvider(new CTBLoginProvider() {
            @Override
            public void onLoginComplete(boolean isSuccess) {
                // Maps the boolean result onto the shared handlers; a failure reports the message
                // "login failed".
                if (isSuccess) {
                    handleLoginSuccess(callback);
                } else {
                    handleLoginError(tag, callback, new Exception("login failed"));
                }
            }

            @Override
            public void onLoginOutComplete() {
                // 登出逻辑暂不处理
            }
        });
    }

    /**
     * 处理登录成功
     */
    private void handleLoginSuccess(Callback callback) {
        // A null callback is tolerated. If building the user JSON fails, the page gets a success
        // map with null data.
        if (callback != null) {
            JSONObject info = getLoginUserInfo();
            callback.invoke(CRNPluginManager.buildSuccessMap(), info != null ? ReactNativeJson.convertJsonToMap(info) : null);
        }
        // Cleared after each answer, including the already-logged-in path where no provider was
        // set.
        CtripBLoginManager.getInstance().setBLoginProvider(null);
    }

    /**
     * 处理登录错误
     */
    private void handleLoginError(String tag, Callback callback, Exception e) {
        if (callback != null) {
            // The failed map carries the tag and the exception message, for example "cancel" from
            // the experiment flow or "login failed" from the B-login flow.
            callback.invoke(CRNPluginManager.buildFailedMap(tag, e.getMessage()), null);
        }
        CtripBLoginManager.getInstance().setBLoginProvider(null);
    }

    /**
     * 用户登录方法
     */
    @CRNPluginMethod("userLogin")
    public void userLogin(Activity activity, String tag, ReadableMap param, final Callback callback) {
        // Catches only errors raised while parsing and starting the flow; the posted login
        // runnables run later, outside this try.
        try {
            LoginParams loginParams = parseLoginParams(param);
            if (shouldSkipLogin(loginParams)) {
                handleLoginSuccess(callback);
                return;
            }

            performLogin(tag, activity, loginParams, callback);
        } catch (Exception e) {
            LogUtil.e("CRNUserPlugin", "userLogin error", e);
            handleLoginError(tag, callback, e);
        }
    }


    @CRNPluginMethod("finishedLogin")
    public void finishedLogin(final Activity activity, String tag, ReadableMap param, final Callback callback) {

        // Each field accepts a short key or a long key, and the short one wins; for
        // {"uid":"1","UserID":"2"}, userID becomes "1".
        JSONObject paramObj = ReactNativeJson.convertMapToJson(param.getMap("userInfo"));
        LoginUserInfoViewModel userInfoViewModel = new LoginUserInfoViewModel();
        userInfoViewModel.userID = stringParserForUserObject(paramObj, "uid", "UserID");
        userInfoViewModel.userName = stringParserForUserObject(paramObj, "uname", "UserName");
        userInfoViewModel.mobilephone = stringParserForUserObject(paramObj, "phone", "Mobilephone");
        userInfoViewModel.bindedMobilePhone = stringParserForUserObject(paramObj, "bindedphone", "BindedMobilePhone");
        userInfoViewModel.telephone = stringParserForUserObject(paramObj, "tel", "Telephone");
        userInfoViewModel.gender = intParserForUserObject(paramObj, "gender", "Gender");
        userInfoViewModel.address = stringParserForUserObject(paramObj, "addr", "Address");
        userInfoViewModel.postCode = stringParserForUserObject(paramObj, "post", "PostCode");
        userInfoViewModel.birthday = stringParserForUserObject(paramObj, "birth", "Birthday");
        userInfoViewModel.email = stringParserForUserObject(paramObj, "email", "Email");
        userInfoViewModel.experience = intParserForUserObject(paramObj, "experience", "Experience");
        userInfoViewModel.vipGrade = intParserForUserObject(paramObj, "vipgrade", "VipGrade");
        userInfoViewModel.vipGradeRemark = stringParserForUserObject(paramObj, "vipremark", "VipGradeRemark");
        userInfoViewModel.signUpdate = stringParserForUserObject(paramObj, "signdate", "SignUpdate");
        userInfoViewModel.authentication = stringParserForUserObject(paramObj, "auth", "Authentication");
        userInfoViewModel.nickName = stringParserForUserObject(paramObj, "nick", "NickName");

        JSONArray userIconListObj = arrayParserForUserObject(paramObj, "icons", "UserIconList");

        if (null != userIconListObj) {
            ArrayList<BasicItemSettingModel> userIconList = new ArrayList<>();
            for (int i = 0; i < userIconListObj.length(); i++) {
                // An icon entry that is not a JSON object throws JSONException and is skipped; the
                // other icons are kept.
                try {
                    JSONObject iconObj = userIconListObj.getJSONObject(i);
                    BasicItemSettingModel model = new BasicItemSettingModel();
                    model.itemValue = stringParserForUserObject(iconObj, "value", "ItemValue");
                    model.itemType = intParserForUserObject(iconObj, "type", "ItemType");
                    userIconList.add(model);
                } catch (JSONException caused) {
                    caused.printStackTrace();
                }
            }
            userInfoViewModel.userIconList = userIconList;
        }

        // The user model is saved with login status 1, the stored account, id and password entries
        // are blanked and the flags are set to "F".
        CtripLoginManager.updateUserModel(userInfoViewModel);
        CtripLoginManager.updateLoginStatus(1);
        CtripLoginManager.updateLoginSession("USER_ACCOUNT_NAME", "");
        CtripLoginManager.updateLoginSession("USER_ID", "");
        CtripLoginManager.updateLoginSession("USER_PWD", "");
        CtripLoginManager.updateLoginSession("IS_OVERSEAS", "F");
        CtripLoginManager.updateLoginSession("IS_AUTO_LOGIN", "F");
        CtripLoginManager.updateLoginSession("IS_SAVE_USER_PWD", "F");
        CtripLoginManager.updateLoginSession("IS_SAVE_USER_ID", "F");

        // Listeners are told in order, bus first and then the login broadcast; the callback comes
        // only after all of it.
        Bus.callData(activity, "login/handleLoginSuccessResponse", userInfoViewModel);
        Bus.callData(activity, "login/forceloginSuccess");
        activity.sendBroadcast(new Intent("ctrip.android.view.broadcast.action.login"));
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(tag), null);
    }

    @CRNPluginMethod("slideCheck")
    public void slideCheck(final Activity activity, final String tag, ReadableMap param, final Callback callback) {
        // Every bus result is reported with a success map; the result string itself tells the page
        // what happened.
        BusObject.AsyncCallResultListener listener = new BusObject.AsyncCallResultListener() {
            @Override
            public void asyncCallResult(String result, Object... data) {
                JSONObject data1 = new JSONObject();
                try {
                    data1.put("result", result);
                    // Extra data arrives positionally: the first item becomes "token" and the
                    // second "rid", and items that are missing leave their keys out.
                    if (data.length > 0) {
                        data1.put("token", data[0]);
                    }
                    if (data.length > 1) {
                        data1.put("rid", data[1]);
                    }
                } catch (Exception e) {
                    LogUtil.e("error when put data", e);
                }
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(tag), ReactNativeJson.convertJsonToMap(data1));
            }
        };

        // A missing key passes false or null to the bus call.
        final boolean showLoading = param.hasKey("isShowLoading") && param.getBoolean("isShowLoading");
        final String appID = param.hasKey("appid") ? param.getString("appid") : null;
        final String businessSite = param.hasKey("businessSite") ? param.getString("businessSite") : null;

        Bus.asyncCallData(activity, "loginUI/slideCheck", listener, showLoading, appID, businessSite);
    }

    /**
     * Reads the four fields from the manager at call time, whatever its login state; returns null
     * only when a put fails.
     */
    private static JSONObject getLoginUserInfo() {
        CtripBLoginManager manager = CtripBLoginManager.getInstance();
        JSONObject user = new JSONObject();
        try {
            user.put("buid", manager.getBLoginUserID());
            user.put("bticket", manager.getBLoginTicket());
            user.put("cuid", manager.getCLoginUserID());
            user.put("cticket", manager.getCLoginTicket());

        } catch (JSONException e) {
            LogUtil.e("CRNUserPlugin", "Failed to create user info JSON", e);
            return null;
        }
        return user;
    }

    @CRNPluginMethod("getUserInfo")
    public void getUserInfo(final Activity activity, final String tag, ReadableMap param, final Callback callback) {
        // Does not check login state first, so a logged-out user gets whatever values the manager
        // holds.
        final JSONObject info = getLoginUserInfo();
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(tag), info != null ? ReactNativeJson.convertJsonToMap(info) : null);
    }

    @CRNPluginMethod("logOutByLoginCheck")
    public void logOutByLoginCheck(final Activity activity, final String tag, ReadableMap param, final Callback callback) {
        // Logs out without ever invoking the callback.
        CtripBLoginManager.getInstance().bLoginOut();
    }

    @Override
    public String getPluginName() {
        return "User";
    }

    /**
     * All three parsers try the short name first and fall back to the long one; when neither key
     * exists they return null, 0 or "".
     */
    private static JSONArray arrayParserForUserObject(@NonNull JSONObject paramObj, @NonNull String oldPName, @NonNull String newPName) {
        if (paramObj.has(oldPName)) {
            return paramObj.optJSONArray(oldPName);
        } else if (paramObj.has(newPName)) {
            return paramObj.optJSONArray(newPName);
        }
        return null;
    }

    private static int intParserForUserObject(@NonNull JSONObject paramObj, @NonNull String oldPName, @NonNull String newPName) {
        if (paramObj.has(oldPName)) {
            // optInt converts numeric values, so a string "3" gives 3 and 3.7 gives 3; text that
            // is not a number gives 0.
            return paramObj.optInt(oldPName, 0);
        } else if (paramObj.has(newPName)) {
            return paramObj.optInt(newPName, 0);
        }
        return 0;
    }

    private static String stringParserForUserObject(@NonNull JSONObject paramObj, @NonNull String oldPName, @NonNull String newPName) {
        if (paramObj.has(oldPName)) {
            return paramObj.optString(oldPName, "");
        } else if (paramObj.has(newPName)) {
            return paramObj.optString(newPName, "");
        }
        return "";
    }
}
