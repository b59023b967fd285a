/*
 * Holds a result code, its message and a ticket; both strings start empty rather than null.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
/**
 * The mobile-token login service's answer (95008301).
 */
public class LoginByMoblieAuthTokenResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public String ticket = "";
}
