package ctrip.android.loginbase.model.service.data.proguard.base;

import ctrip.foundation.ProguardKeep;

/**
 * The result part every account service returns: returnCode 0 is success, otherwise message
 * explains the failure.
 */
@ProguardKeep
public class LoginResultData {
    public int returnCode;
    public String message;
}
