/*
 * Routes login bus actions to the login managers, senders, utilities and the event bus. doDataJob
 * matches actionName against a chain of names, casts the positional args to the types each action
 * expects, and returns the callee's result. It returns null for actions that only cause side
 * effects and for unknown names. doAsyncDataJob handles a single action that opens the member
 * login screen, and it never calls the listener. Both URL jobs do nothing.
 */
package ctrip.android.login.bus;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.bus.BusObject;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.CtripLoginModel;
import ctrip.android.login.enums.LoginWidgetTypeEnum;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.manager.LoginManager;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.login.network.BusinessLogin;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.network.sender.UnbinderQunaerSender;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.login.provider.User;
import ctrip.android.login.util.RealNameUtil;
import ctrip.business.BusinessRequestEntity;

public class LoginBusObject extends BusObject {
    public LoginBusObject(String owner) {
        super(owner);
    }

    @Override
    public void doAsyncDataJob(Context context, String actionName, BusObject.AsyncCallResultListener listener, Object... args) {
        if ("login/jumpToMemberLoginWithBlock".equalsIgnoreCase(actionName)) {
            // args[0] must be an Activity; if it is null, the method returns without starting a
            // login.
            Activity activity = (Activity) args[0];
            if (activity == null) {
                return;
            }
            // These defaults apply when an optional argument is missing or has the wrong type. For
            // example, args (activity, true) gives a forced login with bind type 1 and the fourth
            // flag false.
            int bindLoginType = 1;
            boolean isForceLogin = false;
            boolean isBindQunar = false;
            if (args.length >= 2 && args[1] != null && args[1] instanceof Boolean) {
                isForceLogin = ((Boolean) args[1]).booleanValue();
            }
            if (args.length >= 3 && args[2] != null && args[2] instanceof Integer) {
                bindLoginType = ((Integer) args[2]).intValue();
            }
            if (args.length >= 4 && args[3] != null && args[3] instanceof Boolean) {
                isBindQunar = ((Boolean) args[3]).booleanValue();
            }
            CtripLoginModel.LoginModelBuilder loginModelBuilder = new CtripLoginModel.LoginModelBuilder(bindLoginType);
            // The fourth argument goes to setBLookOrderByMobile on the builder.
            loginModelBuilder.setBLookOrderByMobile(isBindQunar);
            loginModelBuilder.setBForceLogin(isForceLogin);
            CtripLoginManager.goLogin(loginModelBuilder.creat(), activity);
        }
    }

    @Override
    public void doAsyncURLJob(Context context, String actionName, BusObject.AsyncCallResultListener listener) {
    }

