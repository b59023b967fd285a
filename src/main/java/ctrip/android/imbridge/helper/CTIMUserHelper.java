/*
 * Declares abstract account hooks. Some read login info, the auth string, the user level and the
 * logout state. Others send the user to login, WeChat binding or a person's detail page.
 * Asynchronous checks answer through CTIMWXStateCallback or IMResultCallBack: checkLoginStatus
 * expects a Boolean result, while checkRealName uses a raw IMResultCallBack.
 */
package ctrip.android.imbridge.helper;

import android.app.Activity;
import android.content.Context;
import ctrip.android.imbridge.callback.CTIMWXStateCallback;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.login.IMLoginInfo;

/**
 * Bridge the IM SDK calls into the host app; CTIMDefaultHelper holds the default.
 */
public abstract class CTIMUserHelper {

    public abstract void checkWXState(CTIMWXStateCallback callback);

    public abstract IMLoginInfo getLoginInfo();

    public abstract boolean isUserLogOut();

    public abstract void jumpToLogin(Activity context);

    public abstract void bindWeChat(Activity activity, boolean isFromMessageView, boolean closePage);

    public abstract void processSideBar(Activity activity);

    public abstract String getSAuth();

    public abstract void logoutAPP(Context context, String failDetail);

    public abstract int getUserLevel();

    public abstract void checkLoginStatus(IMResultCallBack<Boolean> callback);

    public abstract void checkRealName(Context context, IMResultCallBack callback);

    public abstract boolean gotoPersonDetail(Context context, int bizType, String serviceID, String userID, String serviceTag);
}
