/*
 * Builds and sends the login-related service calls: member, dynamic-password, mobile-token,
 * third-party and non-member logins, registration, verify codes, password reset, ticket checks and
 * logout. Most send methods create a SenderResultModel, build one or more BusinessRequestEntity
 * objects (mostly through LoginSenderBusinessRequestEntityBuilder), pass them to
 * Sender2.senderService with an anonymous SenderCallBack, and return that model. Chained flows
 * send a login request first and a UserSummaryInfoRequest second; the first step's success
 * callback writes the returned ticket into that second request. Outcomes are written to singleton
 * cache beans, caller-supplied cache beans, login session keys and CtripLoginManager, and most
 * callbacks emit a LogUtil trace.
 */
package ctrip.android.login.network.sender;

import android.os.Handler;

import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.Bus;
import ctrip.android.common.sotp.LoadSender;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.LoginSharePrefs;
import ctrip.android.login.businessBean.KeyValueStringItemModel;
import ctrip.android.login.businessBean.LoginByDynamicPasswordResponse;
import ctrip.android.login.businessBean.LoginByMoblieAuthTokenResponse;
import ctrip.android.login.businessBean.OtherNonmemberLoginResponse;
import ctrip.android.login.businessBean.OtherUserInformationModel;
import ctrip.android.login.businessBean.OtherUserLoginResponse;
import ctrip.android.login.businessBean.OtherUserRegisterRequest;
import ctrip.android.login.businessBean.OtherUserRegisterResponse;
import ctrip.android.login.businessBean.RegisterByMobileAuthTokenResponse;
import ctrip.android.login.businessBean.ResetPasswordByMobileAuthTokenResponse;
import ctrip.android.login.businessBean.SendDynamicPasswordResponse;
import ctrip.android.login.businessBean.SendVerifyCodeResponse;
import ctrip.android.login.businessBean.ThirdPartAuthenticateResponse;
import ctrip.android.login.businessBean.ThirdPartBindAndLoginResponse;
import ctrip.android.login.businessBean.ThirdPartLoginResponse;
import ctrip.android.login.businessBean.UserSummaryInfoModel;
import ctrip.android.login.businessBean.UserSummaryInfoRequest;
import ctrip.android.login.businessBean.UserSummaryInfoResponse;
import ctrip.android.login.businessBean.ValidateMobilePhoneResponse;
import ctrip.android.login.businessBean.cachebean.AuthTokenCacheBean;
import ctrip.android.login.businessBean.cachebean.DynamicPwdCacheBean;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.businessBean.cachebean.LoginSessionCache;
import ctrip.android.login.businessBean.cachebean.OtherThirdAccountCacheBean;
import ctrip.android.login.businessBean.cachebean.VerifyCodeCacheBean;
import ctrip.android.login.enums.LoginEntranceEnum;
import ctrip.android.login.enums.LoginTypeEnum;
import ctrip.android.login.enums.LoginWayEnum;
import ctrip.android.login.enums.LoginWidgetTypeEnum;
import ctrip.android.login.enums.SceneType;
import ctrip.android.login.enums.ThirdPary_SourceType;
import ctrip.android.login.manager.LoginManager;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.login.provider.CTDeviceInfoProvider;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.login.provider.User;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The constructor is private, so getInstance is the only way to get the object. The static helpers
 * restoreLoginStatus, saveLoginStatus, transUserInfoModelToViewModel and sendLoginOutMsgToServer
 * work without it. The send methods are instance methods, so their anonymous callbacks can reach
 * hasRealName and handleLoginSuccessResponse through LoginSender.this.
 */
public class LoginSender extends Sender2 {
    /**
     * Value of loginStatus when no ticket check is pending. sendCheckLoginStatusByTicket starts a
     * check only in this state, and both of its callbacks set the field back to it. A new instance
     * also starts with this value, 1.
     */
    private static final int eLoginStatusChecked = 1;
    /**
     * Value of loginStatus while a ticket check is outstanding. Several failure callbacks also
     * pass this constant, 0, to CtripLoginManager.updateLoginStatus. There it is a status value
     * for that manager, not the check flag kept in this class.
     */
    private static final int eLoginStatusChecking = 0;
    /**
     * Created lazily by getInstance. sendCheckLoginStatusByTicket and its callbacks read and write
     * loginStatus through this static field rather than through this.
     */
    private static LoginSender instance = null;
    /**
     * Guard for sendCheckLoginStatusByTicket. It switches to eLoginStatusChecking before sending,
     * and each callback sets it back. A call made while a check is pending therefore returns a
     * result model without sending anything.
     */
    private int loginStatus = eLoginStatusChecked;
    /**
     * Written only by sendLogin's success callback, from the extend item keyed hasRealName. A
     * response without that key leaves the earlier value, which starts as true.
     */
    public boolean hasRealName = true;

    /**
     * Private so that getInstance stays the single point of creation.
     */
    private LoginSender() {
    }

    /**
     * Flattens the JSON returned by CTDeviceInfoProvider.getDeviceInfo into key/value items, in
     * the order the object's keys iterate. It then appends one OpenID item taken from the
     * OtherThirdAccountCacheBean singleton. That singleton is filled by
     * sendCheckThirdAccountStatusV2, so the OpenID value depends on that call having run earlier.
     */
    private ArrayList<KeyValueStringItemModel> getContextInfo() {
        ArrayList<KeyValueStringItemModel> arrayList = new ArrayList<>();
        JSONObject deviceInfo = CTDeviceInfoProvider.getDeviceInfo();
        Iterator iterator = deviceInfo.keys();
        while (iterator.hasNext()) {

            // An exception while reading one key skips only that key: its item is never added and
            // the loop continues with the next key.
            try {
                KeyValueStringItemModel mode = new KeyValueStringItemModel();
                Object next = iterator.next();
                mode.key = next.toString();
                mode.value = deviceInfo.getString(mode.key);
                arrayList.add(mode);
            } catch (Exception e) {
            }
        }

        // Appended after the loop, so OpenID is always the last item. It is added even when openID
        // is null.
        KeyValueStringItemModel mode = new KeyValueStringItemModel();
        mode.key = "OpenID";
        mode.value = OtherThirdAccountCacheBean.getInstance().openID;
        arrayList.add(mode);
        return arrayList;
    }

    /**
     * Creates the singleton on the first call and returns the same object on every later call.
     * Setting loginStatus to eLoginStatusChecked repeats the field initializer, so a fresh
     * instance is ready to start a ticket check.
     */
    public static LoginSender getInstance() {
        if (instance == null) {
            instance = new LoginSender();
            instance.loginStatus = LoginSender.eLoginStatusChecked;
        }
        return instance;
    }

