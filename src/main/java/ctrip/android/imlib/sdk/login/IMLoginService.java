/*
 * Login contract: ask for the login state, info or account, and log in or out with a result
 * callback.
 */
package ctrip.android.imlib.sdk.login;

import ctrip.android.imlib.sdk.callback.IMResultCallBack;

public interface IMLoginService {

    boolean isLogined();

    IMLoginInfo currentLoginInfo();

    String currentAccount();

    void login(IMLoginInfo loginInfo, IMResultCallBack resultCallback);

    void logout(IMResultCallBack resultCallBack);
}
