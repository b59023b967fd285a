/*
 * Holds a result code and its message, plus the user ID and authentication string returned; all
 * strings default to empty.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
/**
 * The non-member login service's answer (95003601).
 */
public class OtherNonmemberLoginResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public String userID = "";
    public String authentication = "";
}