    @Override
    public Object doDataJob(Context context, String actionName, Object... args) {
        // Only login/ExecCommand and login/otherPushSubscribe use this null-guarded copy; the
        // other actions index args directly.
        Object arg = null;
        if (args != null && args.length > 0) {
            arg = args[0];
        }
        if ("login/ExecCommand".equalsIgnoreCase(actionName)) {
            // Returning here skips the else-if chain below.
            return BusinessLogin.getInstance().execCommand((BusinessRequestEntity) arg);
        }
        // args[0] must be a Boolean; it becomes the success flag of the posted
        // ChangePasswordEvent.
        if (LoginUIBusObject.BIZNAME_CHANGEPASSWORSD_RESPONSE.equalsIgnoreCase(actionName)) {
            LoginEvents.ChangePasswordEvent event = new LoginEvents.ChangePasswordEvent();
            event.success = ((Boolean) args[0]).booleanValue();
            CtripEventBus.post(event);
        } else if ("login/doUserLoginbWithUri".equalsIgnoreCase(actionName)) {
            new CtripLoginModel.LoginModelBuilder(2, "");
            // The builder uses type 1 and carries the Uri from args[1] as an extra task; args[0]
            // must be a CtripBaseActivity.
            CtripLoginModel.LoginModelBuilder modelBuilder = new CtripLoginModel.LoginModelBuilder(1, "");
            modelBuilder.setBWithExtraTask(true).setUri((Uri) args[1]);
            CtripLoginManager.goLogin(modelBuilder.creat(), (CtripBaseActivity) args[0]);
        } else if ("login/sendLogin".equalsIgnoreCase(actionName)) {
            // args[0] and args[1] supply the two strings; the third string is empty, the widget
            // type is NormalType, and the flag is false.
            return LoginSender.getInstance().sendLogin((String)args[0],(String)args[1],"",LoginWidgetTypeEnum.NormalType,false);
        } else if ("login/sendNonMemberLogin".equalsIgnoreCase(actionName)) {
            return LoginSender.getInstance().sendNotMemberLogin();
        } else if ("login/logOutByLoginCheck".equalsIgnoreCase(actionName)) {
            LoginUtil.logOutByLoginCheck();
        } else if ("login/logOut".equalsIgnoreCase(actionName)) {
            LoginUtil.logOut();
        } else if ("login/handleLoginSuccessResponse".equalsIgnoreCase(actionName)) {
            LoginSender.getInstance().handleLoginSuccessResponse((LoginUserInfoViewModel)args[0],true,LoginWidgetTypeEnum.NormalType,true);
        } else if ("login/restoreLoginStatus".equalsIgnoreCase(actionName)) {
            LoginSender.getInstance();
            // The boolean result is turned into the string "T" or "F" for callers.
            return LoginSender.restoreLoginStatus((Handler) args[0]) ? "T" : "F";
        } else if ("login/isLoginTicketValid".equalsIgnoreCase(actionName)) {
            return LoginUtil.getInstance().isLoginTicketValid();
        } else if ("login/sendCheckLoginStatusByTicket".equalsIgnoreCase(actionName)) {
            return LoginSender.getInstance().sendCheckLoginStatusByTicket((LoginUserInfoViewModel) args[0], (Handler) args[1]);
        } else if ("login/sendGetUserInfoNew".equalsIgnoreCase(actionName)) {
            return LoginSender.getInstance().sendGetUserInfoNew((Handler) args[0]);
        } else if ("login/safeGetUserModel".equalsIgnoreCase(actionName)) {
            return LoginManager.safeGetUserModel();
        } else if ("login/sendFastRegist".equalsIgnoreCase(actionName)) {
            return LoginSender.getInstance().sendFastRegist((String)args[0]);
        } else if ("login/isLoginOut".equalsIgnoreCase(actionName)) {
            return Boolean.valueOf(LoginManager.isLoginOut());
        } else if ("login/isMemberLogin".equalsIgnoreCase(actionName)) {
            return Boolean.valueOf(LoginManager.isMemberLogin());
        } else if ("login/isNonMemberLogin".equalsIgnoreCase(actionName)) {
            return Boolean.valueOf(LoginManager.isNonMemberLogin());
        } else if ("login/getUserModel".equalsIgnoreCase(actionName)) {
            return LoginManager.getUserModel();
        } else if ("login/getCachedUserModel".equalsIgnoreCase(actionName)) {
            return LoginManager.getCachedUserModel();
        } else if ("login/getLoginTicket".equalsIgnoreCase(actionName)) {
            return LoginManager.getLoginTicket();
        } else if ("login/updateLoginTicket".equalsIgnoreCase(actionName)) {
            LoginManager.updateLoginTicket((String) args[0]);
        } else if ("login/updateLoginStatus".equalsIgnoreCase(actionName)) {
            // args[0] must be an Integer; it is unboxed before the call.
            LoginManager.updateLoginStatus(((Integer) args[0]).intValue());
        } else if ("login/updateUserModel".equalsIgnoreCase(actionName)) {
            LoginManager.updateUserModel((LoginUserInfoViewModel) args[0]);
        } else if ("login/updateLoginSession".equalsIgnoreCase(actionName)) {
            LoginManager.updateLoginSession((String) args[0], (String) args[1]);
        } else if ("login/getLoginSessionForKey".equalsIgnoreCase(actionName)) {
            return LoginManager.getLoginSessionForKey((String) args[0]);
        } else if ("login/forceloginSuccess".equalsIgnoreCase(actionName)) {
            // The finish event is posted first, followed by a CtripLoginEvent with success true,
            // type 1 and an empty message.
            LoginEvents.FinishLoginActivityEvent event2 = new LoginEvents.FinishLoginActivityEvent();
            event2.success = true;
            CtripEventBus.post(event2);
            CtripEventBus.post(new LoginEvents.CtripLoginEvent(true, 1, ""));
        } else if ("login/qunarUnBindWithUId".equalsIgnoreCase(actionName)) {
            // The unbind runs only when the context is a CtripBaseActivity and args[1] is the
            // callback; otherwise nothing happens and null is returned.
            if (!(context == null || !(context instanceof CtripBaseActivity) || !(args[1] instanceof CtripLoginManager.QunaerUnBindCallback))) {
                UnbinderQunaerSender.qunaerUnBindWithUID((String) args[0],(CtripLoginManager.QunaerUnBindCallback) args[1]);
            }
        } else if ("login/qunarUnBindWithOpenId".equalsIgnoreCase(actionName)) {
            if (!(context == null || !(context instanceof CtripBaseActivity) || !(args[1] instanceof CtripLoginManager.QunaerUnBindCallback))) {
                UnbinderQunaerSender.qunaerUnBindWithOpenId((String) args[0],(CtripLoginManager.QunaerUnBindCallback) args[1]);
            }
        } else if ("login/otherPushSubscribe".equalsIgnoreCase(actionName)) {
            // Runs the same path as login/ExecCommand, executing the request entity from args[0].
            return BusinessLogin.getInstance().execCommand((BusinessRequestEntity) arg);
        } else if ("login/checkRealName".equals(actionName)) {
            if (context != null && (context instanceof CtripBaseActivity) && args[0] instanceof CtripLoginManager.CheckRealNameCallBack) {
                RealNameUtil.checkRealName(context, (CtripLoginManager.CheckRealNameCallBack) args[0]);
            }
        }else if ("login/getCachedUserID".equals(actionName)) {
            return User.getCachedUserID();
        } else if ("login/getUserAuth".equals(actionName)) {
            return User.getUserAuth();
        }
        // Unknown action names, and actions that produce no result, return null here.
        return null;
    }

    @Override
    public Object doURLJob(Context context, String actionUrl) {
        return null;
    }
}
