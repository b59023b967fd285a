/*
 * Holds a result code, its message and the login ticket; both strings default to empty.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
/**
 * The SMS-code login service's answer (95009201).
 */
public class LoginByDynamicPasswordResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public String ticket = "";
}
