/*
 * Holds a result code, its message and the returned user ID; all strings default to empty.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
/**
 * The registration service's answer (95003101).
 */
public class OtherUserRegisterResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public String userID = "";
}
