/*
 * Lancet proxy for TelephonyManager.getCellLocation. The privacy firewall rule is checked on each
 * call. The real cell location is returned only under listen, and null is returned otherwise.
 */
package ctrip.common;

import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import app.privacy.PrivacyFirewall;
import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import appinfo.AppInfoProvider;

/**
 * 拦截TelephonyManager.getCellLocation，仅在隐私规则为listen时放行
 */
class TelephonyCellLocationHook {
    @TargetClass("android.telephony.TelephonyManager")
    @Proxy("getCellLocation")
    static CellLocation proxyGetCellLocation(TelephonyManager telephonyManager) {
        ActionType actionType=
                PrivacyFirewall.getInstance().checkPrivacyRule(AppInfoProvider.getAppInfo(),
                "android.telephony.TelephonyManager",
                "getCellLocation");
        if(ActionType.listen.equals(actionType)){
            return telephonyManager.getCellLocation();
        }else{
            // Null is returned for every non-listen rule, so callers must handle a missing
            // location.
            return null;
        }
    }

}
