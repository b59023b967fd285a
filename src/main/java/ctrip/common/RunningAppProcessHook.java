/*
 * Lancet proxy that replaces calls to ActivityManager.getRunningAppProcesses in classes outside
 * com/ctrip/infosec/firewall/, as the negative-lookahead NameRegex selects. The privacy firewall
 * rule for that method is checked on each call. The real process list comes back only when the
 * rule is listen.
 */
package ctrip.common;

import android.app.ActivityManager;

import app.privacy.PrivacyFirewall;
import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.NameRegex;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import appinfo.AppInfoProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 拦截ActivityManager.getRunningAppProcesses，仅在隐私规则为listen时放行
 */
class RunningAppProcessHook {


    @TargetClass("android.app.ActivityManager")
    @Proxy("getRunningAppProcesses")
    @NameRegex("(?!com/ctrip/infosec/firewall/).*")
    static List proxyGetRunningAppProcesses(ActivityManager activityManager) {
        ActionType actionType= PrivacyFirewall.getInstance().checkPrivacyRule(AppInfoProvider.getAppInfo(),"android.app.ActivityManager",
                "getRunningAppProcesses");
        if(ActionType.listen.equals(actionType)){
            return  activityManager.getRunningAppProcesses();
        }else{
            // Returns an empty list instead of null, so callers that iterate the result keep
            // working.
            return new ArrayList<>();
        }
    }

}
