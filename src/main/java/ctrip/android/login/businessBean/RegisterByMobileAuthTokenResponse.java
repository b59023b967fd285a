/*
 * Unlike most replies, its status fields are returnCode and returnMessage; the returned user ID is
 * uID.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
/**
 * The mobile-token registration service's answer (95008701).
 */
public class RegisterByMobileAuthTokenResponse extends CtripBusinessBean {
    public int returnCode;
    public String returnMessage = "";
    public String uID = "";
}
