/*
 * Bridges account and login actions between React Native and the native login libraries under the
 * module name "User". A login request from JS is parsed into a LoginParams value, answered at once
 * when a user is already logged in and no forced login is asked for, and otherwise sent either to
 * the experiment login flow or to the B-login manager; both paths end by invoking the JS callback
 * and clearing the login provider. While the inherited pre-render flag is set, userLogin calls are
 * stored in the volatile fields and replayed later by triggerUserOperations. Several other methods
 * forward to Bus routes and turn the JSON they get back into React maps.
 */
package ctrip.common.crn.modules;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;

import ctrip.android.account.login.ui.login.LoginResultCallback;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.ctbloginlib.CTBLoginProvider;
import ctrip.android.ctbloginlib.CtripBLoginRequsetModel;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.ctbloginlib.manager.LoginHelper;
import ctrip.android.ctbloginlib.provider.ClientInfoProvider;
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.modules.NativeUserBaseModule;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@ReactModule(name = "User")
public class NativeUserModule extends NativeUserBaseModule {
  private Callback loginCallBack;
  /**
   * Pending userLogin request captured during pre-rendering; volatile so a write made on one
   * thread is seen by the thread that later runs triggerUserOperations.
   */
  private volatile ReadableMap mUseLoginParam;
  private volatile Callback mUseLoginCallback;
  private volatile ReadableMap mNoMemberLoginParam;
  private volatile Callback mNoMemberLoginCallback;
  /**
   * Marks that a deferred call is waiting, kept apart from the param because a real request may
   * carry a null param.
   */
  private volatile boolean mUseLoginStatusFlag;
  private volatile boolean mNoMemberLoginStatusFlag;

  public NativeUserModule(ReactApplicationContext reactContext) {
      super(reactContext);
      this.loginCallBack = null;
      this.mUseLoginParam = null;
      this.mUseLoginCallback = null;
      this.mNoMemberLoginParam = null;
      this.mNoMemberLoginCallback = null;
      this.mUseLoginStatusFlag = false;
      this.mNoMemberLoginStatusFlag = false;
      // Starts false so bridge calls run at once until setPreRendering(true) is called.
      mPreRenderTrigger = false;
      CtripEventBus.register(this);
  }
  /**
   * Gathers the B-side and C-side user IDs and tickets from the login manager singleton; returns
   * null if a put throws, in which case the success callback gets null as its second argument.
   */
  private static JSONObject getLoginUserInfo() {
    CtripBLoginManager mgr = CtripBLoginManager.getInstance();
    JSONObject userInfo = new JSONObject();
    try {
      userInfo.put("buid", mgr.getBLoginUserID());
      userInfo.put("bticket", mgr.getBLoginTicket());
      userInfo.put("cuid", mgr.getCLoginUserID());
      userInfo.put("cticket", mgr.getCLoginTicket());
      return userInfo;
    } catch (JSONException e) {
      LogUtil.e("CRNUserPlugin", "Failed to create user info JSON", e);
      return null;
    }
  }
  /**
   * Defaults used for every key the JS side leaves out, and for all keys when the param map is
   * null.
   */
  private static class LoginParams {
    boolean forceLogin = false;
    String sisId = "";
    boolean showSourceAccount = false;
    String sourceSisId = "";
  }
  /**
   * Each key is read only when present. If a read throws, fields set before it keep their parsed
   * values and the rest stay default; for example a true "force" followed by a non-string "sisId"
   * yields forceLogin true and sisId "".
   */
  private LoginParams parseLoginParams(ReadableMap param) {
    LoginParams params = new LoginParams();
    if (param == null) {
      LogUtil.e("NativeUserModule", "Login params is null");
      return params;
    }
    try {
      params.forceLogin = param.hasKey("force") ? param.getBoolean("force") : false;
      params.sisId = param.hasKey("sisId") ? param.getString("sisId") : "";
      params.showSourceAccount = param.hasKey("isShowSourceAccount") ? param.getBoolean("isShowSourceAccount") : false;
      params.sourceSisId = param.hasKey("sourceSisId") ? param.getString("sourceSisId") : "";
    } catch (Exception e) {
      LogUtil.e("NativeUserModule", "Failed to parse login params", e);
    }
    return params;
  }
  /**
   * A logged-in user with force false skips the login UI and gets the current user info; with
   * force true, performLogin logs out first.
   */
  private boolean shouldSkipLogin(LoginParams params) {
    return CtripBLoginManager.getInstance().isUserLogin() && !params.forceLogin;
  }
  /**
   * The provider is cleared even when callback is null, so a later login completion cannot reach a
   * stale callback.
   */
  private void handleLoginSuccess(Callback callback) {
    if (callback != null) {
      JSONObject userInfo = getLoginUserInfo();
      callback.invoke(CRNPluginManager.buildSuccessMap(), userInfo != null ? ReactNativeJson.convertJsonToMap(userInfo) : null);
    }
    CtripBLoginManager.getInstance().setBLoginProvider(null);
  }

