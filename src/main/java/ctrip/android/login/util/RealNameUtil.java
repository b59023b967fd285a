package ctrip.android.login.util;

import android.content.Context;

import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.network.sender.LoginSender;

/**
 * Tells whether the member has given a real name, as the last member login answered.
 */
public class RealNameUtil {

    public static void checkRealName(Context context, CtripLoginManager.CheckRealNameCallBack callBack) {
        callBack.onCheckResult(LoginSender.getInstance().hasRealName);
    }
}
