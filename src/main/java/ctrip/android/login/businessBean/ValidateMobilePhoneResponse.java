package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
/**
 * The code check service's answer (95008601): the token a checked mobile gets.
 */
public class ValidateMobilePhoneResponse extends CtripBusinessBean {
    public int result;
    public String resultMessage = "";
    public String token = "";
    public String uID = "";
    public String expirationTime = "";
    public int maxSendTimes;
    public int leftSendTimes;
}