  /**
   * The error map carries code -1 and the exception message, which may be null.
   */
  private void handleLoginError(Callback callback, Exception e) {
    if (callback != null) {
      callback.invoke(CRNPluginManager.buildFailedMap(-1, e.getMessage()), null);
    }
    CtripBLoginManager.getInstance().setBLoginProvider(null);
  }

  private void performLogin(Activity activity, LoginParams params, Callback callback) {
    // Logging out first makes a forced login show the login screen even for a user who is already
    // logged in.
    if (params.forceLogin) {
      CtripBLoginManager.getInstance().bLoginOut();
    }
    // The experiment state must be initialised before inLoginExp is asked which branch to take.
    LoginHelper.initLoginABExp();
    if (LoginHelper.inLoginExp()) {
      // In the experiment branch results arrive through this callback rather than the provider; a
      // cancel is reported as an error with message "cancel".
      LoginResultCallback loginResultCallback = new LoginResultCallback() {
        public void onSuccess(@NonNull LoginData loginData) {
          NativeUserModule.this.handleLoginSuccess(callback);
        }
        public void onCancel() {
          NativeUserModule.this.handleLoginError(callback, new Exception("cancel"));
        }
      };
      ThreadUtils.post(() -> LoginHelper.goLogin(activity, null, null, loginResultCallback));
    } else {
      CtripBLoginRequsetModel requestModel = createLoginModel(params);
      // The provider is installed before the login start is posted, so a completion from goBLogin
      // always finds it.
      setLoginProvider(callback);
      ThreadUtils.post(() -> CtripBLoginManager.getInstance().goBLogin(requestModel, activity, 16385));
    }
  }
  /**
   * The source-account flag is true only when the manager already holds a login model that asks
   * for it; a null model gives false. Ctrip ticket and loading are always requested.
   */
  private CtripBLoginRequsetModel createLoginModel(LoginParams params) {
    return new CtripBLoginRequsetModel.LoginModelBuilder(params.sisId)
        .setShowSourceAccount(params.showSourceAccount,params.sourceSisId,CtripBLoginManager.getInstance().getCtripBLoginModel() != null && CtripBLoginManager.getInstance().getCtripBLoginModel().getIsNeedSourceAccount())
        .setNeedCtripTicket(true)
        .setShowLoading(true)
        .creat();
  }

  /**
   * onLoginComplete forwards to handleLoginSuccess or, when the login did not succeed, to
   * handleLoginError; both also clear this provider.
   */
  private void setLoginProvider(Callback callback) {
    CtripBLoginManager.getInstance().setBLoginProvider(new CTBLoginProvider() {
      public void onLoginComplete(boolean success) {
        if (success) {
          handleLoginSuccess(callback);
        } else {
          handleLoginError(callback, new Exception("login failed"));
        }
      }

      public void onLoginOutComplete() {
      }
    });
  }
  /**
   * The pre-render flag is cleared first so the replayed userLogin runs instead of being stored
   * again.
   */
  @Override
  public void triggerUserOperations() {
    mPreRenderTrigger = false;
      try {
          if(mUseLoginStatusFlag){
              userLogin(mUseLoginParam, mUseLoginCallback);
          }
          mUseLoginStatusFlag = false;
          mUseLoginParam = null;
          mUseLoginCallback = null;
      }catch (Throwable e){}

      try {
          if(mNoMemberLoginStatusFlag){
              nonMemberUserLogin(mNoMemberLoginParam, mNoMemberLoginCallback);
          }
          mNoMemberLoginStatusFlag = false;
          mNoMemberLoginParam = null;
          mNoMemberLoginCallback = null;
      }catch (Throwable e){}
  }

