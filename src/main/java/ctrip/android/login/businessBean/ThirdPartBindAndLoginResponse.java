/*
 * Holds a result code, its message and the ticket the binding login returns; both strings default
 * to empty.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
/**
 * The third-party bind-and-login service's answer (95009501).
 */
public class ThirdPartBindAndLoginResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public String ticket = "";
}