    /**
     * Clears LoginSessionCache, the store that the third-party and member login callbacks fill
     * with auth_ticket. handleLoginSuccessResponse and the login step of sendRegist call it before
     * storing a new user model.
     */
    private void initDataWithLoginSuccess() {
        LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).clear();
    }

    /**
     * Rebuilds login state from the encoded user model saved in LoginSharePrefs, with no network
     * call. A model that fails to decode, or decodes without an authentication ticket, counts as
     * logged out: the handler gets 4 then 256 and the method returns false. Otherwise the ticket
     * status is set to true, the model is saved through saveLoginStatus, the handler gets only 4,
     * and the method returns true. A null handler only skips the messages; the return value and
     * saved state are unaffected.
     */
    public static boolean restoreLoginStatus(Handler handler) {
        boolean restored;
        String userModelValue = LoginSharePrefs.getInstance(FoundationContextHolder.getApplication()).getSessionValueForUserModel();
        LoginUtil.getInstance();
        LoginUserInfoViewModel decodedUserModel = LoginUtil.DecodeUserModel(userModelValue);
        if (decodedUserModel == null || StringUtil.emptyOrNull(decodedUserModel.authentication)) {
            if (handler != null) {
                handler.sendEmptyMessage(4);
                handler.sendEmptyMessage(256);
            }
            restored = false;
        } else {
            // The ticket status is set before saveLoginStatus, so it is already true when
            // saveLoginStatus posts the login-success notification.
            LoginUtil.getInstance().setLoginTicketStatus(true);
            // Ensures the LoginSender singleton exists, with its loginStatus ready, before the
            // restored state is saved.
            getInstance();
            saveLoginStatus(decodedUserModel);
            restored = true;
            if (handler != null) {
                handler.sendEmptyMessage(4);
            }
        }
        return restored;
    }

    /**
     * Records a login in four steps, in this order: the session is marked for auto login, the
     * model is stored in CtripLoginManager, its authentication is written as auth_ticket, and
     * login status is set to 1. With a null model none of these steps run. The chat/imLogin bus
     * call and the global login-success notification still go out, so a null argument announces a
     * login without changing any state.
     */
    public static void saveLoginStatus(LoginUserInfoViewModel loginUserInfoViewModel) {
        if (loginUserInfoViewModel != null) {
            LoginManager.updateLoginSession("IS_AUTO_LOGIN", "T");
            CtripLoginManager.updateUserModel(loginUserInfoViewModel);
            LoginManager.updateLoginSession("auth_ticket", loginUserInfoViewModel.authentication);
            CtripLoginManager.updateLoginStatus(1);
        }
        // Placed after the state updates, so whatever the bus call or the notification triggers
        // already sees the new model and status.
        Bus.callData(null, "chat/imLogin", new Object[0]);
        LoginUtil.postNotification("GLOABLE_LOGIN_SUCCESS_NOTIFICATION");
    }

    /**
     * Asks the server to end the current ticket through SOAHTTPHelperV2 instead of Sender2. The
     * request reads CtripLoginManager.getLoginTicket in its constructor, so this must run while
     * that method still returns the ticket being ended. Both outcomes are only traced with the
     * request's params. Nothing in local login state changes here, and the response's result field
     * is not read.
     */
    public static void sendLoginOutMsgToServer() {
        final LogoutByTicketRequest logoutByTicketRequest = new LogoutByTicketRequest();
        SOAHTTPHelperV2.getInstance().sendRequest(logoutByTicketRequest, LogoutByTicketResponse.class, new SOAHTTPHelperV2.HttpCallback<LogoutByTicketResponse>() {
            public void onFailed(BaseHTTPRequest baseHTTPRequest, Exception exc) {
                LogUtil.logTrace("o_logout_service_fail", logoutByTicketRequest.getParams());
            }

            public void onSuccess(LogoutByTicketResponse logoutByTicketResponse) {
                LogUtil.logTrace("o_logout_service_success", logoutByTicketRequest.getParams());
            }
        });
    }

    /**
     * Copies the shared profile fields of either an OtherUserInformationModel (from member login
     * replies) or a UserSummaryInfoModel (from summary replies) into a new LoginUserInfoViewModel.
     * Null and any other type fail both instanceof tests and yield an empty view model with
     * default fields; the method never returns null. The source field nickname maps to nickName.
     * userIconList is assigned by reference, so the view model and the source share one list
     * object.
     */
    public static LoginUserInfoViewModel transUserInfoModelToViewModel(CtripBusinessBean ctripBusinessBean) {
        LoginUserInfoViewModel loginUserInfoViewModel = new LoginUserInfoViewModel();
        if (ctripBusinessBean instanceof OtherUserInformationModel) {
            OtherUserInformationModel otherUserInformationModel = (OtherUserInformationModel) ctripBusinessBean;
            if (ctripBusinessBean != null) {
                loginUserInfoViewModel.address = otherUserInformationModel.address;
                loginUserInfoViewModel.authentication = otherUserInformationModel.authentication;
                loginUserInfoViewModel.bindedMobilePhone = otherUserInformationModel.bindedMobilePhone;
                loginUserInfoViewModel.birthday = otherUserInformationModel.birthday;
                loginUserInfoViewModel.email = otherUserInformationModel.email;
                loginUserInfoViewModel.experience = otherUserInformationModel.experience;
                loginUserInfoViewModel.gender = otherUserInformationModel.gender;
                loginUserInfoViewModel.mobilephone = otherUserInformationModel.mobilephone;
                loginUserInfoViewModel.postCode = otherUserInformationModel.postCode;
                loginUserInfoViewModel.signUpdate = otherUserInformationModel.signUpdate;
                loginUserInfoViewModel.telephone = otherUserInformationModel.telephone;
                loginUserInfoViewModel.userName = otherUserInformationModel.userName;
                loginUserInfoViewModel.vipGrade = otherUserInformationModel.vipGrade;
                loginUserInfoViewModel.userID = otherUserInformationModel.userID;
                loginUserInfoViewModel.vipGradeRemark = otherUserInformationModel.vipGradeRemark;
                loginUserInfoViewModel.userIconList = otherUserInformationModel.userIconList;
                loginUserInfoViewModel.nickName = otherUserInformationModel.nickname;
            }
        } else if (ctripBusinessBean instanceof UserSummaryInfoModel) {
            UserSummaryInfoModel userSummaryInfoModel = (UserSummaryInfoModel) ctripBusinessBean;
            if (ctripBusinessBean != null) {
                loginUserInfoViewModel.address = userSummaryInfoModel.address;
                loginUserInfoViewModel.authentication = userSummaryInfoModel.authentication;
                loginUserInfoViewModel.bindedMobilePhone = userSummaryInfoModel.bindedMobilePhone;
                loginUserInfoViewModel.birthday = userSummaryInfoModel.birthday;
                loginUserInfoViewModel.email = userSummaryInfoModel.email;
                loginUserInfoViewModel.experience = userSummaryInfoModel.experience;
                loginUserInfoViewModel.gender = userSummaryInfoModel.gender;
                loginUserInfoViewModel.mobilephone = userSummaryInfoModel.mobilephone;
                loginUserInfoViewModel.postCode = userSummaryInfoModel.postCode;
                loginUserInfoViewModel.signUpdate = userSummaryInfoModel.signUpdate;
                loginUserInfoViewModel.telephone = userSummaryInfoModel.telephone;
                loginUserInfoViewModel.userName = userSummaryInfoModel.userName;
                loginUserInfoViewModel.vipGrade = userSummaryInfoModel.vipGrade;
                loginUserInfoViewModel.userID = userSummaryInfoModel.userID;
                loginUserInfoViewModel.vipGradeRemark = userSummaryInfoModel.vipGradeRemark;
                loginUserInfoViewModel.userIconList = userSummaryInfoModel.userIconList;
                loginUserInfoViewModel.nickName = userSummaryInfoModel.nickname;
            }
        }
        return loginUserInfoViewModel;
    }

    /**
     * Common end point of the login flows. It clears LoginSessionCache, records the model through
     * saveLoginStatus (auto-login flag, model, auth_ticket, status 1, bus call and notification),
     * and can then cache the encoded model. The account-bind, dynamic-password, mobile-token and
     * member-login flows, and the ticket check's success callback, all pass cacheUserModel as
     * true.
     */
    public void handleLoginSuccessResponse(LoginUserInfoViewModel loginUserInfoViewModel, boolean cacheUserModel, LoginWidgetTypeEnum loginWidgetTypeEnum, boolean z2) {
        initDataWithLoginSuccess();
        saveLoginStatus(loginUserInfoViewModel);
        // Only when cacheUserModel is set is the encoded user model written to OPTION_USERMODEL_CACHE. Callers
        // pass false when restoring from a model that is already cached.
        if (cacheUserModel) {
            LoginUtil.getInstance();
            LoginManager.updateLoginSession("OPTION_USERMODEL_CACHE", LoginUtil.EncodeUserModel(loginUserInfoViewModel));
        }
    }

    /**
     * Third-party auto login in two steps. The entity from GenerateAutoThirdPartLoginRequestEntity
     * goes first, then a UserSummaryInfoRequest that has no authToken yet. The first step's
     * success callback copies the returned ticket into that same request object, so the entities
     * must stay in this order in the senderService call. When the summary step succeeds, the user
     * is handed to LoginMemberByIdSender with SceneType.THIRD_PART instead of being saved here.
     */
    public SenderResultModel sendAutoBindThirdPartyLogin(final String requestToken, final ThirdPary_SourceType thirdPary_SourceType, final LoginEntranceEnum loginEntranceEnum, final LoginWayEnum loginWayEnum) {
        // Start time shared by both callbacks. Each trace reports (now - start) / 1000 as float
        // seconds; a callback that runs 1530 ms after the call logs 1.53.
        final long currentTimeMillis = System.currentTimeMillis();
        final SenderResultModel createSenderResult = Sender2.createSenderResult("sendAutoBindThirdPartyLogin");
        final BusinessRequestEntity autoThirdPartLoginRequestEntity = LoginSenderBusinessRequestEntityBuilder.GenerateAutoThirdPartLoginRequestEntity(requestToken, thirdPary_SourceType, loginEntranceEnum, loginWayEnum);
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        // Kept as a final local so senderSuccess can set authToken on it after the first step
        // replies. authToken is the only field this method sets on the request.
        final UserSummaryInfoRequest userSummaryInfoRequest = new UserSummaryInfoRequest();
        businessRequestEntity.setRequestBean(userSummaryInfoRequest);
        SenderCallBack senderCallBack = new SenderCallBack() {
            // Receives the index i of the failing step into the task's request and response
            // arrays. It sets the manager's login status to 0, records the server result and
            // message in LoginCacheBean from whichever response type came back, traces the
            // failure, and returns false.
            public boolean senderFail(SenderTask senderTask, int i) {
                BusinessResponseEntity businessResponseEntity = senderTask.getResponseEntityArr()[i];
                BusinessRequestEntity businessRequestEntity2 = senderTask.getRequestEntityArr()[i];
                CtripLoginManager.updateLoginStatus(LoginSender.eLoginStatusChecking);
                LoginCacheBean loginCacheBean = LoginCacheBean.getInstance();
                if (businessResponseEntity.getResponseBean() instanceof ThirdPartLoginResponse) {
                    ThirdPartLoginResponse thirdPartLoginResponse = (ThirdPartLoginResponse) businessResponseEntity.getResponseBean();
                    loginCacheBean.errorCode = thirdPartLoginResponse.result;
                    loginCacheBean.regMsgString = thirdPartLoginResponse.resultMessage;
                }
                if (businessResponseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                    UserSummaryInfoResponse userSummaryInfoResponse = (UserSummaryInfoResponse) businessResponseEntity.getResponseBean();
                    loginCacheBean.errorCode = userSummaryInfoResponse.result;
                    loginCacheBean.regMsgString = userSummaryInfoResponse.resultMessage;
                }
                // The server's message is preferred. When it is empty or null, the entity's own
                // error info is traced instead.
                String resultMsg = loginCacheBean.regMsgString;
                if (StringUtil.emptyOrNull(resultMsg)) {
                    resultMsg = businessResponseEntity.getErrorInfo();
                }
                // A server result of 0 counts as no server code, and the entity's error code is
                // used instead. For example, result 0 with entity code 5 is traced as errCode=5.
                int errorCode = loginCacheBean.errorCode;
                if (errorCode == 0) {
                    errorCode = businessResponseEntity.getErrorCode();
                }
                long currentTimeMillis2 = System.currentTimeMillis();
                HashMap hashMap = new HashMap();
                // Trace fields used throughout this class: this SenderResultModel's token, the
                // service code and short-connection flag (1/0) of request i, the outcome text, the
                // message, elapsed seconds, network presence (1/0) and network type. The
                // third-party flows also add the WeChat wake-up flag.
                hashMap.put("token", createSenderResult.getToken());
                hashMap.put("serviceCode", businessRequestEntity2.getRequestBean().getRealServiceCode());
                hashMap.put("isShortConn", Integer.valueOf(businessRequestEntity2.isShortConn() ? 1 : 0));
                hashMap.put("result", "FailedCallBack:errCode=" + errorCode);
                hashMap.put("resultMsg", resultMsg);
                hashMap.put("elapsedTime", Float.valueOf(((float) (currentTimeMillis2 - currentTimeMillis)) / 1000.0f));
                hashMap.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                hashMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                hashMap.put("isWechatWakeUp", Boolean.valueOf(CtripLoginManager.isWechatWakeUp()));
                LogUtil.logTrace("o_sender_TrdAutoBindlogin_failed", hashMap);
                return false;
            }

            // Runs for each step that succeeds. The type of the response bean tells whether the
            // login step or the summary step replied.
            public boolean senderSuccess(SenderTask senderTask, int i) {
                BusinessResponseEntity businessResponseEntity = senderTask.getResponseEntityArr()[i];
                BusinessRequestEntity businessRequestEntity2 = senderTask.getRequestEntityArr()[i];
                if (businessResponseEntity.getResponseBean() instanceof ThirdPartLoginResponse) {
                    ThirdPartLoginResponse thirdPartLoginResponse = (ThirdPartLoginResponse) businessResponseEntity.getResponseBean();
                    LoginCacheBean.getInstance().result = thirdPartLoginResponse.result;
                    LoginCacheBean.getInstance().regMsgString = thirdPartLoginResponse.resultMessage;
                    // The ticket is written to the login session and to the summary request before
                    // the summary step is sent. That request has no other credential.
                    LoginManager.updateLoginSession("auth_ticket", thirdPartLoginResponse.ticket);
                    userSummaryInfoRequest.authToken = thirdPartLoginResponse.ticket;
                }
                if (businessResponseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                    long currentTimeMillis2 = System.currentTimeMillis();
                    HashMap hashMap = new HashMap();
                    hashMap.put("token", createSenderResult.getToken());
                    hashMap.put("serviceCode", businessRequestEntity2.getRequestBean().getRealServiceCode());
                    hashMap.put("isShortConn", Integer.valueOf(businessRequestEntity2.isShortConn() ? 1 : 0));
                    hashMap.put("result", "SuccessCallBack");
                    hashMap.put("resultMsg", "");
                    hashMap.put("elapsedTime", Float.valueOf(((float) (currentTimeMillis2 - currentTimeMillis)) / 1000.0f));
                    hashMap.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                    hashMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                    hashMap.put("isWechatWakeUp", Boolean.valueOf(CtripLoginManager.isWechatWakeUp()));
                    LogUtil.logTrace("o_sender_TrdAutoBindlogin_success", hashMap);
                    UserSummaryInfoModel userSummaryInfoModel = ((UserSummaryInfoResponse) businessResponseEntity.getResponseBean()).userModel;
                    // The summary's authentication goes into LoginSessionCache before
                    // LoginMemberByIdSender takes over. LoginManager.clearLoginSession runs only
                    // after that hand-off.
                    LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).put("auth_ticket", userSummaryInfoModel.authentication);
                    LoginMemberByIdSender.getLoginMemberByIdTask(SceneType.THIRD_PART, LoginSender.transUserInfoModelToViewModel(userSummaryInfoModel), LoginWidgetTypeEnum.NormalType);
                    LoginManager.clearLoginSession();
                    return true;
                } else {
                    // The first step's success also returns true. Only the summary step traces and
                    // finishes the login.
                    return true;
                }
            }
        };
        Sender2.senderService(createSenderResult, senderCallBack, autoThirdPartLoginRequestEntity, businessRequestEntity);
        return createSenderResult;
    }

    /**
     * Binds a third-party identity to an existing account given by loginName and password, then
     * logs in. It uses the same two-step shape as sendAutoBindThirdPartyLogin, with a
     * ThirdPartBindAndLoginResponse as the first step. When the summary returns a user model, the
     * login is both saved locally, with third-party success marked, and handed to
     * LoginMemberByIdSender with SceneType.THIRD_PART.
     */
    public SenderResultModel sendBindCtripAccountThirdPartyLogin(String requestToken, String loginName, String password, ThirdPary_SourceType thirdPary_SourceType, LoginEntranceEnum loginEntranceEnum, LoginWayEnum loginWayEnum) {
        final long currentTimeMillis = System.currentTimeMillis();
        final SenderResultModel createSenderResult = Sender2.createSenderResult("sendBindCtripAccountThirdPartyLogin");
        BusinessRequestEntity thirdPartBindRequestEntity = LoginSenderBusinessRequestEntityBuilder.GenerateThirdPartBindRequestEntity(requestToken, loginName, password, thirdPary_SourceType, loginEntranceEnum, loginWayEnum);
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        final UserSummaryInfoRequest userSummaryInfoRequest = new UserSummaryInfoRequest();
        businessRequestEntity.setRequestBean(userSummaryInfoRequest);
        SenderCallBack senderCallBack = new SenderCallBack() {
            public boolean senderFail(SenderTask senderTask, int i) {
                long currentTimeMillis2 = System.currentTimeMillis();
                BusinessResponseEntity businessResponseEntity = senderTask.getResponseEntityArr()[i];
                BusinessRequestEntity businessRequestEntity2 = senderTask.getRequestEntityArr()[i];
                // Login status 0 is set on a failure of either step, before the codes are read.
                CtripLoginManager.updateLoginStatus(LoginSender.eLoginStatusChecking);
                LoginCacheBean loginCacheBean = LoginCacheBean.getInstance();
                // Of the two type checks, at most one matches. When neither matches,
                // LoginCacheBean keeps the code and message it already held, and those go into the
                // trace.
                if (businessResponseEntity.getResponseBean() instanceof ThirdPartBindAndLoginResponse) {
                    ThirdPartBindAndLoginResponse thirdPartBindAndLoginResponse = (ThirdPartBindAndLoginResponse) businessResponseEntity.getResponseBean();
                    loginCacheBean.errorCode = thirdPartBindAndLoginResponse.result;
                    loginCacheBean.regMsgString = thirdPartBindAndLoginResponse.resultMessage;
                }
                if (businessResponseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                    UserSummaryInfoResponse userSummaryInfoResponse = (UserSummaryInfoResponse) businessResponseEntity.getResponseBean();
                    loginCacheBean.errorCode = userSummaryInfoResponse.result;
                    loginCacheBean.regMsgString = userSummaryInfoResponse.resultMessage;
                }
                String resultMsg = loginCacheBean.regMsgString;
                if (StringUtil.emptyOrNull(resultMsg)) {
                    resultMsg = businessResponseEntity.getErrorInfo();
                }
                int errorCode = loginCacheBean.errorCode;
                if (errorCode == 0) {
                    errorCode = businessResponseEntity.getErrorCode();
                }
                HashMap hashMap = new HashMap();
                hashMap.put("token", createSenderResult.getToken());
                hashMap.put("serviceCode", businessRequestEntity2.getRequestBean().getRealServiceCode());
                hashMap.put("isShortConn", Integer.valueOf(businessRequestEntity2.isShortConn() ? 1 : 0));
                hashMap.put("result", "FailedCallBack:errCode=" + errorCode);
                hashMap.put("resultMsg", resultMsg);
                hashMap.put("elapsedTime", Float.valueOf(((float) (currentTimeMillis2 - currentTimeMillis)) / 1000.0f));
                hashMap.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                hashMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                hashMap.put("isWechatWakeUp", Boolean.valueOf(CtripLoginManager.isWechatWakeUp()));
                LogUtil.logTrace("o_sender_TrdBindCtriplogin_failed", hashMap);
                return false;
            }

            public boolean senderSuccess(SenderTask senderTask, int i) {
                BusinessResponseEntity businessResponseEntity = senderTask.getResponseEntityArr()[i];
                BusinessRequestEntity businessRequestEntity2 = senderTask.getRequestEntityArr()[i];
                if (businessResponseEntity.getResponseBean() instanceof ThirdPartBindAndLoginResponse) {
                    ThirdPartBindAndLoginResponse thirdPartBindAndLoginResponse = (ThirdPartBindAndLoginResponse) businessResponseEntity.getResponseBean();
                    LoginCacheBean.getInstance().result = thirdPartBindAndLoginResponse.result;
                    LoginCacheBean.getInstance().regMsgString = thirdPartBindAndLoginResponse.resultMessage;
                    // The same ticket goes both to the auth_ticket session key and into the
                    // pending summary request.
                    LoginManager.updateLoginSession("auth_ticket", thirdPartBindAndLoginResponse.ticket);
                    userSummaryInfoRequest.authToken = thirdPartBindAndLoginResponse.ticket;
                }
                if (businessResponseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                    UserSummaryInfoModel userSummaryInfoModel = ((UserSummaryInfoResponse) businessResponseEntity.getResponseBean()).userModel;
                    if (userSummaryInfoModel != null) {
                        // Set before handleLoginSuccessResponse, so the flag is already true when
                        // saveLoginStatus posts the login-success notification.
                        CtripLoginManager.setThirdLoginSuccess(true);
                        LoginSender.this.handleLoginSuccessResponse(LoginSender.transUserInfoModelToViewModel(userSummaryInfoModel), true, LoginWidgetTypeEnum.NormalType, true);
                    }
                    long currentTimeMillis2 = System.currentTimeMillis();
                    HashMap hashMap = new HashMap();
                    hashMap.put("token", createSenderResult.getToken());
                    hashMap.put("serviceCode", businessRequestEntity2.getRequestBean().getRealServiceCode());
                    hashMap.put("isShortConn", Integer.valueOf(businessRequestEntity2.isShortConn() ? 1 : 0));
                    hashMap.put("result", "SuccessCallBack");
                    hashMap.put("resultMsg", "");
                    hashMap.put("elapsedTime", Float.valueOf(((float) (currentTimeMillis2 - currentTimeMillis)) / 1000.0f));
                    hashMap.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                    hashMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                    hashMap.put("isWechatWakeUp", Boolean.valueOf(CtripLoginManager.isWechatWakeUp()));
                    LogUtil.logTrace("o_sender_TrdBindCtriplogin_success", hashMap);
                    // Same null check as above. With no user model, the trace still records
                    // SuccessCallBack, nothing is stored, and only clearLoginSession runs.
                    if (userSummaryInfoModel != null) {
                        LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).put("auth_ticket", userSummaryInfoModel.authentication);
                        LoginMemberByIdSender.getLoginMemberByIdTask(SceneType.THIRD_PART, LoginSender.transUserInfoModelToViewModel(userSummaryInfoModel), LoginWidgetTypeEnum.NormalType);
                    }
                    LoginManager.clearLoginSession();
                    return true;
                }
                return true;
            }
        };
        Sender2.senderService(createSenderResult, senderCallBack, thirdPartBindRequestEntity, businessRequestEntity);
        return createSenderResult;
    }

    /**
     * Validates the ticket in loginUserInfoViewModel with a single UserSummaryInfoRequest. The
     * model must be non-null when a check starts, because its authentication is read to build the
     * request. If a check is already pending, the method returns a fresh result model and sends
     * nothing. The handler gets 4 then 256 when the login stands, and 4100 then 256 when it is
     * dropped.
     */
    public SenderResultModel sendCheckLoginStatusByTicket(final LoginUserInfoViewModel loginUserInfoViewModel, final Handler handler) {
        final long currentTimeMillis = System.currentTimeMillis();
        final SenderResultModel createSenderResult = Sender2.createSenderResult("sendCheckLoginStatusByTicket");
        if (instance == null || instance.loginStatus == LoginSender.eLoginStatusChecked) {
            // Set before senderService is called, so the guard rejects any call made before a
            // callback resets the field.
            instance.loginStatus = LoginSender.eLoginStatusChecking;
            Sender2.senderService(createSenderResult, new SenderCallBack() {
                public boolean senderFail(SenderTask senderTask, int i) {
                    long currentTimeMillis2 = System.currentTimeMillis();
                    // Reset first in both callbacks, ahead of any other handling, so the next
                    // check can start once this one has replied.
                    LoginSender.instance.loginStatus = LoginSender.eLoginStatusChecked;
                    BusinessResponseEntity businessResponseEntity = senderTask.getResponseEntityArr()[i];
                    LoginCacheBean loginCacheBean = LoginCacheBean.getInstance();
                    // Only a UserSummaryInfoResponse updates the cached code and message. For any
                    // other bean, the earlier LoginCacheBean values remain and go into the logout
                    // test below.
                    if (businessResponseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                        UserSummaryInfoResponse userSummaryInfoResponse = (UserSummaryInfoResponse) businessResponseEntity.getResponseBean();
                        loginCacheBean.errorCode = userSummaryInfoResponse.result;
                        loginCacheBean.regMsgString = userSummaryInfoResponse.resultMessage;
                    }
                    String resultMsg = loginCacheBean.regMsgString;
                    if (StringUtil.emptyOrNull(resultMsg)) {
                        resultMsg = businessResponseEntity.getErrorInfo();
                    }
                    int errorCode = loginCacheBean.errorCode;
                    if (errorCode == 0) {
                        errorCode = businessResponseEntity.getErrorCode();
                    }
                    // The logout decision reads errorCode again without the transport-code
                    // fallback used for errorCode. Only a result the server put in the
                    // UserSummaryInfoResponse can force a logout; errorCode is used only for the trace.
                    int serverErrorCode = loginCacheBean.errorCode;
                    // For example, result 2002 logs out and also turns off saved-password login:
                    // IS_SAVE_USER_PWD becomes F, USER_PWD is emptied and the ticket status
                    // becomes false, while IS_SAVE_USER_ID stays T. Results 1001, 2001 and 3001
                    // log out without touching the saved credentials.
                    if (serverErrorCode == 2002 || serverErrorCode == 1001 || serverErrorCode == 3001 || serverErrorCode == 2001) {
                        LoginUtil.logOutByLoginCheck();
                        if (loginCacheBean.errorCode == 2002) {
                            LoginManager.updateLoginSession("IS_SAVE_USER_PWD", "F");
                            LoginManager.updateLoginSession("IS_SAVE_USER_ID", "T");
                            LoginManager.updateLoginSession("USER_PWD", "");
                            LoginUtil.getInstance().setLoginTicketStatus(false);
                        }
                        if (handler != null) {
                            handler.sendEmptyMessage(4100);
                            handler.sendEmptyMessage(256);
                        }
                        BusinessRequestEntity businessRequestEntity = senderTask.getRequestEntityArr()[i];
                        HashMap hashMap = new HashMap();
                        hashMap.put("token", createSenderResult.getToken());
                        hashMap.put("serviceCode", businessRequestEntity.getRequestBean().getRealServiceCode());
                        hashMap.put("isShortConn", Integer.valueOf(businessRequestEntity.isShortConn() ? 1 : 0));
                        hashMap.put("result", "FailedCallback:errCode=" + errorCode);
                        hashMap.put("resultMsg", resultMsg);
                        hashMap.put("elapsedTime", Float.valueOf(((float) (currentTimeMillis2 - currentTimeMillis)) / 1000.0f));
                        hashMap.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                        hashMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                        LogUtil.logTrace("o_sender_CheckLoginStatus_failed", hashMap);
                    } else {
                        if (loginUserInfoViewModel != null) {
                            LoginSender.this.handleLoginSuccessResponse(loginUserInfoViewModel, false, LoginWidgetTypeEnum.NormalType, false);
                        }
                        if (handler != null) {
                            handler.sendEmptyMessage(4);
                            handler.sendEmptyMessage(256);
                        }
                        BusinessRequestEntity businessRequestEntity2 = senderTask.getRequestEntityArr()[i];
                        HashMap hashMap2 = new HashMap();
                        hashMap2.put("token", createSenderResult.getToken());
                        hashMap2.put("serviceCode", businessRequestEntity2.getRequestBean().getRealServiceCode());
                        hashMap2.put("isShortConn", Integer.valueOf(businessRequestEntity2.isShortConn() ? 1 : 0));
                        hashMap2.put("result", "SuccessCallBack:Restore LoginTicket.");
                        hashMap2.put("resultMsg", resultMsg);
                        hashMap2.put("elapsedTime", Float.valueOf(((float) (currentTimeMillis2 - currentTimeMillis)) / 1000.0f));
                        hashMap2.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                        hashMap2.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                        LogUtil.logTrace("o_sender_CheckLoginStatus_success", hashMap2);
                    }
                    // Both branches return false, the value that every failure callback in this
                    // class returns.
                    return false;
                }

                // The server confirmed the ticket, so the returned summary model replaces the
                // supplied one and is re-encoded into the cache. If the response has no user
                // model, nothing is saved, but the handler still gets 4 then 256.
                public boolean senderSuccess(SenderTask senderTask, int i) {
                    long currentTimeMillis2 = System.currentTimeMillis();
                    LoginSender.instance.loginStatus = LoginSender.eLoginStatusChecked;
                    BusinessResponseEntity businessResponseEntity = senderTask.getResponseEntityArr()[i];
                    if (businessResponseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                        UserSummaryInfoResponse userSummaryInfoResponse = (UserSummaryInfoResponse) businessResponseEntity.getResponseBean();
                        UserSummaryInfoModel userSummaryInfoModel = userSummaryInfoResponse.userModel;
                        if (userSummaryInfoModel != null) {
                            LoginSender.this.handleLoginSuccessResponse(LoginSender.transUserInfoModelToViewModel(userSummaryInfoModel), true, LoginWidgetTypeEnum.NormalType, false);
                        }
                    }
                    if (handler != null) {
                        handler.sendEmptyMessage(4);
                        handler.sendEmptyMessage(256);
                    }
                    BusinessRequestEntity businessRequestEntity = senderTask.getRequestEntityArr()[i];
                    HashMap hashMap = new HashMap();
                    hashMap.put("token", createSenderResult.getToken());
                    hashMap.put("serviceCode", businessRequestEntity.getRequestBean().getRealServiceCode());
                    hashMap.put("isShortConn", Integer.valueOf(businessRequestEntity.isShortConn() ? 1 : 0));
                    hashMap.put("result", "SuccessCallBack");
                    hashMap.put("resultMsg", "");
                    hashMap.put("elapsedTime", Float.valueOf(((float) (currentTimeMillis2 - currentTimeMillis)) / 1000.0f));
                    hashMap.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                    hashMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                    LogUtil.logTrace("o_sender_CheckLoginStatus_success", hashMap);
                    return true;
                }
            }, LoginSenderBusinessRequestEntityBuilder.GenerateUserSummaryInfoRequestEntity(loginUserInfoViewModel.authentication));
            return createSenderResult;
        }
        // Reached only when a check is already pending; no request was sent.
        return createSenderResult;
    }

    /**
     * Authenticates a third-party token on a short connection and writes the server's answer into
     * the OtherThirdAccountCacheBean singleton. Both callbacks copy the uid, access token, openID,
     * bound email, bound phone and message. They differ in how result is set, and only success
     * reads the extension list.
     */
    public SenderResultModel sendCheckThirdAccountStatusV2(ThirdPary_SourceType thirdPary_SourceType, String requestToken) {
        SenderResultModel createSenderResult = Sender2.createSenderResult("sendCheckThirdAccountStatusV2");
        BusinessRequestEntity[] businessRequestEntityArr = {LoginSenderBusinessRequestEntityBuilder.GenerateThirdPartAuthenticateRequestEntity(thirdPary_SourceType, requestToken)};
        businessRequestEntityArr[0].setShortConn(true);
        Sender2.senderService(createSenderResult, new SenderCallBack() {
            public boolean senderFail(SenderTask senderTask, int i) {
                ThirdPartAuthenticateResponse thirdPartAuthenticateResponse = (ThirdPartAuthenticateResponse) senderTask.getResponseEntityArr()[i].getResponseBean();
                OtherThirdAccountCacheBean otherThirdAccountCacheBean = OtherThirdAccountCacheBean.getInstance();
                otherThirdAccountCacheBean.uid = thirdPartAuthenticateResponse.uID;
                // On failure, the server's own result is stored unchanged.
                otherThirdAccountCacheBean.result = thirdPartAuthenticateResponse.result;
                otherThirdAccountCacheBean.accessToken = thirdPartAuthenticateResponse.accessToken;
                otherThirdAccountCacheBean.openID = thirdPartAuthenticateResponse.openID;
                otherThirdAccountCacheBean.bindMail = thirdPartAuthenticateResponse.bindedEmail;
                otherThirdAccountCacheBean.bindMobileNum = thirdPartAuthenticateResponse.bindedMobilePhone;
                otherThirdAccountCacheBean.resultMessage = thirdPartAuthenticateResponse.resultMessage;
                return false;
            }

            public boolean senderSuccess(SenderTask senderTask, int i) {
                ThirdPartAuthenticateResponse thirdPartAuthenticateResponse = (ThirdPartAuthenticateResponse) senderTask.getResponseEntityArr()[i].getResponseBean();
                OtherThirdAccountCacheBean otherThirdAccountCacheBean = OtherThirdAccountCacheBean.getInstance();
                otherThirdAccountCacheBean.uid = thirdPartAuthenticateResponse.uID;
                // On success, result comes from uid rather than from the server's result: an empty
                // or null uid gives 1, and any uid gives 0. For example, uID "" stores 1 and uID
                // "42" stores 0.
                if (StringUtil.emptyOrNull(otherThirdAccountCacheBean.uid)) {
                    otherThirdAccountCacheBean.result = 1;
                } else {
                    otherThirdAccountCacheBean.result = 0;
                }
                otherThirdAccountCacheBean.accessToken = thirdPartAuthenticateResponse.accessToken;
                otherThirdAccountCacheBean.openID = thirdPartAuthenticateResponse.openID;
                otherThirdAccountCacheBean.bindMail = thirdPartAuthenticateResponse.bindedEmail;
                otherThirdAccountCacheBean.bindMobileNum = thirdPartAuthenticateResponse.bindedMobilePhone;
                otherThirdAccountCacheBean.resultMessage = thirdPartAuthenticateResponse.resultMessage;
                // Scans every extension item. The value of the last item whose key is exactly
                // Mobile (case-sensitive) becomes trdPartyMobileNum. Without such an item, the
                // earlier value stays. The loop needs extension and every key to be non-null.
                for (KeyValueStringItemModel keyValueStringItemModel : thirdPartAuthenticateResponse.extension) {
                    if (keyValueStringItemModel.key.equals("Mobile")) {
                        otherThirdAccountCacheBean.trdPartyMobileNum = keyValueStringItemModel.value;
                    }
                }
                return true;
            }
        }, businessRequestEntityArr);
        return createSenderResult;
    }

    /**
     * Checks a verify code for the phone number on a short connection. The outcome is reported in
     * the caller's VerifyCodeCacheBean, which the caller can read once a callback has run. A null
     * response bean leaves that bean untouched in both callbacks.
     */
    public SenderResultModel sendCheckVerifyCode(String mobilePhoneNumber, String verifyCode, int appId, String messageCode, final VerifyCodeCacheBean verifyCodeCacheBean) {
        SenderResultModel createSenderResult = Sender2.createSenderResult("sendCheckVerifyCode");
        BusinessRequestEntity[] businessRequestEntityArr = {LoginSenderBusinessRequestEntityBuilder.GenerateCheckVerifyCodeRequestEntity(mobilePhoneNumber, verifyCode, appId, messageCode)};
        businessRequestEntityArr[0].setShortConn(true);
        Sender2.senderService(createSenderResult, new SenderCallBack() {
            public boolean senderFail(SenderTask senderTask, int i) {
                ValidateMobilePhoneResponse validateMobilePhoneResponse = (ValidateMobilePhoneResponse) senderTask.getResponseEntityArr()[i].getResponseBean();
                if (validateMobilePhoneResponse != null) {
                    verifyCodeCacheBean.result = validateMobilePhoneResponse.result;
                    verifyCodeCacheBean.resultMessage = validateMobilePhoneResponse.resultMessage;
                    return false;
                }
                return false;
            }

            public boolean senderSuccess(SenderTask senderTask, int i) {
                ValidateMobilePhoneResponse validateMobilePhoneResponse = (ValidateMobilePhoneResponse) senderTask.getResponseEntityArr()[i].getResponseBean();
                if (validateMobilePhoneResponse != null) {
                    // Success copies the send limits, uID, expiry time and token along with result
                    // and message. Failure copies only result and message, so the other fields
                    // keep their earlier values.
                    verifyCodeCacheBean.iMaxSendTimes = validateMobilePhoneResponse.maxSendTimes;
                    verifyCodeCacheBean.iLeftSendTimes = validateMobilePhoneResponse.leftSendTimes;
                    verifyCodeCacheBean.uID = validateMobilePhoneResponse.uID;
                    verifyCodeCacheBean.expirationTime = validateMobilePhoneResponse.expirationTime;
                    verifyCodeCacheBean.token = validateMobilePhoneResponse.token;
                    verifyCodeCacheBean.result = validateMobilePhoneResponse.result;
                    verifyCodeCacheBean.resultMessage = validateMobilePhoneResponse.resultMessage;
                    return true;
                }
                return true;
            }
        }, businessRequestEntityArr);
        return createSenderResult;
    }

    /**
     * Dynamic-password login in two steps: the login entity first, then a UserSummaryInfoRequest.
     * The two are joined by the ticket that the first step's success callback writes into the
     * summary request. A summary response with a user model ends in handleLoginSuccessResponse,
     * with the model cached.
     */
    public SenderResultModel sendDynamicPwdLogin(final String mobilePhone, final String code, final LoginEntranceEnum loginEntranceEnum) {
        final long currentTimeMillis = System.currentTimeMillis();
        final SenderResultModel createSenderResult = Sender2.createSenderResult("sendDynamicPwdLogin");
        final BusinessRequestEntity dynamicPwdLoginRequestEntity = LoginSenderBusinessRequestEntityBuilder.GenerateDynamicPwdLoginRequestEntity(mobilePhone, code, loginEntranceEnum);
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        final UserSummaryInfoRequest userSummaryInfoRequest = new UserSummaryInfoRequest();
        businessRequestEntity.setRequestBean(userSummaryInfoRequest);
        SenderCallBack senderCallBack = new SenderCallBack() {
            public boolean senderFail(SenderTask senderTask, int i) {
                long currentTimeMillis2 = System.currentTimeMillis();
                // Login status 0 is set on a failure of either step.
                CtripLoginManager.updateLoginStatus(LoginSender.eLoginStatusChecking);
                BusinessResponseEntity businessResponseEntity = senderTask.getResponseEntityArr()[i];
                LoginCacheBean loginCacheBean = LoginCacheBean.getInstance();
                if (businessResponseEntity.getResponseBean() instanceof LoginByDynamicPasswordResponse) {
                    LoginByDynamicPasswordResponse loginByDynamicPasswordResponse = (LoginByDynamicPasswordResponse) businessResponseEntity.getResponseBean();
                    loginCacheBean.errorCode = loginByDynamicPasswordResponse.result;
                    loginCacheBean.regMsgString = loginByDynamicPasswordResponse.resultMessage;
                }
                if (businessResponseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                    UserSummaryInfoResponse userSummaryInfoResponse = (UserSummaryInfoResponse) businessResponseEntity.getResponseBean();
                    loginCacheBean.errorCode = userSummaryInfoResponse.result;
                    loginCacheBean.regMsgString = userSummaryInfoResponse.resultMessage;
                }
                String resultMsg = loginCacheBean.regMsgString;
                if (StringUtil.emptyOrNull(resultMsg)) {
                    resultMsg = businessResponseEntity.getErrorInfo();
                }
                int errorCode = loginCacheBean.errorCode;
                if (errorCode == 0) {
                    errorCode = businessResponseEntity.getErrorCode();
                }
                HashMap hashMap = new HashMap();
                hashMap.put("token", createSenderResult.getToken());
                // Both traces take serviceCode and isShortConn from the login entity itself, not
                // from entity i. A failing summary step is therefore logged under the login's
                // service code.
                hashMap.put("serviceCode", dynamicPwdLoginRequestEntity.getRequestBean().getRealServiceCode());
                hashMap.put("isShortConn", Integer.valueOf(dynamicPwdLoginRequestEntity.isShortConn() ? 1 : 0));
                hashMap.put("result", "FailedCallback:errCode=" + errorCode);
                hashMap.put("resultMsg", resultMsg);
                hashMap.put("elapsedTime", Float.valueOf(((float) (currentTimeMillis2 - currentTimeMillis)) / 1000.0f));
                hashMap.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                hashMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                LogUtil.logTrace("o_sender_DynamicPwdLogin_failed", hashMap);
                return false;
            }

            public boolean senderSuccess(SenderTask senderTask, int i) {
                long currentTimeMillis2 = System.currentTimeMillis();
                BusinessResponseEntity businessResponseEntity = senderTask.getResponseEntityArr()[i];
                if (businessResponseEntity.getResponseBean() instanceof LoginByDynamicPasswordResponse) {
                    LoginByDynamicPasswordResponse loginByDynamicPasswordResponse = (LoginByDynamicPasswordResponse) businessResponseEntity.getResponseBean();
                    LoginCacheBean.getInstance().result = loginByDynamicPasswordResponse.result;
                    LoginCacheBean.getInstance().regMsgString = loginByDynamicPasswordResponse.resultMessage;
                    // The ticket is saved as auth_ticket and also becomes the authToken of the
                    // summary request that follows.
                    LoginManager.updateLoginSession("auth_ticket", loginByDynamicPasswordResponse.ticket);
                    userSummaryInfoRequest.authToken = loginByDynamicPasswordResponse.ticket;
                }
                if (businessResponseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("token", createSenderResult.getToken());
                    hashMap.put("serviceCode", dynamicPwdLoginRequestEntity.getRequestBean().getRealServiceCode());
                    hashMap.put("isShortConn", Integer.valueOf(dynamicPwdLoginRequestEntity.isShortConn() ? 1 : 0));
                    hashMap.put("result", "SuccessCallBack");
                    hashMap.put("resultMsg", "");
                    hashMap.put("elapsedTime", Float.valueOf(((float) (currentTimeMillis2 - currentTimeMillis)) / 1000.0f));
                    hashMap.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                    hashMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                    LogUtil.logTrace("o_sender_DynamicPwdLogin_success", hashMap);
                    UserSummaryInfoModel userSummaryInfoModel2 = ((UserSummaryInfoResponse) businessResponseEntity.getResponseBean()).userModel;
                    if (userSummaryInfoModel2 != null) {
                        // Unlike the third-party flows, this path keeps the login session after
                        // saving; no clearLoginSession call follows.
                        LoginSender.this.handleLoginSuccessResponse(LoginSender.transUserInfoModelToViewModel(userSummaryInfoModel2), true, LoginWidgetTypeEnum.NormalType, true);
                    }
                }
                return true;
            }
        };
        Sender2.senderService(createSenderResult, senderCallBack, dynamicPwdLoginRequestEntity, businessRequestEntity);
        return createSenderResult;
    }

    /**
     * Sends one fast-registration request for the phone number. The callbacks store nothing; they
     * only report the outcome through their return values.
     */
    public SenderResultModel sendFastRegist(String mobilePhone) {
        SenderResultModel createSenderResult = Sender2.createSenderResult("sendFastRegist");
        BusinessRequestEntity[] businessRequestEntityArr = {LoginSenderBusinessRequestEntityBuilder.GenerateFastRegistRequestEntity(mobilePhone)};
        Sender2.senderService(createSenderResult, new SenderCallBack() {
            public boolean senderFail(SenderTask senderTask, int i) {
                return false;
            }

            public boolean senderSuccess(SenderTask senderTask, int i) {
                return true;
            }
        }, businessRequestEntityArr);
        return createSenderResult;
    }

    /**
     * Requests a dynamic password for the phone and reports into the caller's DynamicPwdCacheBean.
     * Success also stores the maximum and remaining send counts; failure writes only result and
     * message.
     */
    public SenderResultModel sendGetDynamicPassword(String mobilePhone, final DynamicPwdCacheBean dynamicPwdCacheBean) {
        SenderResultModel createSenderResult = Sender2.createSenderResult("sendGetDynamicPassword");
        BusinessRequestEntity[] businessRequestEntityArr = {LoginSenderBusinessRequestEntityBuilder.GenerateGetDynamicPasswordRequestEntity(mobilePhone)};
        Sender2.senderService(createSenderResult, new SenderCallBack() {
            public boolean senderFail(SenderTask senderTask, int i) {
                SendDynamicPasswordResponse sendDynamicPasswordResponse = (SendDynamicPasswordResponse) senderTask.getResponseEntityArr()[i].getResponseBean();
                dynamicPwdCacheBean.result = sendDynamicPasswordResponse.result;
                dynamicPwdCacheBean.resultMessage = sendDynamicPasswordResponse.resultMessage;
                return false;
            }

            public boolean senderSuccess(SenderTask senderTask, int i) {
                SendDynamicPasswordResponse sendDynamicPasswordResponse = (SendDynamicPasswordResponse) senderTask.getResponseEntityArr()[i].getResponseBean();
                dynamicPwdCacheBean.iMaxSendTimes = sendDynamicPasswordResponse.maxSendTimes;
                dynamicPwdCacheBean.iLeftSendTimes = sendDynamicPasswordResponse.leftSendTimes;
                dynamicPwdCacheBean.result = sendDynamicPasswordResponse.result;
                dynamicPwdCacheBean.resultMessage = sendDynamicPasswordResponse.resultMessage;
                return true;
            }
        }, businessRequestEntityArr);
        return createSenderResult;
    }

    /**
     * Automatic login from the saved session. A saved user ID and password together take priority
     * and send a member login with them. Otherwise a saved auth_ticket sends a
     * UserSummaryInfoRequest, and with neither nothing is sent. For example, with USER_ID set,
     * USER_PWD empty and auth_ticket set, a summary request carrying that ticket goes out. Only
     * one entity is ever passed, so index 0 is the only one in the task.
     */
    public SenderResultModel sendGetUserInfoNew(final Handler handler) {
        final long currentTimeMillis = System.currentTimeMillis();
        final SenderResultModel createSenderResult = Sender2.createSenderResult("sendGetUserInfoNew");
        String autoLoginFlag = LoginManager.getLoginSessionForKey("IS_AUTO_LOGIN");
        String savedUserId = LoginManager.getLoginSessionForKey("USER_ID");
        String savedUserPwd = LoginManager.getLoginSessionForKey("USER_PWD");
        String savedAuthTicket = LoginManager.getLoginSessionForKey("auth_ticket");
        // Any value other than T, including null, returns the unsent result model before any
        // request is built.
        if (!"T".equals(autoLoginFlag)) {
            return createSenderResult;
        }
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        if (!StringUtil.emptyOrNull(savedUserId) && !StringUtil.emptyOrNull(savedUserPwd)) {
            // The password is sent as stored under USER_PWD; sendRegist stores it through
            // EncryptUtil.encrypt.
            businessRequestEntity = LoginSenderBusinessRequestEntityBuilder.GenerateMemberLoginRequestEntity(savedUserId, savedUserPwd, "", LoginWidgetTypeEnum.NormalType);
        } else if (StringUtil.emptyOrNull(savedAuthTicket)) {
            return createSenderResult;
        } else {
            UserSummaryInfoRequest userSummaryInfoRequest = new UserSummaryInfoRequest();
            userSummaryInfoRequest.authToken = savedAuthTicket;
            businessRequestEntity.setRequestBean(userSummaryInfoRequest);
        }
        SenderCallBack senderCallBack = new SenderCallBack() {
            public boolean senderFail(SenderTask senderTask, int i) {
                long currentTimeMillis2 = System.currentTimeMillis();
                BusinessResponseEntity businessResponseEntity = senderTask.getResponseEntityArr()[i];
                BusinessRequestEntity businessRequestEntity2 = senderTask.getRequestEntityArr()[i];
                String resultMsg = "";
                // Start at empty and 0, so a bean of neither type falls straight through to the
                // entity's error code and info.
                int errorCode = 0;
                if (businessResponseEntity.getResponseBean() instanceof OtherUserLoginResponse) {
                    OtherUserLoginResponse otherUserLoginResponse = (OtherUserLoginResponse) businessResponseEntity.getResponseBean();
                    resultMsg = otherUserLoginResponse.resultMessage;
                    errorCode = otherUserLoginResponse.result;
                } else if (businessResponseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                    UserSummaryInfoResponse userSummaryInfoResponse = (UserSummaryInfoResponse) businessResponseEntity.getResponseBean();
                    resultMsg = userSummaryInfoResponse.resultMessage;
                    errorCode = userSummaryInfoResponse.result;
                }
                if (errorCode == 0) {
                    errorCode = businessResponseEntity.getErrorCode();
                }
                if (StringUtil.emptyOrNull(resultMsg)) {
                    resultMsg = businessResponseEntity.getErrorInfo();
                }
                HashMap hashMap = new HashMap();
                hashMap.put("token", createSenderResult.getToken());
                hashMap.put("serviceCode", businessRequestEntity2.getRequestBean().getRealServiceCode());
                hashMap.put("isShortConn", Integer.valueOf(businessRequestEntity2.isShortConn() ? 1 : 0));
                hashMap.put("result", "FailedCallback:errCode=" + errorCode);
                hashMap.put("resultMsg", resultMsg);
                hashMap.put("elapsedTime", Float.valueOf(((float) (currentTimeMillis2 - currentTimeMillis)) / 1000.0f));
                hashMap.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                hashMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                LogUtil.logTrace("o_sender_autologin_failed", hashMap);
                // Index 0 is the only entity, so the handler gets 4100 on every failure when a
                // handler is supplied.
                if (i == 0 && handler != null) {
                    handler.sendEmptyMessage(4100);
                    return false;
                }
                return false;
            }

            public boolean senderSuccess(SenderTask senderTask, int i) {
                long currentTimeMillis2 = System.currentTimeMillis();
                HashMap hashMap = new HashMap();
                BusinessResponseEntity businessResponseEntity = senderTask.getResponseEntityArr()[i];
                BusinessRequestEntity businessRequestEntity2 = senderTask.getRequestEntityArr()[i];
                // For both response types, the code stores the model, its encoded copy under
                // OPTION_USERMODEL_CACHE, the ticket as auth_ticket, and status 1. Unlike
                // saveLoginStatus, it leaves IS_AUTO_LOGIN alone, since that is already T on this
                // path.
                if (i == 0) {
                    if (businessResponseEntity.getResponseBean() instanceof OtherUserLoginResponse) {
                        OtherUserLoginResponse otherUserLoginResponse = (OtherUserLoginResponse) businessResponseEntity.getResponseBean();
                        LoginCacheBean loginCacheBean = LoginCacheBean.getInstance();
                        OtherUserInformationModel otherUserInformationModel = otherUserLoginResponse.userModel;
                        if (otherUserInformationModel != null) {
                            LoginUserInfoViewModel transUserInfoModelToViewModel = LoginSender.transUserInfoModelToViewModel(otherUserInformationModel);
                            CtripLoginManager.updateUserModel(transUserInfoModelToViewModel);
                            LoginUtil.getInstance();
                            String encodedUserModel = LoginUtil.EncodeUserModel(transUserInfoModelToViewModel);
                            LoginManager.updateLoginSession("auth_ticket", otherUserLoginResponse.userModel.authentication);
                            LoginManager.updateLoginSession("OPTION_USERMODEL_CACHE", encodedUserModel);
                            CtripLoginManager.updateLoginStatus(1);
                        }
                        // passwordPolicyModel is stored even when the response has no user model.
                        loginCacheBean.passwordPolicyModel = otherUserLoginResponse.passwordPolicyModel;
                    }
                    if (businessResponseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                        UserSummaryInfoResponse userSummaryInfoResponse = (UserSummaryInfoResponse) businessResponseEntity.getResponseBean();
                        LoginCacheBean.getInstance();
                        UserSummaryInfoModel userSummaryInfoModel = userSummaryInfoResponse.userModel;
                        if (userSummaryInfoModel != null) {
                            LoginUserInfoViewModel transUserInfoModelToViewModel2 = LoginSender.transUserInfoModelToViewModel(userSummaryInfoModel);
                            LoginUtil.getInstance();
                            String encodedUserModel2 = LoginUtil.EncodeUserModel(transUserInfoModelToViewModel2);
                            LoginManager.updateLoginSession("OPTION_USERMODEL_CACHE", encodedUserModel2);
                            CtripLoginManager.updateUserModel(transUserInfoModelToViewModel2);
                            LoginManager.updateLoginSession("auth_ticket", userSummaryInfoResponse.userModel.authentication);
                            CtripLoginManager.updateLoginStatus(1);
                        }
                    }
                    hashMap.put("token", createSenderResult.getToken());
                    hashMap.put("result", "SuccessCallBack");
                    hashMap.put("resultMsg", "");
                    hashMap.put("serviceCode", businessRequestEntity2.getRequestBean().getRealServiceCode());
                    hashMap.put("isShortConn", Integer.valueOf(businessRequestEntity2.isShortConn() ? 1 : 0));
                    hashMap.put("elapsedTime", Float.valueOf(((float) (currentTimeMillis2 - currentTimeMillis)) / 1000.0f));
                    hashMap.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                    hashMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                    LogUtil.logTrace("o_sender_autologin_success", hashMap);
                    // The chat login bus call and the global notification go out even when neither
                    // response carried a user model. After them the handler gets 4 then 256.
                    Bus.callData(null, "chat/imLogin", new Object[0]);
                    LoginUtil.postNotification("GLOABLE_LOGIN_SUCCESS_NOTIFICATION");
                    if (handler != null) {
                        handler.sendEmptyMessage(4);
                        handler.sendEmptyMessage(256);
                    }
                }
                // This second trace measures only the time spent in this success handler, in
                // milliseconds as a Long rather than float seconds. For example, 12 ms of work
                // logs 12.
                long currentTimeMillis3 = System.currentTimeMillis();
                HashMap hashMap2 = new HashMap();
                hashMap2.put("token", createSenderResult.getToken());
                hashMap2.put("result", "dataOperEnd");
                hashMap2.put("resultMsg", "");
                hashMap2.put("elapsedTime", Long.valueOf(currentTimeMillis3 - currentTimeMillis2));
                hashMap2.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                hashMap2.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                LogUtil.logTrace("o_sender_autologin_data", hashMap2);
                return true;
            }
        };
        // Applies to whichever entity was chosen above: the member login or the summary request.
        businessRequestEntity.setShortConn(true);
        if ("T".equals(autoLoginFlag) && !StringUtil.emptyOrNull(savedUserId) && !StringUtil.emptyOrNull(savedUserPwd)) {
            Sender2.senderService(createSenderResult, senderCallBack, businessRequestEntity);
        } else {
            Sender2.senderService(createSenderResult, senderCallBack, businessRequestEntity);
        }
        return createSenderResult;
    }

    /**
     * Requests a verify code for the phone; messageCode and isNew go straight to the builder.
     * Results go into the caller's VerifyCodeCacheBean. Success also stores the send counts;
     * failure stores only result and message.
     */
    public SenderResultModel sendGetVerifyCode(String mobilePhoneNumber, int appId, String messageCode, boolean isNew, final VerifyCodeCacheBean verifyCodeCacheBean) {
        SenderResultModel createSenderResult = Sender2.createSenderResult("sendGetVerifyCode");
        BusinessRequestEntity[] businessRequestEntityArr = {LoginSenderBusinessRequestEntityBuilder.GenerateGetVerifyCodeRequestEntity(mobilePhoneNumber, appId, messageCode, isNew)};
        Sender2.senderService(createSenderResult, new SenderCallBack() {
            public boolean senderFail(SenderTask senderTask, int i) {
                SendVerifyCodeResponse sendVerifyCodeResponse = (SendVerifyCodeResponse) senderTask.getResponseEntityArr()[i].getResponseBean();
                verifyCodeCacheBean.result = sendVerifyCodeResponse.result;
                verifyCodeCacheBean.resultMessage = sendVerifyCodeResponse.resultMessage;
                return false;
            }

            public boolean senderSuccess(SenderTask senderTask, int i) {
                SendVerifyCodeResponse sendVerifyCodeResponse = (SendVerifyCodeResponse) senderTask.getResponseEntityArr()[i].getResponseBean();
                verifyCodeCacheBean.iMaxSendTimes = sendVerifyCodeResponse.maxSendTimes;
                verifyCodeCacheBean.iLeftSendTimes = sendVerifyCodeResponse.leftSendTimes;
                verifyCodeCacheBean.result = sendVerifyCodeResponse.result;
                verifyCodeCacheBean.resultMessage = sendVerifyCodeResponse.resultMessage;
                return true;
            }
        }, businessRequestEntityArr);
        return createSenderResult;
    }

    /**
     * Member login with account and password in a single request. On success, the local ticket
     * time is stamped, hasRealName is read from the extend items, the authentication is put into
     * LoginSessionCache, and IS_OVERSEAS is set from the widget type. The success path expects the
     * reply to carry a user model and an extend list.
     */
    public SenderResultModel sendLogin(String userId, String password, String securityToken, final LoginWidgetTypeEnum loginWidgetTypeEnum, final boolean finishByMemberId) {
        final long currentTimeMillis = System.currentTimeMillis();
        final SenderResultModel createSenderResult = Sender2.createSenderResult("sendLogin");
        final BusinessRequestEntity memberLoginRequestEntity = LoginSenderBusinessRequestEntityBuilder.GenerateMemberLoginRequestEntity(userId, password, securityToken, loginWidgetTypeEnum);
        Sender2.senderService(createSenderResult, new SenderCallBack() {
            public boolean senderFail(SenderTask senderTask, int i) {
                // Login status 0 is set before the codes are read.
                CtripLoginManager.updateLoginStatus(LoginSender.eLoginStatusChecking);
                BusinessResponseEntity businessResponseEntity = senderTask.getResponseEntityArr()[i];
                BusinessRequestEntity businessRequestEntity = senderTask.getRequestEntityArr()[i];
                LoginCacheBean loginCacheBean = LoginCacheBean.getInstance();
                // Only an OtherUserLoginResponse updates the cached code and message. Otherwise
                // the values already in LoginCacheBean are traced, with the usual fallback to the
                // entity's error info and code.
                if (businessResponseEntity.getResponseBean() instanceof OtherUserLoginResponse) {
                    OtherUserLoginResponse otherUserLoginResponse = (OtherUserLoginResponse) businessResponseEntity.getResponseBean();
                    loginCacheBean.errorCode = otherUserLoginResponse.result;
                    loginCacheBean.regMsgString = otherUserLoginResponse.resultMessage;
                }
                String resultMsg = loginCacheBean.regMsgString;
                if (StringUtil.emptyOrNull(resultMsg)) {
                    resultMsg = businessResponseEntity.getErrorInfo();
                }
                int errorCode = loginCacheBean.errorCode;
                if (errorCode == 0) {
                    errorCode = businessResponseEntity.getErrorCode();
                }
                long currentTimeMillis2 = System.currentTimeMillis();
                HashMap hashMap = new HashMap();
                hashMap.put("token", createSenderResult.getToken());
                hashMap.put("serviceCode", businessRequestEntity.getRequestBean().getRealServiceCode());
                hashMap.put("isShortConn", Integer.valueOf(businessRequestEntity.isShortConn() ? 1 : 0));
                hashMap.put("result", "FailedCallback:errCode=" + errorCode);
                hashMap.put("resultMsg", resultMsg);
                hashMap.put("elapsedTime", Float.valueOf(((float) (currentTimeMillis2 - currentTimeMillis)) / 1000.0f));
                hashMap.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                hashMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                LogUtil.logTrace("o_sender_memberlogin_failed", hashMap);
                return false;
            }

            public boolean senderSuccess(SenderTask senderTask, int i) {
                // Stamped first, at the moment the successful reply is handled.
                LoadSender.setLocalTicketTime(CtripTime.getCurrentCalendar());
                long currentTimeMillis2 = System.currentTimeMillis();
                BusinessResponseEntity businessResponseEntity = senderTask.getResponseEntityArr()[i];
                BusinessRequestEntity businessRequestEntity = senderTask.getRequestEntityArr()[i];
                OtherUserLoginResponse otherUserLoginResponse = (OtherUserLoginResponse) businessResponseEntity.getResponseBean();
                LoginCacheBean.getInstance();
                OtherUserInformationModel otherUserInformationModel = otherUserLoginResponse.userModel;
                Iterator<KeyValueStringItemModel> it = otherUserLoginResponse.extend.iterator();
                while (it.hasNext()) {
                    KeyValueStringItemModel next = it.next();
                    // The key is matched ignoring case. A value of True, TRUE or true sets
                    // hasRealName to true; any other value sets it to false.
                    if ("hasRealName".equalsIgnoreCase(next.key)) {
                        LoginSender.this.hasRealName = "True".equalsIgnoreCase(next.value);
                    }
                }
                LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).put("auth_ticket", otherUserInformationModel.authentication);
                // T only for LoginWidgetTypeEnum.OverseasLogin, F for every other widget type.
                CtripLoginManager.updateLoginSession("IS_OVERSEAS", loginWidgetTypeEnum == LoginWidgetTypeEnum.OverseasLogin ? "T" : "F");
                // With finishByMemberId set, the rest of the login is left to LoginMemberByIdSender. Otherwise it
                // is saved here, with the encoded model cached.
                if (finishByMemberId) {
                    LoginMemberByIdSender.getLoginMemberByIdTask(SceneType.NORMAL_LOGIN, LoginSender.transUserInfoModelToViewModel(otherUserInformationModel), loginWidgetTypeEnum);
                } else {
                    LoginSender.this.handleLoginSuccessResponse(LoginSender.transUserInfoModelToViewModel(otherUserInformationModel), true, loginWidgetTypeEnum, true);
                }
                HashMap hashMap = new HashMap();
                hashMap.put("token", createSenderResult.getToken());
                hashMap.put("serviceCode", businessRequestEntity.getRequestBean().getRealServiceCode());
                hashMap.put("isShortConn", Integer.valueOf(businessRequestEntity.isShortConn() ? 1 : 0));
                hashMap.put("result", "SuccessCallBack");
                hashMap.put("resultMsg", "");
                hashMap.put("elapsedTime", Float.valueOf(((float) (currentTimeMillis2 - currentTimeMillis)) / 1000.0f));
                hashMap.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                hashMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                LogUtil.logTrace("o_sender_memberlogin_success", hashMap);
                return true;
            }
        }, memberLoginRequestEntity);
        return createSenderResult;
    }

    /**
     * Mobile-token login with the token login entity at index 0 and a UserSummaryInfoRequest at
     * index 1. The token step's success callback copies the returned ticket into that request. The
     * first step writes no auth_ticket session key; the ticket reaches local state only through
     * the summary model in handleLoginSuccessResponse. This flow emits no traces.
     */
    public SenderResultModel sendLoginByMobileAuthToken(String token, LoginTypeEnum loginTypeEnum, LoginEntranceEnum loginEntranceEnum, LoginWayEnum loginWayEnum) {
        SenderResultModel createSenderResult = Sender2.createSenderResult("sendLoginByMobileAuthToken");
        BusinessRequestEntity[] businessRequestEntityArr = new BusinessRequestEntity[2];
        businessRequestEntityArr[0] = LoginSenderBusinessRequestEntityBuilder.GenerateLoginByMoblieAuthTokenRequestEntity(token, loginTypeEnum, loginEntranceEnum, loginWayEnum);
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        final UserSummaryInfoRequest userSummaryInfoRequest = new UserSummaryInfoRequest();
        businessRequestEntity.setRequestBean(userSummaryInfoRequest);
        businessRequestEntityArr[1] = businessRequestEntity;
        Sender2.senderService(createSenderResult, new SenderCallBack() {
            public boolean senderFail(SenderTask senderTask, int i) {
                BusinessResponseEntity businessResponseEntity = senderTask.getResponseEntityArr()[i];
                LoginCacheBean loginCacheBean = LoginCacheBean.getInstance();
                // Cleaned first, so codes and messages from an earlier call do not carry into this
                // failure. A bean of neither type leaves the cleaned defaults.
                loginCacheBean.clean();
                if (businessResponseEntity.getResponseBean() instanceof LoginByMoblieAuthTokenResponse) {
                    LoginByMoblieAuthTokenResponse loginByMoblieAuthTokenResponse = (LoginByMoblieAuthTokenResponse) businessResponseEntity.getResponseBean();
                    loginCacheBean.errorCode = loginByMoblieAuthTokenResponse.result;
                    loginCacheBean.regMsgString = loginByMoblieAuthTokenResponse.resultMessage;
                }
                if (businessResponseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                    UserSummaryInfoResponse userSummaryInfoResponse = (UserSummaryInfoResponse) businessResponseEntity.getResponseBean();
                    loginCacheBean.errorCode = userSummaryInfoResponse.result;
                    loginCacheBean.regMsgString = userSummaryInfoResponse.resultMessage;
                }
                if (StringUtil.emptyOrNull(loginCacheBean.regMsgString)) {
                    businessResponseEntity.getErrorInfo();
                }
                if (loginCacheBean.errorCode == 0) {
                    businessResponseEntity.getErrorCode();
                }
                return false;
            }

            public boolean senderSuccess(SenderTask senderTask, int i) {
                BusinessResponseEntity businessResponseEntity = senderTask.getResponseEntityArr()[i];
                if (businessResponseEntity.getResponseBean() instanceof LoginByMoblieAuthTokenResponse) {
                    LoginByMoblieAuthTokenResponse loginByMoblieAuthTokenResponse = (LoginByMoblieAuthTokenResponse) businessResponseEntity.getResponseBean();
                    LoginCacheBean.getInstance().result = loginByMoblieAuthTokenResponse.result;
                    LoginCacheBean.getInstance().regMsgString = loginByMoblieAuthTokenResponse.resultMessage;
                    userSummaryInfoRequest.authToken = loginByMoblieAuthTokenResponse.ticket;
                }
                if (!(businessResponseEntity.getResponseBean() instanceof UserSummaryInfoResponse)) {
                    return true;
                }
                UserSummaryInfoResponse userSummaryInfoResponse = (UserSummaryInfoResponse) businessResponseEntity.getResponseBean();
                UserSummaryInfoModel userSummaryInfoModel = userSummaryInfoResponse.userModel;
                if (userSummaryInfoModel != null) {
                    // The login is saved with the model cached, then the login session is cleared.
                    // Without a user model, neither step happens.
                    LoginSender.this.handleLoginSuccessResponse(LoginSender.transUserInfoModelToViewModel(userSummaryInfoModel), true, LoginWidgetTypeEnum.NormalType, true);
                    LoginManager.clearLoginSession();
                    return true;
                }
                return true;
            }
        }, businessRequestEntityArr);
        return createSenderResult;
    }

    /**
     * Non-member login with one request. The reply supplies an authentication and a user ID rather
     * than a full profile. On success, the current user model from CtripLoginManager takes those
     * two values and is stored back, and login status 2 and a success cookie are set.
     */
    public SenderResultModel sendNotMemberLogin() {
        final long currentTimeMillis = System.currentTimeMillis();
        final SenderResultModel createSenderResult = Sender2.createSenderResult("sendNotMemberLogin");
        final BusinessRequestEntity[] businessRequestEntityArr = {LoginSenderBusinessRequestEntityBuilder.GenerateNoMemberLoginRequestEntity()};
        Sender2.senderService(createSenderResult, new SenderCallBack() {
            public boolean senderFail(SenderTask senderTask, int i) {
                BusinessResponseEntity businessResponseEntity = senderTask.getResponseEntityArr()[i];
                BusinessRequestEntity businessRequestEntity = senderTask.getRequestEntityArr()[i];
                CtripLoginManager.updateLoginStatus(LoginSender.eLoginStatusChecking);
                long currentTimeMillis2 = System.currentTimeMillis();
                HashMap hashMap = new HashMap();
                hashMap.put("token", createSenderResult.getToken());
                hashMap.put("serviceCode", businessRequestEntity.getRequestBean().getRealServiceCode());
                hashMap.put("isShortConn", Integer.valueOf(businessRequestEntity.isShortConn() ? 1 : 0));
                // No response bean is read on failure; the trace uses only the entity's error code
                // and info.
                hashMap.put("result", "FailedCallBack:errCode=" + businessResponseEntity.getErrorCode());
                hashMap.put("resultMsg", businessResponseEntity.getErrorInfo());
                hashMap.put("elapsedTime", Float.valueOf(((float) (currentTimeMillis2 - currentTimeMillis)) / 1000.0f));
                hashMap.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                hashMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                LogUtil.logTrace("o_sender_nomemberlogin_failed", hashMap);
                return false;
            }

            public boolean senderSuccess(SenderTask senderTask, int i) {
                long currentTimeMillis2 = System.currentTimeMillis();
                HashMap hashMap = new HashMap();
                BusinessResponseEntity businessResponseEntity = senderTask.getResponseEntityArr()[i];
                BusinessRequestEntity businessRequestEntity = senderTask.getRequestEntityArr()[i];
                OtherNonmemberLoginResponse otherNonmemberLoginResponse = (OtherNonmemberLoginResponse) businessResponseEntity.getResponseBean();
                // A different user ID, compared ignoring case, clears LoginSessionCache and sends
                // Update and isLoadingSuccess by name to the personinfo address and person
                // loading-state bus paths. The same ID keeps the cache. User.getUserID must return
                // non-null here.
                if (!User.getUserID().equalsIgnoreCase(otherNonmemberLoginResponse.userID)) {
                    LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).clear();
                    Bus.callData(null, "personinfo/address_loading_state", OperateStateEnum.Update.name(), DownloaderStateEnum.isLoadingSuccess.name());
                    Bus.callData(null, "personinfo/person_loading_state", OperateStateEnum.Update.name(), DownloaderStateEnum.isLoadingSuccess.name());
                }
                // Only authentication and userID change; every other field of the current model is
                // kept.
                LoginUserInfoViewModel userModel = CtripLoginManager.getUserModel();
                userModel.authentication = otherNonmemberLoginResponse.authentication;
                userModel.userID = otherNonmemberLoginResponse.userID;
                LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).put("auth_ticket", userModel.authentication);
                CtripLoginManager.updateUserModel(userModel);
                LoginManager.updateLoginSession("IS_AUTO_LOGIN", "T");
                CtripLoginManager.updateLoginStatus(2);
                // Auto login is enabled and status 2 is set before the cookie is written with the
                // new authentication.
                CtripLoginManager.setLoginSuccessCookie(userModel.authentication, true);
                hashMap.put("token", createSenderResult.getToken());
                hashMap.put("serviceCode", businessRequestEntity.getRequestBean().getRealServiceCode());
                hashMap.put("isShortConn", Integer.valueOf(businessRequestEntity.isShortConn() ? 1 : 0));
                hashMap.put("result", "SuccessCallBack");
                hashMap.put("resultMsg", "");
                hashMap.put("elapsedTime", Float.valueOf(((float) (currentTimeMillis2 - currentTimeMillis)) / 1000.0f));
                hashMap.put("hasNetwork", Integer.valueOf(NetworkStateUtil.checkNetworkState() ? 1 : 0));
                hashMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                LogUtil.logTrace("o_sender_nomemberlogin_success", hashMap);
                return true;
            }
        }, businessRequestEntityArr);
        return createSenderResult;
    }

    /**
     * Registers and logs in within one send. Index 0 is an OtherUserRegisterRequest that carries
     * only the mobile phone and email. Index 1 is a member login with userId and password. The
     * register step saves the credentials to the login session for auto login, and the login step
     * installs the returned user model.
     */
    public SenderResultModel sendRegist(String userId, String password, String mobilePhone, String email) {
        SenderResultModel createSenderResult = Sender2.createSenderResult("sendRegist");
        BusinessRequestEntity[] businessRequestEntityArr = new BusinessRequestEntity[2];
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        OtherUserRegisterRequest otherUserRegisterRequest = new OtherUserRegisterRequest();
        businessRequestEntity.setRequestBean(otherUserRegisterRequest);
        businessRequestEntityArr[0] = businessRequestEntity;
        otherUserRegisterRequest.mobilephone = mobilePhone;
        otherUserRegisterRequest.email = email;
        businessRequestEntityArr[1] = LoginSenderBusinessRequestEntityBuilder.GenerateMemberLoginRequestEntity(userId, password, "", LoginWidgetTypeEnum.NormalType);
        Sender2.senderService(createSenderResult, new SenderCallBack() {
            public boolean senderFail(SenderTask senderTask, int i) {
                BusinessResponseEntity businessResponseEntity = senderTask.getResponseEntityArr()[i];
                // Only the register step records its failure. A failed login step leaves
                // LoginCacheBean as the register step set it.
                if (i == 0) {
                    OtherUserRegisterResponse otherUserRegisterResponse = (OtherUserRegisterResponse) businessResponseEntity.getResponseBean();
                    if (otherUserRegisterResponse != null) {
                        LoginCacheBean loginCacheBean = LoginCacheBean.getInstance();
                        loginCacheBean.result = ((OtherUserRegisterResponse) businessResponseEntity.getResponseBean()).result;
                        loginCacheBean.regMsgString = ((OtherUserRegisterResponse) businessResponseEntity.getResponseBean()).resultMessage;
                        return false;
                    }
                    return false;
                }
                return false;
            }

            public boolean senderSuccess(SenderTask senderTask, int i) {
                BusinessResponseEntity businessResponseEntity = senderTask.getResponseEntityArr()[i];
                if (i == 0) {
                    OtherUserRegisterResponse otherUserRegisterResponse = (OtherUserRegisterResponse) businessResponseEntity.getResponseBean();
                    LoginCacheBean loginCacheBean = LoginCacheBean.getInstance();
                    loginCacheBean.userRegisterUserID = otherUserRegisterResponse.userID;
                    loginCacheBean.result = otherUserRegisterResponse.result;
                    loginCacheBean.regMsgString = otherUserRegisterResponse.resultMessage;
                    // A non-zero server result turns a delivered register reply into a false
                    // return, the same value a failure gives. For example, result 1 stores the
                    // message and skips saving the credentials.
                    if (otherUserRegisterResponse.result != 0) {
                        return false;
                    }
                    LoginManager.updateLoginSession("IS_AUTO_LOGIN", "T");
                    LoginManager.updateLoginSession("IS_SAVE_USER_PWD", "T");
                    LoginManager.updateLoginSession("IS_SAVE_USER_ID", "T");
                    LoginManager.updateLoginSession("USER_ID", userId);
                    LoginManager.updateLoginSession("USER_ACCOUNT_NAME", userId);
                    // If encryption throws, the stack trace is printed and USER_PWD keeps its
                    // earlier value, while the other session keys above are already written.
                    try {
                        LoginManager.updateLoginSession("USER_PWD", EncryptUtil.encrypt(password));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CtripLoginManager.updateLoginStatus(1);
                    return true;
                }
                // Index 1, the member login. The cache is cleared before the returned model is
                // stored.
                OtherUserLoginResponse otherUserLoginResponse = (OtherUserLoginResponse) businessResponseEntity.getResponseBean();
                LoginSender.this.initDataWithLoginSuccess();
                LoginCacheBean loginCacheBean2 = LoginCacheBean.getInstance();
                OtherUserInformationModel otherUserInformationModel = otherUserLoginResponse.userModel;
                if (otherUserInformationModel != null) {
                    LoginUserInfoViewModel transUserInfoModelToViewModel = LoginSender.transUserInfoModelToViewModel(((OtherUserLoginResponse) businessResponseEntity.getResponseBean()).userModel);
                    CtripLoginManager.updateUserModel(transUserInfoModelToViewModel);
                    LoginManager.updateLoginSession("IS_AUTO_LOGIN", "T");
                    CtripLoginManager.updateLoginStatus(1);
                }
                // passwordPolicyModel is stored even when the response has no user model.
                loginCacheBean2.passwordPolicyModel = otherUserLoginResponse.passwordPolicyModel;
                return true;
            }
        }, businessRequestEntityArr);
        return createSenderResult;
    }

    /**
     * Registers with a mobile auth token and password on a short connection. The server's
     * returnCode and returnMessage are reported into the caller's AuthTokenCacheBean.
     */
    public SenderResultModel sendRegisterByMobileAuthToken(String token, String password, final AuthTokenCacheBean authTokenCacheBean) {
        SenderResultModel createSenderResult = Sender2.createSenderResult("sendRegisterByMobileAuthToken");
        BusinessRequestEntity[] businessRequestEntityArr = {LoginSenderBusinessRequestEntityBuilder.GenerateRegisterByMobileTokenRequestEntity(token, password)};
        businessRequestEntityArr[0].setShortConn(true);
        Sender2.senderService(createSenderResult, new SenderCallBack() {
            public boolean senderFail(SenderTask senderTask, int i) {
                BusinessResponseEntity businessResponseEntity = senderTask.getResponseEntityArr()[i];
                if (businessResponseEntity.getResponseBean() instanceof RegisterByMobileAuthTokenResponse) {
                    RegisterByMobileAuthTokenResponse registerByMobileAuthTokenResponse = (RegisterByMobileAuthTokenResponse) businessResponseEntity.getResponseBean();
                    authTokenCacheBean.result = registerByMobileAuthTokenResponse.returnCode;
                    authTokenCacheBean.resultMessage = registerByMobileAuthTokenResponse.returnMessage;
                }
                // The fallbacks also run when the bean was not a
                // RegisterByMobileAuthTokenResponse. In that case the caller's earlier result and
                // message decide whether the entity's error info and code replace them.
                if (StringUtil.emptyOrNull(authTokenCacheBean.resultMessage)) {
                    authTokenCacheBean.resultMessage = businessResponseEntity.getErrorInfo();
                }
                if (authTokenCacheBean.result == 0) {
                    authTokenCacheBean.result = businessResponseEntity.getErrorCode();
                    return false;
                }
                return false;
            }

            public boolean senderSuccess(SenderTask senderTask, int i) {
                BusinessResponseEntity businessResponseEntity = senderTask.getResponseEntityArr()[i];
                if (businessResponseEntity.getResponseBean() instanceof RegisterByMobileAuthTokenResponse) {
                    RegisterByMobileAuthTokenResponse registerByMobileAuthTokenResponse = (RegisterByMobileAuthTokenResponse) businessResponseEntity.getResponseBean();
                    // Success writes result and message only when the response has a non-empty
                    // uID. Otherwise the caller's bean keeps its earlier values.
                    if (!StringUtil.emptyOrNull(registerByMobileAuthTokenResponse.uID)) {
                        authTokenCacheBean.result = registerByMobileAuthTokenResponse.returnCode;
                        authTokenCacheBean.resultMessage = registerByMobileAuthTokenResponse.returnMessage;
                        return true;
                    }
                    return true;
                }
                return true;
            }
        }, businessRequestEntityArr);
        return createSenderResult;
    }

    /**
     * Sets a new password using a mobile auth token. Both callbacks copy the server's result and
     * message into the caller's AuthTokenCacheBean and differ only in their return value.
     */
    public SenderResultModel sendResetPwdByAuthToken(String token, String newPassword, final AuthTokenCacheBean authTokenCacheBean) {
        SenderResultModel createSenderResult = Sender2.createSenderResult("sendResetPwdByAuthToken");
        BusinessRequestEntity[] businessRequestEntityArr = {LoginSenderBusinessRequestEntityBuilder.GenerateResetPwdByAuthTokenRequestEntity(token, newPassword)};
        Sender2.senderService(createSenderResult, new SenderCallBack() {
            public boolean senderFail(SenderTask senderTask, int i) {
                ResetPasswordByMobileAuthTokenResponse resetPasswordByMobileAuthTokenResponse = (ResetPasswordByMobileAuthTokenResponse) senderTask.getResponseEntityArr()[i].getResponseBean();
                authTokenCacheBean.result = resetPasswordByMobileAuthTokenResponse.result;
                authTokenCacheBean.resultMessage = resetPasswordByMobileAuthTokenResponse.resultMessage;
                return false;
            }

            public boolean senderSuccess(SenderTask senderTask, int i) {
                ResetPasswordByMobileAuthTokenResponse resetPasswordByMobileAuthTokenResponse = (ResetPasswordByMobileAuthTokenResponse) senderTask.getResponseEntityArr()[i].getResponseBean();
                authTokenCacheBean.result = resetPasswordByMobileAuthTokenResponse.result;
                authTokenCacheBean.resultMessage = resetPasswordByMobileAuthTokenResponse.resultMessage;
                return true;
            }
        }, businessRequestEntityArr);
        return createSenderResult;
    }

    /**
     * Logout request sent over HTTPS with a timeout setting of 30. Its public fields hold the
     * ticket and an isMobile flag that defaults to true.
     */
    public static class LogoutByTicketRequest extends BaseHTTPRequest {
        public String ticket = null;
        public Boolean isMobile = Boolean.TRUE;

        public LogoutByTicketRequest() {
            setHttps(true);
            setTimeout(30);
            // The ticket is read once, here, so it reflects the login at the moment the request
            // object is built.
            this.ticket = CtripLoginManager.getLoginTicket();
        }

        @Override
        public String getPath() {
            return "10209/logoutbyticket.json";
        }
    }

    /**
     * Only result is declared, and sendLoginOutMsgToServer's success callback does not read it.
     */
    public static class LogoutByTicketResponse extends BaseHTTPResponse {
        public String result;
    }

    /**
     * Constant names travel as strings: sendNotMemberLogin passes Update.name() through
     * Bus.callData, so renaming a constant changes the text the receivers get.
     */
    public enum OperateStateEnum {
        Read,
        Update
    }

    /**
     * The same rule applies here: isLoadingSuccess is passed by name to both personinfo
     * loading-state bus calls.
     */
    public enum DownloaderStateEnum {
        init,
        isLoading,
        isLoadingSuccess,
        isLoadingFail
    }
}