  /**
   * While pre-rendering only one request is kept: a later call replaces the stored param and
   * callback of an earlier one.
   */
  @Override
  public void userLogin(ReadableMap param, Callback callback) {
      if (mPreRenderTrigger) {
          mUseLoginParam = param;
          mUseLoginCallback = callback;
          mUseLoginStatusFlag = true;
          return;
      }
      try {
          Activity activity = getCurrentActivity();
          // Falls back to the app-wide current activity when the React context has none.
          if (activity == null) {
              activity = FoundationContextHolder.getCurrentActivity();
          }
          LoginParams loginParams = parseLoginParams(param);
          if (shouldSkipLogin(loginParams)) {
              handleLoginSuccess(callback);
              return;
          }
          performLogin(activity, loginParams, callback);
      } catch (Exception e) {
          handleLoginError(callback, e);
      }
  }

    @Override
    public void callNative(ReadableMap params, Callback callback) {

    }

    @Override
    public void verifyBindPhone(
            ReadableMap params,
            final Callback callback) {
        // Runs the bind-phone check asynchronously through the Bus; the JS callback always gets a
        // success map, with the real outcome inside the result object.
        Bus.asyncCallData(
            getCurrentActivity(),
            "login/verifyBindPhone",
                (status, callbackArgs) -> {
                    JSONObject result = new JSONObject();
                    try {
                        // returnCode starts as the Bus status and is replaced by the map's
                        // returnCode when the first callback argument is a Map.
                        result.put("returnCode", status);
                        if (callbackArgs != null && callbackArgs.length > 0) {
                            Object callbackData = callbackArgs[0];
                            if (callbackData != null && callbackData instanceof Map) {
                                Map<String, String> cbResult = (Map<String, String>) callbackData;
                                result.put("returnCode", cbResult.get("returnCode"));
                                result.put("message", cbResult.get("message"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), ReactNativeJson.convertJsonToMap(result));
                } /* AsyncCallResultListener */,
            new Object[0]
        );
    }

    @Override
    public void writeUserInfo(ReadableMap params) {
        // useCallBack defaults to true when the key is missing, and source to null.
        Bus.callData(null, "blogin/writeUserInfo",
                ReactNativeJson.convertMapToJson(params.getMap("loginResp")),
                params.hasKey("source") ? params.getString("source") : null,
                !params.hasKey("useCallBack") || params.getBoolean("useCallBack"));
    }

    @Override
    public void nonMemberUserLogin(final ReadableMap param, final Callback callback) {

    }

  /**
   * Makes a synchronous Bus call and casts its result to JSONObject; a null result gives a null
   * map.
   */
  private WritableNativeMap getNativeMap(String verifyInfoKey) {
    JSONObject verifyInfo = (JSONObject) Bus.callData(null, "login/getOwnershipVerifyInfo", verifyInfoKey);
    if (verifyInfo != null) {
      return ReactNativeJson.convertJsonToMap(verifyInfo);
    }
    return null;
  }

    @Override
    public WritableMap isTask(ReadableMap param) {
        return null;
    }

    @Override
    public void taskHandler(ReadableMap param) {
    }

    @Override
    public void checkRealName(ReadableMap param, final Callback callback) {
    }

    public void finishedLogin(ReadableMap param) {
    }

  @Override
  public void slideCheck(ReadableMap param, Callback callback) {

    Activity activity = getCurrentActivity();
    if (activity == null) {
        activity = FoundationContextHolder.getCurrentActivity();
    }
    // With a null param, loading is off and every ID is null.
    boolean needLoading = param != null && param.hasKey("isShowLoading") && param.getBoolean("isShowLoading");
    String appId = param != null && param.hasKey("appid") ? param.getString("appid") : null;
    String bizType = param != null && param.hasKey("businessSite") ? param.getString("businessSite") : null;
    String bizLabel = param != null && param.hasKey("route") ? param.getString("route") : null;

      Bus.asyncCallData(activity, "accountUI/slideCheck", new BusObject.AsyncCallResultListener() {

          @Override
          public void asyncCallResult(String status, Object... callbackData) {
              JSONObject result = new JSONObject();
              try {
                  // token and rid start empty and are filled only on success, each only when the
                  // listener supplies that many arguments.
                  result.put("result", status);
                  result.put("token", "");
                  result.put("rid", "");
                  if (status.equalsIgnoreCase("success")) {
                      if (callbackData.length > 0) {
                          result.put("token", callbackData[0]);
                      }
                      if (callbackData.length > 1) {
                          result.put("rid", callbackData[1]);
                      }
                      result.put("code", "0");
                  } else if (status.equalsIgnoreCase("cancel")) {
                      // A cancel maps to code "-1205".
                      result.put("code", "-1205");
                  } else {
                      // Other statuses default to "-1206" unless the first argument's text holds a
                      // parenthesised integer; for example "timeout (-1301)" gives "-1301".
                      String errorCode = "-1206";
                      if (callbackData.length > 0) {
                          Pattern pattern = Pattern.compile("\\((-?\\d+)\\)");
                          Matcher matcher = pattern.matcher(callbackData[0].toString());
                          if (matcher.find()) {
                              errorCode = matcher.group(1);
                          }
                      }
                      result.put("code", errorCode);
                  }
              } catch (Exception exception) {
                  LogUtil.e("error when put data", exception);
                  HashMap<String, Object> extendMap = new HashMap<>();
                  extendMap.put("errorCode", status);
                  extendMap.put("errorMessage", exception.getMessage());
                  UBTLogUtil.logDevTrace("tds_slide_check_failure", extendMap);
              }
              // JS always receives a success map; the slide-check outcome is carried in the
              // result's "result" and "code".
              CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), ReactNativeJson.convertJsonToMap(result));
          }
      }, needLoading, appId, bizType, bizLabel);
  }


  @Override
  public void logOutByLoginCheck(ReadableMap param) {
      // Logs out the B-side user; the param is not read.
      CtripBLoginManager.getInstance().bLoginOut();
  }

  @Override
  public WritableMap getUserInfoSync() {
      return getUserInfo();
  }

    private WritableNativeMap getUserInfo() {
      return null;
    }

    @Override
    public void getUserInfo(ReadableMap useMobileAndCtripInfo, Callback callback) {

    }


    @Override
    public WritableMap getOwnershipVerifyInfo(ReadableMap param) {
      // Reads verifyInfoKey from the param and returns the Bus route's info as a map, or null.
      return getNativeMap(param.getString("verifyInfoKey"));
    }


    @Override
    public void bindWechat(ReadableMap param, Callback callback) {

    }

    @Override
    public void bindThirdParty(ReadableMap param, Callback callback) {

    }
    @Override
    public WritableMap getClientInfo() {
        // Builds the client info as a fastjson object; a null object or any exception makes this
        // return null.
        try {
            com.alibaba.fastjson.JSONObject clientInfo = ClientInfoProvider.setupClientInfoByJson();
            return clientInfo != null ? ReactNativeJson.convertJsonToMap(clientInfo) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @NonNull
    @Override
    public String getName() {
        return "User";
    }
    /**
     * Passing true makes userLogin store its request until triggerUserOperations replays it.
     */
    @Override
    public void setPreRendering(boolean trigger) {
        mPreRenderTrigger = trigger;
    }

    @Override
    public void deeplinkWithCallback(ReadableMap param,Callback callback){}
}
