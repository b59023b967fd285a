package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
/**
 * The mobile-token password reset service's answer (95008401).
 */
public class ResetPasswordByMobileAuthTokenResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
}
